/*
 * Identifies an item or fluid by kind plus registry id. The item and fluid factories intern keys
 * in two concurrent maps, so equal keys are usually the same instance. equals is written to hit
 * the identity check first, then compare cached hashes before the full id comparison. Ordering
 * puts all items before all fluids, then sorts by id.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * A lightweight, hashable identity of an item or fluid by its registry id. The factory methods
 * intern instances per kind, so lookups usually compare by identity before falling back to value equality.
 *
 * @param kind whether this is an item or a fluid
 * @param id   the registry id
 */
public record StackKey(StackKind kind, ResourceLocation id) implements Comparable<StackKey> {

    /**
     * The kind of recipe-data stack behind a key.
     */
    public enum StackKind {ITEM, FLUID}

    public StackKey {
        Objects.requireNonNull(kind, "kind");
        Objects.requireNonNull(id, "id");
    }

    /**
     * Interning tables, one per kind, so the same id can exist as both an item key and a fluid
     * key. Entries are never removed.
     */
    private static final ConcurrentHashMap<ResourceLocation, StackKey> ITEMS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<ResourceLocation, StackKey> FLUIDS = new ConcurrentHashMap<>();

    public static StackKey item(ResourceLocation id) {
        StackKey cached = ITEMS.get(id);
        // A plain get avoids computeIfAbsent's locking on the common hit path. The lambda only
        // runs for an id not yet seen.
        return cached != null ? cached : ITEMS.computeIfAbsent(id, i -> new StackKey(StackKind.ITEM, i));
    }

    public static StackKey fluid(ResourceLocation id) {
        StackKey cached = FLUIDS.get(id);
        return cached != null ? cached : FLUIDS.computeIfAbsent(id, i -> new StackKey(StackKind.FLUID, i));
    }

    /**
     * Parses a registry id string (e.g. {@code "minecraft:cod"}).
     */
    public static StackKey item(String registryId) {
        return item(ResourceLocations.parse(registryId));
    }

    public static StackKey fluid(String registryId) {
        return fluid(ResourceLocations.parse(registryId));
    }

    public boolean isItem() {
        return kind == StackKind.ITEM;
    }

    public boolean isFluid() {
        return kind == StackKind.FLUID;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StackKey o)) return false;
        // Compare the cheap hashes before the full ids.
        return kind == o.kind && id.hashCode() == o.id.hashCode() && id.equals(o.id);
    }

    @Override
    public int hashCode() {
        // Adding the kind ordinal keeps an item key and a fluid key with the same id from always
        // sharing a hash.
        return id.hashCode() * 31 + kind.ordinal();
    }

    @Override
    public int compareTo(StackKey o) {
        // ITEM is declared before FLUID, so every item key sorts before every fluid key.
        int byKind = kind.compareTo(o.kind);
        return byKind != 0 ? byKind : id.compareTo(o.id);
    }

    @Override
    public String toString() {
        // Only fluids get a prefix, which is what lets RecipeIngredient.canonicalKey tell an item from
        // a fluid with the same id.
        return (kind == StackKind.FLUID ? "fluid:" : "") + id;
    }

}
