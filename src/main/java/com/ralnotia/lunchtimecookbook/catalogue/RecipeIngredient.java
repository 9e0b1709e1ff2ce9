/*
 * Describes one recipe ingredient slot: a set of accepted stacks, produced lazily by a supplier,
 * plus the slot's amount, role, kind, optional tag id and chance. resolveStacks runs the supplier,
 * rescales every stack to the slot amount and caches the result for the current Generation.
 * computeHash, matches and canonicalKey all read through resolveStacks, and each keeps its own
 * per-generation cache. Calling Generation.advance() or invalidate() makes every cache rebuild on
 * next use. All three treat the stacks as a set: order and repeats are ignored, but a stack's data
 * counts toward its identity.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * An ingredient slot: a lazily-resolved stack list plus its amount, role, kind, optional tag id and chance.
 * The resolved stacks, the hash and the canonical key are cached per {@link Generation}.
 */
public final class RecipeIngredient {
    /**
     * computeHash folds role.ordinal() into the hash, so reordering these constants changes every
     * slot hash.
     */
    public enum IngredientRole {INPUT, TOOL, CONTAINER}

    /**
     * Called only from resolveStacks. withAmount and withRole copies share this same supplier but
     * keep their own caches.
     */
    private final Supplier<List<ResultStack>> stacksSupplier;
    private final long amount;
    private final IngredientRole role;
    private final StackKey.StackKind kind;
    @Nullable
    private final ResourceLocation tagId;
    private final float chance;

    // Rebuilt once the Generation counter has moved on.
    private volatile List<ResultStack> cachedStacks;
    /**
     * Integer.MIN_VALUE marks "never built", so the first resolveStacks call always runs the
     * supplier.
     */
    private volatile int cachedGeneration = Integer.MIN_VALUE;
    private volatile long cachedHash;

    public RecipeIngredient(Supplier<List<ResultStack>> stacksSupplier, long amount, IngredientRole role,
                       StackKey.StackKind kind, @Nullable ResourceLocation tagId, float chance) {
        this.stacksSupplier = Objects.requireNonNull(stacksSupplier);
        // Fluids may have amount 0 while items need at least 1. For example, amount -5 becomes 1
        // for an item and 0 for a fluid.
        this.amount = kind == StackKey.StackKind.FLUID ? Math.max(0, amount) : Math.max(1, amount);
        this.role = Objects.requireNonNull(role);
        this.kind = Objects.requireNonNull(kind);
        this.tagId = tagId;
        // Any chance outside (0, 1], including 0 and NaN, becomes 1. For example, 0.25 is kept but
        // 1.5 becomes 1.
        this.chance = chance > 0 && chance <= 1 ? chance : 1;
    }

    public static RecipeIngredient of(List<ResultStack> stacks, long amount, IngredientRole role) {
        List<ResultStack> copy = List.copyOf(stacks);
        // The kind comes from the first stack only, and an empty list counts as ITEM.
        StackKey.StackKind kind = copy.isEmpty() ? StackKey.StackKind.ITEM : copy.get(0).key().kind();
        return new RecipeIngredient(() -> copy, amount, role, kind, null, 1.0f);
    }

    public static RecipeIngredient ofStack(ResultStack stack, IngredientRole role) {
        return of(List.of(stack), stack.amount(), role);
    }

    /**
     * Returns an immutable list built at most once per generation. The volatile fields are written
     * without a lock, so concurrent callers may each run the supplier, and the last write wins.
     */
    public List<ResultStack> resolveStacks() {
        int g = Generation.current();
        List<ResultStack> cached = this.cachedStacks;
        if (cached == null || cachedGeneration != g) {
            List<ResultStack> raw;
            try {
                // A supplier that throws a RuntimeException yields an empty slot instead of
                // failing the caller. A null list is also treated as empty.
                raw = stacksSupplier.get();
            } catch (RuntimeException ignored) {
                raw = List.of();
            }
            List<ResultStack> adjusted = new ArrayList<>(raw == null ? 0 : raw.size());
            if (raw != null) {
                for (ResultStack stack : raw) {
                    if (stack == null) continue;
                    // Every stack is forced to the slot amount. For example, with slot amount 3 a
                    // stack of 1 becomes withAmount(3), while a stack already at 3 is reused as
                    // is.
                    adjusted.add(stack.amount() == amount ? stack : stack.withAmount(amount));
                }
            }
            cached = List.copyOf(adjusted);
            cachedStacks = cached;
            cachedGeneration = g;
        }
        return cached;
    }

    /**
     * Resetting the generation markers forces the stacks, key and hash to rebuild even when the
     * global Generation has not moved. cachedHash itself is left stale until then.
     */
    public void invalidate() {
        cachedStacks = null;
        cachedGeneration = Integer.MIN_VALUE;
        cachedKey = null;
        keyGeneration = Integer.MIN_VALUE;
        hashGeneration = Integer.MIN_VALUE;
    }

    public boolean isEmpty() {
        return resolveStacks().isEmpty();
    }

    public long getAmount() {
        return amount;
    }

    public IngredientRole getRole() {
        return role;
    }

    public StackKey.StackKind getKind() {
        return kind;
    }

    @Nullable
    public ResourceLocation getTagId() {
        return tagId;
    }

    public float getChance() {
        return chance;
    }

    /**
     * True when any resolved stack of this slot has the given key (item or fluid).
     */
    public boolean contains(StackKey key) {
        for (ResultStack stack : resolveStacks()) {
            if (stack.key().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kept apart from cachedGeneration so the hash can be rebuilt without re-resolving stacks
     * whose cache is still current.
     */
    private volatile int hashGeneration = Integer.MIN_VALUE;

    /**
     * Sums the mixed hash of each distinct stack, so stack order does not matter and repeats count
     * once. The sum is then XORed with a mix of role and amount.
     */
    public long computeHash() {
        int g = Generation.current();
        if (hashGeneration == g) return cachedHash;
        long hash = 0;
        List<ResultStack> stacks = resolveStacks();
        // Up to 32 stacks are deduplicated with a quadratic scan via sameStack. Larger lists use a
        // HashSet of matchKey, which applies the same key-plus-data identity.
        if (stacks.size() <= 32) {
            for (int i = 0; i < stacks.size(); i++) {
                ResultStack stack = stacks.get(i);
                boolean duplicate = false;
                for (int j = 0; j < i; j++) {
                    if (sameStack(stacks.get(j), stack)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) hash += HashMix.mix(stackHash(stack));
            }
        } else {
            Set<Object> seen = new HashSet<>(stacks.size() * 2);
            for (ResultStack stack : stacks) {
                Object key = matchKey(stack);
                if (seen.add(key)) hash += HashMix.mix(stackHash(stack));
            }
        }
        // For example, role TOOL (ordinal 1) with amount 2 mixes 1_000_005, and INPUT with amount
        // 2 mixes 2, so the same stacks hash differently per role.
        long result = HashMix.mix(role.ordinal() * 1_000_003L + amount) ^ hash;
        cachedHash = result;
        hashGeneration = g;
        return result;
    }

    private static int stackHash(ResultStack stack) {
        return stack.hasData()
                ? 31 * (31 + stack.key().hashCode()) + stack.data().hashCode()
                : stack.key().hashCode();
    }

    /**
     * The semantic identity of a stack: its key (item/fluid id) plus its data when present.
     * Two stacks with the same key but different data are NOT interchangeable and must not be deduped or
     * compared as equal.
     */
    private static Object matchKey(ResultStack stack) {
        return stack.hasData() ? List.of(stack.key(), stack.data()) : stack.key();
    }

    /** Set-equality of two slots (same role, amount, and matching stacks in any order, order-independent). */
    public boolean matches(RecipeIngredient other) {
        if (other == this) return true;
        if (role != other.role || amount != other.amount) return false;
        List<ResultStack> a = resolveStacks();
        List<ResultStack> b = other.resolveStacks();
        if (a == b) return true;
        // The hash check rejects most mismatches cheaply. Equal hashes still need the full set
        // comparison below, because different sets can collide.
        if (computeHash() != other.computeHash()) return false;
        // Mutual containment of the distinct keyed elements (set equality; duplicates are not counted).
        if (a.size() <= 32 && b.size() <= 32) {
            return containsAll(a, b) && containsAll(b, a);
        }
        // This path is taken when either list exceeds 32 stacks. For example, [x, x, y] against
        // [y, x] passes: every b key is in aKeys, and both sides have 2 distinct keys.
        Set<Object> aKeys = new HashSet<>(a.size() * 2);
        for (ResultStack stack : a) aKeys.add(matchKey(stack));
        Set<Object> bKeys = new HashSet<>(b.size() * 2);
        for (ResultStack stack : b) {
            Object key = matchKey(stack);
            if (!aKeys.contains(key)) return false;
            bKeys.add(key);
        }
        // Every b key is already known to be in aKeys. Equal distinct counts then prove a has no
        // extra keys.
        return aKeys.size() == bKeys.size();
    }

    private static boolean containsAll(List<ResultStack> haystack, List<ResultStack> needles) {
        for (ResultStack stack : needles) {
            boolean found = false;
            for (ResultStack candidate : haystack) {
                if (sameStack(stack, candidate)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Two stacks match only when both key and data agree. A stack without data never matches one
     * with data.
     */
    private static boolean sameStack(ResultStack first, ResultStack second) {
        if (first == second) return true;
        if (!first.key().equals(second.key())) return false;
        boolean firstData = first.hasData();
        return firstData == second.hasData()
                && (!firstData || first.data().equals(second.data()));
    }

    private volatile String cachedKey;
    private volatile int keyGeneration = Integer.MIN_VALUE;

    /**
     * A canonical, order-independent fingerprint of this slot (role initial + amount + sorted stacks).
     * Two slots with the same role and amount accepting the same set of stacks produce the same key
     * regardless of their accepted-stack order. Cached per generation.
     */
    public String canonicalKey() {
        int g = Generation.current();
        String cached = this.cachedKey;
        if (cached != null && keyGeneration == g) return cached;
        // The sorted TreeSet makes the key independent of order and drops repeats. FLUID keys
        // print with a "fluid:" prefix, so items and fluids with the same id stay apart.
        TreeSet<String> ordered = new TreeSet<>();
        for (ResultStack stack : resolveStacks()) {
            ordered.add(stack.key().toString() + (stack.hasData() ? stack.data().toString() : ""));
        }
        // For example, role INPUT, amount 2 and stacks minecraft:cod plus fluid minecraft:water
        // give "I2[fluid:minecraft:water, minecraft:cod]".
        String computed = "" + role.name().charAt(0) + amount + ordered;
        cachedKey = computed;
        keyGeneration = g;
        return computed;
    }

    public RecipeIngredient withAmount(long amount) {
        // Builds a fresh slot whose amount goes through the constructor clamp again and whose
        // caches start empty.
        return new RecipeIngredient(stacksSupplier, amount, role, kind, tagId, chance);
    }

    public RecipeIngredient withRole(IngredientRole role) {
        return new RecipeIngredient(stacksSupplier, amount, role, kind, tagId, chance);
    }
}
