/*
 * Holds the adapters that turn game recipes into cookbook recipes and returns, for one recipe,
 * every candidate in the order they should be tried. NativeRecipeSource walks that list and stops
 * at the first adapter whose builder is valid, so earlier entries shadow later ones. Each entry
 * carries an owner label used for hit counting.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/**
 * Dispatch order: adapters registered for the recipe type key, then class-based adapters, then the built-in
 * defaults.
 */
public final class AdapterRegistry {
    /** A type-based adapter and the owner label its recipes are counted under. */
    record TypedAdapter(Class<?> type, RecipeAdapter adapter, String owner) {
    }

    /** An adapter plus the owner label its recipes are counted under. */
    public record AdapterEntry(RecipeAdapter adapter, String owner) {
    }

    private final Map<ResourceLocation, List<AdapterEntry>> adaptersByLocation = new HashMap<>();
    private final List<TypedAdapter> typedAdapters = new ArrayList<>();

    /**
     * Built-in adapters, always tried last.
     */
    private final List<AdapterEntry> defaultAdapters = List.of(
            new AdapterEntry(new ShapedRecipeAdapter(), "minecraft"),
            new AdapterEntry(new SmeltingRecipeAdapter(), "minecraft"),
            new AdapterEntry(new CraftingRecipeAdapter(), "generic"));

    public void register(final ResourceLocation id, final RecipeAdapter adapter, final String owner) {
        // Several adapters may share a type key; they are tried in registration order.
        this.adaptersByLocation.computeIfAbsent(id, k -> new ArrayList<>()).add(new AdapterEntry(adapter, owner));
    }

    /** Register an adapter for a recipe class; subclasses match too. */
    public void registerForType(final Class<?> type, final RecipeAdapter adapter, final String owner) {
        this.typedAdapters.add(new TypedAdapter(type, adapter, owner));
    }

    /** Everything claiming a recipe, in dispatch order; first adapter that produces valid output wins. */
    public List<AdapterEntry> adaptersFor(final Recipe<?> recipe, final ResourceLocation typeKey) {
        final List<AdapterEntry> adapters = new ArrayList<>(4);
        final List<AdapterEntry> byType = this.adaptersByLocation.get(typeKey);
        if (byType != null) {
            adapters.addAll(byType);
        }
        for (final TypedAdapter typed : this.typedAdapters) {
            // Matches by isInstance, so one recipe can collect several class-based adapters, again
            // in registration order.
            if (typed.type().isInstance(recipe)) {
                adapters.add(new AdapterEntry(typed.adapter(), typed.owner()));
            }
        }
        // The defaults are appended to every list, so even a recipe nobody registered for has
        // three candidates.
        adapters.addAll(this.defaultAdapters);
        return adapters;
    }
}
