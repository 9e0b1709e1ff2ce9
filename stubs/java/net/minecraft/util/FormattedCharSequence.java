// Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util.FormattedCharSequence): a plain replacement written from the mod's call sites.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Styled code points in visual order, fed to a sink; accept returns false when the sink stopped early. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    /** The string's code points in order, each at its char index. */
    static FormattedCharSequence forward(String text, Style style) {
        return text.isEmpty() ? EMPTY : sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.accept(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(FormattedCharSequence first, FormattedCharSequence second) {
        return sink -> first.accept(sink) && second.accept(sink);
    }
}
