// Stand-in for Minecraft's Util (net.minecraft.Util): a plain replacement written from the mod's call sites.
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Small shared helpers. */
public final class Util {
    private Util() {
    }

    /** A monotonic clock in milliseconds. */
    public static long getMillis() {
        return getNanos() / 1_000_000L;
    }

    public static long getNanos() {
        return System.nanoTime();
    }

    /** "type.namespace.path" ('/' becomes '.'), e.g. "block.minecraft.stone". */
    public static String makeDescriptionId(String type, @Nullable ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : id.toLanguageKey(type);
    }
}
