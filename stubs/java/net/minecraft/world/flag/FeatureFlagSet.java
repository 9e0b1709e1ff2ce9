// Stand-in for Minecraft's FeatureFlagSet (net.minecraft.world.flag.FeatureFlagSet): a plain replacement written from the mod's call sites.
package net.minecraft.world.flag;

import java.util.Set;

/** The experimental features a world enables, by name; equal sets compare equal. */
public record FeatureFlagSet(Set<String> flags) {
    public static FeatureFlagSet of(String... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }
}
