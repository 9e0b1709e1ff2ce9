// Stand-in for Minecraft's StreamDecoder (net.minecraft.network.codec.StreamDecoder): a plain replacement written from the mod's call sites.
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
