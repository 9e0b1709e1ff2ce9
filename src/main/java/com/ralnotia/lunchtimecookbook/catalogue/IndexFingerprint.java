/*
 * Holds the byte buffer that recipes are encoded into for an index fingerprint and, for as long as
 * the object lives, a per-thread scratch buffer that hashStack uses to hash component patches.
 * open must come first and close last, on the same thread: close releases both buffers and clears
 * the thread-local, after which hashStack throws for any stack with a patch.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.network.connection.ConnectionType;

/**
 * The canonical byte buffer behind the index fingerprint, plus a thread-local scratch buffer used
 * to hash item component patches while a fingerprint is open.
 */
final class IndexFingerprint implements AutoCloseable {
    /**
     * Set by the constructor on the opening thread and removed by close.
     */
    private static final ThreadLocal<RegistryFriendlyByteBuf> scratchBuffers = new ThreadLocal<>();

    private final RegistryFriendlyByteBuf buffer;

    private IndexFingerprint(RegistryAccess lookup) {
        // Both buffers carry the registry lookup so codecs that write registry entries can encode.
        this.buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(4096), lookup, ConnectionType.NEOFORGE);
        scratchBuffers.set(new RegistryFriendlyByteBuf(Unpooled.buffer(256), lookup, ConnectionType.NEOFORGE));
    }

    /**
     * Opens the buffers for one fingerprint computation; closing it releases them.
     */
    static IndexFingerprint open(RegistryAccess lookup) {
        return new IndexFingerprint(lookup);
    }

    /** The buffer the canonical packets are streamed into. */
    FriendlyByteBuf getBuffer() {
        return buffer;
    }

    /**
     * Appends one recipe's bytes, encoded by its serializer's stream codec.
     */
    void encodeRecipe(Recipe<?> recipe) {
        ((Recipe) recipe).getSerializer().streamCodec().encode(buffer, recipe);
    }

    /**
     * Folds a stack's data component patch into the running hash; a stack without a patch leaves
     * it unchanged.
     */
    static long hashStack(long hashBuilder, ItemStack stack) {
        DataComponentPatch patch = stack.getComponentsPatch();
        // An empty patch returns the input unchanged, so plain stacks leave the hash as it is;
        // otherwise the running value is multiplied by 31 and the patch hash added.
        return patch.isEmpty() ? hashBuilder : hashBuilder * 31 + hashPatch(patch);
    }

    private static long hashPatch(DataComponentPatch patch) {
        // The scratch buffer exists only while a fingerprint is open.
        RegistryFriendlyByteBuf carrier = scratchBuffers.get();
        if (carrier == null) {
            throw new IllegalStateException("component hashing outside IndexFingerprint.compute");
        }
        // clear resets the indices so only this patch's bytes are hashed.
        carrier.clear();
        DataComponentPatch.STREAM_CODEC.encode(carrier, patch);
        return hashBytes(carrier);
    }

    // FNV-1a over the written bytes, then mixed.
    private static long hashBytes(ByteBuf buffer) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0, n = buffer.writerIndex(); i < n; i++) {
            // The 0xff mask keeps negative bytes from sign-extending; only bytes up to writerIndex
            // are read.
            hash = (hash ^ (buffer.getByte(i) & 0xffL)) * 0x100000001b3L;
        }
        return HashMix.mix(hash);
    }

    @Override
    public void close() {
        // Must run on the thread that opened the fingerprint, since it reads that thread's scratch
        // buffer.
        buffer.release();
        scratchBuffers.get().release();
        scratchBuffers.remove();
    }
}
