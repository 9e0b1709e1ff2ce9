// Stand-in for Minecraft's FormattedCharSink (net.minecraft.util.FormattedCharSink): a plain replacement written from the mod's call sites.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled code points; returning false stops the walk. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int positionInCurrentSequence, Style style, int codePoint);
}
