// Stand-in for Minecraft's RandomSource (net.minecraft.util.RandomSource): a plain replacement written from the mod's call sites.
package net.minecraft.util;

/** A source of random numbers; create(seed) repeats the same numbers for the same seed. */
public interface RandomSource {
    static RandomSource create(long seed) {
        return new JavaRandomSource(seed);
    }

    int nextInt(int bound);

    float nextFloat();
}
