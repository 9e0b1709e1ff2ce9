// Stand-in for Minecraft's Component (net.minecraft.network.chat.Component): a plain replacement written from the mod's call sites.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

/**
 * Chat text: literal or translatable contents, a style and appended siblings. MutableComponent is
 * the one implementation. Translations resolve through Language.getInstance() whenever the text is read.
 */
public interface Component extends Message, FormattedText {
    Style getStyle();

    /** A copy with the same contents, style and siblings. */
    MutableComponent copy();

    /** A copy of the contents only, without style or siblings. */
    MutableComponent plainCopy();

    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    default FormattedCharSequence getVisualOrderText() {
        return Language.getInstance().getVisualOrder(this);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    /** Arguments fill %s and %1$s; Components keep their style, other values are shown with String.valueOf. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }
}
