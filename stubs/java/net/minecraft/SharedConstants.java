// Stand-in for Minecraft's SharedConstants (net.minecraft.SharedConstants): a plain replacement written from the mod's call sites.
package net.minecraft;

/** Game-wide constants. */
public final class SharedConstants {
    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return DetectedVersion.BUILT_IN;
    }
}
