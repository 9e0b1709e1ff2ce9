// Stand-in for Minecraft's Util (net.minecraft.Util): a plain replacement written from the mod's call sites.
package net.minecraft;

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
}
