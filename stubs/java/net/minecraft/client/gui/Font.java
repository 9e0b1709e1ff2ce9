// Stand-in for Minecraft's Font (net.minecraft.client.gui.Font): a plain replacement written from the mod's call sites.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 pixels wide and a line is 9 pixels high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(plain(text));
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest prefix of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) return text;
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return FormattedText.of(plainSubstrByWidth(plain(text), maxWidth), styleOf(text));
    }

    /** Wraps the text at spaces (or inside words too long for a line) so no line is wider than maxWidth. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        Style style = styleOf(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : plain(text).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth || line.isEmpty() && word.isEmpty()) {
                    line.setLength(0);
                    line.append(joined);
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.forward(line.toString(), style));
                line.setLength(0);
                while (width(word) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    lines.add(FormattedCharSequence.forward(head, style));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), style));
        }
        return lines;
    }

    /** The characters of a text, without styles. */
    public static String plain(FormattedText text) {
        return text == null ? "" : text.getString();
    }

    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    private static Style styleOf(FormattedText text) {
        return text instanceof Component component ? component.getStyle() : Style.EMPTY;
    }
}
