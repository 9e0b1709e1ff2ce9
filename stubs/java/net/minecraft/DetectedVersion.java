// Stand-in for Minecraft's DetectedVersion (net.minecraft.DetectedVersion): a plain replacement written from the mod's call sites.
package net.minecraft;

/** The version this stand-in game plays: 1.21.1. */
public final class DetectedVersion implements WorldVersion {
    public static final WorldVersion BUILT_IN = new DetectedVersion("1.21.1");

    private final String name;

    private DetectedVersion(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
