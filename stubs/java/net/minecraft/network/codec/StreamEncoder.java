// Stand-in for Minecraft's StreamEncoder (net.minecraft.network.codec.StreamEncoder): a plain replacement written from the mod's call sites.
package net.minecraft.network.codec;

/** Writes a value into a buffer. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
