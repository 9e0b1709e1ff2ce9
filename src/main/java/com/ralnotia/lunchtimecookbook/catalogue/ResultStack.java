/*
 * Describes a recipe result as a key, an amount, an optional component patch and a chance. The
 * compact constructor normalizes these values, and of shares one instance per key for a single
 * guaranteed result with no components.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponentPatch;

import org.jetbrains.annotations.Nullable;

/**
 * A result one application of a recipe produces: an amount of an item or a fluid.
 *
 * @param chance 1.0 for a guaranteed result, less than 1.0 for a byproduct with a per-craft chance.
 */
public record ResultStack(StackKey key, long amount, @Nullable DataComponentPatch data, float chance) {

    /** Interned guaranteed, component-free single results. */
    private static final ConcurrentHashMap<StackKey, ResultStack> SINGLES = new ConcurrentHashMap<>();

    /**
     * Normalizes rather than rejects: a negative amount becomes 0, a chance outside (0, 1] becomes
     * 1.0, and an empty patch becomes null, so hasData means the components are non-empty.
     */
    public ResultStack {
        if (amount < 0) {
            amount = 0;
        }
        // The negated comparison also catches NaN, which fails every comparison; e.g. 0.0, -0.5,
        // NaN and 1.5 all become 1.0.
        if (!(chance > 0.0F) || chance > 1.0F) {
            chance = 1.0F;
        }
        if (data != null && data.isEmpty()) {
            data = null;
        }
    }

    public boolean hasData() {
        return data != null;
    }

    public static ResultStack of(StackKey key, long amount) {
        return of(key, amount, null, 1.0F);
    }

    public static ResultStack of(StackKey key, long amount, @Nullable DataComponentPatch data, float chance) {
        // Only amount 1 with no components and a guaranteed chance is cached; a chance above 1.0
        // also qualifies, in line with the constructor's normalization.
        if (amount == 1 && (data == null || data.isEmpty()) && chance >= 1.0F) {
            ResultStack cached = SINGLES.get(key);
            // A plain get serves the common hit, while computeIfAbsent makes concurrent first
            // calls for a key end up with one shared instance.
            return cached != null ? cached : SINGLES.computeIfAbsent(key,
                    k -> new ResultStack(k, 1, null, 1.0F));
        }
        return new ResultStack(key, amount, data, chance);
    }

    public ResultStack withAmount(long newAmount) {
        // Returns this when the amount is unchanged; otherwise it goes through of, so an amount of
        // 1 can pick up the cached instance.
        return newAmount == amount ? this : of(key, newAmount, data, chance);
    }

    public boolean isFluid() {
        return key.isFluid();
    }

    public boolean isGuaranteed() {
        return chance >= 1.0F;
    }

    /** Key, amount and components as one string. */
    public String signature() {
        return key + "*" + amount + (hasData() ? data.toString() : "");
    }

    @Override
    @Nullable
    public DataComponentPatch data() {
        return data;
    }
}
