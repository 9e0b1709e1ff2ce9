/*
 * Scrambles a 64-bit value so that inputs close together spread over all bits. RecipeIngredient sums
 * and XORs these mixed values to build slot hashes.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/**
 * Small non-cryptographic 64-bit hash mixer.
 */
public final class HashMix {

    private HashMix() {
    }

    /**
     * Returns the MurmurHash3 fmix64 finaliser of {@code value}.
     */
    public static long mix(long value) {
        value = (value ^ (value >>> 33)) * 0xff51afd7ed558ccdL;
        value = (value ^ (value >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return value ^ (value >>> 33);
    }
}
