// Stand-in for Minecraft's RandomSource (net.minecraft.util.RandomSource): a plain replacement written from the mod's call sites.
package net.minecraft.util;

/** A source of random numbers; create(seed) repeats the same numbers for the same seed. */
public interface RandomSource {
    static RandomSource create() {
        return new JavaRandomSource(System.nanoTime());
    }

    static RandomSource create(long seed) {
        return new JavaRandomSource(seed);
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();
}
