/*
 * Feeds the catalogue from the game's own recipes in one of two modes: built from a manager's full
 * recipe list it enumerates everything through forEachRecipe, while withManager keeps only the
 * manager and converts single recipes through lookup. Both paths go through convertEntry, which
 * binds the recipe id and tries adapters in registry order. Hit and failure counts accumulate for
 * the instance's lifetime.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

import org.jetbrains.annotations.Nullable;

/**
 * Recipe source over the game's recipe manager, converting each recipe through the adapter registry.
 */
public final class NativeRecipeSource implements RecipeSource {
    private final List<RecipeEntry> recipeEntries;
    private final @Nullable RecipeManager recipeManager;
    private final RegistryAccess access;
    private final AdapterRegistry adapterRegistry;
    /**
     * This map, failureCounts and warnedLocations are plain hash collections updated on every
     * conversion and never cleared.
     */
    private final Map<String, Integer> ownerHits = new HashMap<>();
    // Adapter failures per recipe type.
    private final Map<ResourceLocation, Integer> failureCounts = new HashMap<>();
    // Types already warned about, so each type is logged once.
    private final Set<ResourceLocation> warnedLocations = new HashSet<>();
    // Reused across lookups and created lazily; not thread-safe.
    private ConversionContext converter;

    public NativeRecipeSource(final RecipeManager recipeManager, final RegistryAccess access, final AdapterRegistry adapterRegistry) {
        // Snapshots every recipe at construction; recipeManager stays null, so lookup on this
        // instance always returns null.
        this(RecipeLookup.allRecipeEntries(recipeManager), null, access, adapterRegistry);
    }

    private NativeRecipeSource(final List<RecipeEntry> recipeEntries, final @Nullable RecipeManager recipeManager, final RegistryAccess access, final AdapterRegistry adapterRegistry) {
        this.recipeEntries = recipeEntries;
        this.recipeManager = recipeManager;
        this.access = access;
        this.adapterRegistry = adapterRegistry;
    }

    /** Carries the recipe manager instead of pre-collected entries; this source enumerates nothing and only
     * {@linkplain #lookup looks up} on demand. */
    public static NativeRecipeSource withManager(final RecipeManager recipeManager, final RegistryAccess access, final AdapterRegistry adapterRegistry) {
        return new NativeRecipeSource(List.of(), recipeManager, access, adapterRegistry);
    }

    public RegistryAccess getRegistryAccess() {
        return this.access;
    }

    /** The recipe entries this source enumerates; empty when it looks up on demand. */
    public List<RecipeEntry> getRecipeEntries() {
        return this.recipeEntries;
    }

    @Override
    public String getName() {
        return "native";
    }

    @Override
    public int getRecipeCount() {
        // Counts the enumerated recipes, so a lookup-only source built by withManager
        // reports 0.
        return this.recipeEntries.size();
    }

    @Override
    public boolean isAvailable() {
        return this.recipeEntries != null;
    }

    @Override
    public void forEachRecipe(final RecipeConsumer consumer) {
        // A fresh context per enumeration, reused for every recipe in the loop, with each
        // conversion rebinding its id.
        final ConversionContext ctx = new ConversionContext(this.access);
        for (final RecipeEntry entry : this.recipeEntries) {
            Profiler.increment("recipes.inspected.native");
            final CookbookRecipe converted = convertEntry(entry, ctx);
            if (converted != null) {
                consumer.accept(converted);
            }
        }
    }

    @Override
    public @Nullable CookbookRecipe lookup(final RecipeRef ref) {
        // Only native refs are resolved, and only when a manager was supplied.
        if (ref.source() != RecipeRef.RecipeSource.NATIVE || this.recipeManager == null) {
            return null;
        }
        final ResourceLocation id = ResourceLocation.tryParse(ref.id());
        if (id == null) {
            return null;
        }
        final RecipeEntry entry = RecipeLookup.findRecipeEntry(this.recipeManager, id).orElse(null);
        if (entry == null) {
            return null;
        }
        if (this.converter == null) {
            this.converter = new ConversionContext(this.access);
        }
        return convertEntry(entry, this.converter);
    }

    /**
     * Shared by enumeration and on-demand lookup: adapters are tried in dispatch order; a throwing adapter is counted
     * against the recipe type, warned about once per type, and skipped. The first valid result is bound to the entry id.
     */
    private @Nullable CookbookRecipe convertEntry(final RecipeEntry entry, final ConversionContext ctx) {
        final Recipe<?> recipe = entry.recipe();
        final ResourceLocation type = ctx.recipeKey(recipe);
        // The id must be bound before any adapter runs, because adapters and ctx.convert read it
        // through getCurrentRecipeId.
        ctx.setCurrentRecipeId(entry.id());
        for (final AdapterRegistry.AdapterEntry adapterEntry : this.adapterRegistry.adaptersFor(recipe, type)) {
            final CookbookRecipe.RecipeBuilder builder;
            try {
                builder = adapterEntry.adapter().adapt(recipe, ctx);
            } catch (final RuntimeException | LinkageError e) {
                // Failures are counted under the resolved type key, e.g. three throwing adapters
                // on one recipe add 3 to that type.
                this.failureCounts.merge(type, 1, Integer::sum);
                // Set.add returns true only the first time, which limits logging to one warning
                // per type across the source's lifetime.
                if (this.warnedLocations.add(type)) {
                    LunchtimeCookbook.LOGGER.warn("Cookbook adapter '{}' failed on recipe {} (type {}); falling back. Further failures for this type are counted silently.", adapterEntry.owner(), entry.id(), type, e);
                }
                continue;
            }
            // A null builder means the adapter declined; an invalid one is also passed over, and
            // the next adapter is tried.
            if (builder != null && builder.isValid()) {
                this.ownerHits.merge(adapterEntry.owner(), 1, Integer::sum);
                // The built recipe is tagged with a native ref whose id is the recipe's location
                // string, the same form lookup parses back.
                return builder.withRef(RecipeRef.nativeRecipe(entry.id().toString())).build();
            }
        }
        // Null when every adapter declined, failed or built something invalid; the recipe is then
        // left out.
        return null;
    }

    /** Converted recipes per adapter owner. */
    public Map<String, Integer> getOwnerHits() {
        return this.ownerHits;
    }

    /** Adapter failures per recipe type. */
    public Map<ResourceLocation, Integer> getFailureCounts() {
        return this.failureCounts;
    }
}
