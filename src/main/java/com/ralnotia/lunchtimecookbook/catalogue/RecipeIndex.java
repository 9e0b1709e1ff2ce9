/*
 * Builds the catalogue the cookbook browses from a RecipeStore: one CatalogueEntry per stored
 * item, sorted by name, indexed by item, grouped per bookmark category, with mod titles by
 * namespace. All of this is fixed in the constructor, and withNames builds a new index instead of
 * changing one. Recipe lists are not held. recipesFor and usesOf ask the store for recipe numbers,
 * have the resolver rebuild models, and keep the answers in two bounded caches that clearCaches
 * empties. search takes a bookmark's list, filters it by the filter's text terms, mod and process,
 * and sorts it.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The cookbook's recipe index: catalogue entries built from a {@link RecipeStore}, named, categorized and sorted.
 * <p>
 * {@link #recipesFor} and {@link #usesOf} answer on demand from the store and are remembered.
 */
public final class RecipeIndex {

    /**
     * An empty index.
     */
    public static final RecipeIndex DEFAULT_INDEX = new RecipeIndex(
            RecipeStore.EMPTY,
            key -> key.id().toString(),
            namespace -> namespace,
            RecipeProvider.NONE
    );

    /**
     * How many items each cache remembers answers for at once.
     */
    static final int CACHE_CAPACITY = 256;

    /**
     * Kept so that withNames and the on-demand queries reach the same data after construction.
     */
    private final RecipeStore source;
    private final RecipeProvider resolver;
    /**
     * Sorted by name and immutable.
     */
    private final List<CatalogueEntry> entries;

    /**
     * Accounting for how the index was built.
     */
    public record BuildStats(
            int itemsScanned,
            int recipesCollected,
            int recipesMerged,
            int recipesRejected,
            int recipesExcludedByConfig,
            Map<String, Integer> perSource,
            long buildMillis
    ) {

        /**
         * All counts are zero, with no per-source entries.
         */
        public static final BuildStats EMPTY = new BuildStats(0, 0, 0, 0, 0, Map.of(), 0L);
    }

    /**
     * Insertion follows the sorted entries, so iterating this map gives name order.
     */
    private final Map<StackKey, CatalogueEntry> entriesById = new LinkedHashMap<>();
    /**
     * Maps an item to its position in the store, not in the sorted entries list; recipesFor needs
     * the store position to ask for related recipes.
     */
    private final Map<StackKey, Integer> indexById = new HashMap<>();
    /**
     * Holds a list for every category, even those that never receive entries, so a lookup inside
     * the constructor never finds null.
     */
    private final EnumMap<RecipeCategory, List<CatalogueEntry>> entriesByCategory = new EnumMap<>(RecipeCategory.class);
    /**
     * Sorted by namespace and unmodifiable.
     */
    private final Map<String, String> titles;
    /**
     * Bounded caches of the answers to {@link #recipesFor} and {@link #usesOf}.
     */
    private final LruCache<StackKey, List<CookbookRecipe>> recipesCache = new LruCache<>(CACHE_CAPACITY);
    private final LruCache<StackKey, List<CookbookRecipe>> usesCache = new LruCache<>(CACHE_CAPACITY);

    /**
     * @param resolver rebuilds {@link CookbookRecipe} models from the store
     * @param nameOf   names a product
     * @param modName  title for a mod namespace
     */
    public RecipeIndex(
            RecipeStore source,
            Function<StackKey, String> nameOf,
            Function<String, String> modName,
            RecipeProvider resolver
    ) {
        this.source = source;
        this.resolver = resolver;

        // Walks the store in its own order, turning recipe numbers into their locations so each
        // entry holds ids.
        List<CatalogueEntry> built = new ArrayList<>(source.entryCount());
        for (int index = 0; index < source.entryCount(); index++) {
            StackKey item = source.entryItem(index);
            int[] relatedRecipes = source.relatedIdsOf(index);
            List<ResourceLocation> recipeIds = new ArrayList<>(relatedRecipes.length);
            for (int recipe : relatedRecipes) {
                recipeIds.add(source.location(recipe));
            }
            built.add(new CatalogueEntry(
                    item,
                    nameOf.apply(item),
                    modName.apply(item.id().getNamespace()),
                    source.factsAt(index),
                    source.classification(index),
                    recipeIds,
                    source.producedByOf(index),
                    source.culinaryUsesOf(index)
            ));
            // The loop counter is the store position, so it stays correct after the entries are
            // sorted.
            indexById.put(item, index);
        }
        // Sorting only the built list leaves indexById untouched, since its values came from the
        // store loop.
        built.sort(RecipeSort.NAME_ASC.getComparator());
        this.entries = List.copyOf(built);

        // Ingredient and intermediate entries join the All list only when the store is complete;
        // otherwise they appear only in their own categories.
        boolean storeComplete = source.isComplete();
        for (RecipeCategory category : RecipeCategory.values()) {
            entriesByCategory.put(category, new ArrayList<>());
        }
        TreeMap<String, String> modTitles = new TreeMap<>();
        for (CatalogueEntry entry : this.entries) {
            entriesById.put(entry.item(), entry);
            // A repeated namespace overwrites the title with the one modName gives the latest
            // entry.
            modTitles.put(entry.namespace(), entry.modName());
            boolean ingredient = isIngredient(entry);
            if (storeComplete || !ingredient) {
                entriesByCategory.get(RecipeCategory.ALL).add(entry);
            }
            for (RecipeCategory category : entry.categories()) {
                // Only filterable categories are filled from an entry's own categories; ALL is
                // filled just above.
                if (category.isFilterable()) {
                    entriesByCategory.get(category).add(entry);
                }
            }
        }
        this.titles = Collections.unmodifiableMap(modTitles);
    }

    /**
     * A copy of this index, built from the same data, that names products differently.
     */
    public RecipeIndex withNames(Function<StackKey, String> nameOf, Function<String, String> modName) {
        // The new index has fresh caches but shares this resolver, so clearCaches on either one
        // resets the resolver for both.
        return new RecipeIndex(source, nameOf, modName, resolver);
    }

    /**
     * Whether the entry's role is an ingredient or an intermediate.
     */
    private static boolean isIngredient(CatalogueEntry entry) {
        RecipeInclusion.Role role = entry.status().role();
        // The constructor uses this to keep such entries out of ALL when the store is incomplete.
        return role == RecipeInclusion.Role.INGREDIENT || role == RecipeInclusion.Role.INTERMEDIATE;
    }

    /**
     * All entries in default order.
     */
    public List<CatalogueEntry> entries() {
        // Returns the immutable list built by the constructor, as it is.
        return entries;
    }

    public int entryCount() {
        return entries.size();
    }

    /**
     * An item's catalogue entry, or {@code null} when it has none.
     */
    @Nullable
    public CatalogueEntry entry(StackKey key) {
        // Also null for any item the store did not list.
        return entriesById.get(key);
    }

    /**
     * The listing for a bookmark, in default order and independent of any search.
     */
    public List<CatalogueEntry> entriesIn(RecipeCategory category) {
        // An unmodifiable view of the internal list. getOrDefault covers a category missing from
        // the map, though the constructor fills every one.
        return Collections.unmodifiableList(entriesByCategory.getOrDefault(category, List.of()));
    }

    /**
     * The store this index reads recipes from.
     */
    public RecipeStore source() {
        return source;
    }

    /**
     * The resolver this index rebuilds recipe models with.
     */
    public RecipeProvider resolver() {
        return resolver;
    }

    /**
     * Number of recipes in the store.
     */
    public int recipeCount() {
        // Counts stored recipe locations, which need not equal the number of entries.
        return source.locationCount();
    }

    /**
     * Recipes for the item, resolved on demand and remembered.
     */
    public List<CookbookRecipe> recipesFor(StackKey item) {
        // The hit or miss is counted before getOrCompute, and only while profiling is on, so a
        // disabled profiler skips the containsKey call.
        if (Profiler.isEnabled()) {
            Profiler.increment(recipesCache.containsKey(item) ? "cache.recipes.hit" : "cache.recipes.miss");
        }
        return recipesCache.getOrCompute(item, key -> {
            Integer indexed = indexById.get(key);
            // An indexed item's recipes come from its store position. An item without an entry
            // falls back to recipesWithResult, which gives the recipes that make it. Both answers
            // are cached the same way.
            return resolveRecipes(indexed != null ? source.relatedIdsOf(indexed) : source.recipesWithResult(key));
        });
    }

    /**
     * Recipes that use the item, deduplicated, resolved on demand and remembered.
     */
    public List<CookbookRecipe> usesOf(StackKey item) {
        if (Profiler.isEnabled()) {
            Profiler.increment(usesCache.containsKey(item) ? "cache.uses.hit" : "cache.uses.miss");
        }
        // The found recipes are deduplicated before caching, so later hits return the already
        // collapsed list.
        return usesCache.getOrCompute(item, key -> dedupe(resolveRecipes(source.recipesUsing(key))));
    }

    /**
     * Rebuilds models for the stored recipe numbers, skipping any the resolver cannot rebuild.
     */
    private List<CookbookRecipe> resolveRecipes(int[] recipes) {
        if (recipes.length == 0) {
            // Empty input returns a shared empty list without starting a timing sample.
            return List.of();
        }
        Profiler.Sample started = Profiler.start();
        List<CookbookRecipe> resolved = new ArrayList<>(recipes.length);
        for (int recipe : recipes) {
            // A null from the resolver drops that recipe, so the result can be shorter than the
            // input.
            CookbookRecipe model = resolver.resolve(source, recipe);
            if (model != null) {
                resolved.add(model);
            }
        }
        Profiler.endStage("recipes.resolve (on demand)", started);
        // The result is immutable, so callers cannot change a cached answer.
        return List.copyOf(resolved);
    }

    /**
     * Forgets every remembered answer and resets the resolver, so the next query rebuilds it.
     */
    public void clearCaches() {
        // The caches and the resolver are cleared together, so the next recipesFor or usesOf
        // computes its answer afresh.
        recipesCache.clear();
        usesCache.clear();
        resolver.reset();
    }

    /**
     * Number of remembered answers currently held.
     */
    public int cachedCount() {
        return recipesCache.size() + usesCache.size();
    }

    /**
     * Collapses recipes that the cookbook would render identically while preserving first-seen order.
     * <p>
     * A string key first narrows the field, then {@link CookbookRecipe#sameAs} decides between two models that share it.
     */
    public static List<CookbookRecipe> dedupe(List<CookbookRecipe> recipes) {
        if (recipes.size() < 2) {
            // Zero or one recipe cannot contain duplicates, so the input list itself is returned.
            return recipes;
        }
        // Group on type, result, input count, shape, shapelessness and category; only group-mates are compared.
        Map<String, List<CookbookRecipe>> groups = new LinkedHashMap<>();
        for (CookbookRecipe model : recipes) {
            ResultStack result = model.result();
            // Two shaped 3x3 crafting recipes for the same bread amount, each with 9 ingredients
            // and the same category, share a key and get compared. A shapeless recipe with that
            // result lands in another group and is never compared with them.
            String key = model.type() + "|"
                    + (result == null ? "" : result.key() + "x" + result.amount()) + "|"
                    + model.ingredients().size() + "|"
                    + model.gridWidth() + "x" + model.gridHeight() + "|"
                    + model.isShapeless() + "|"
                    + model.category().name();
            groups.computeIfAbsent(key, ignored -> new ArrayList<>(1)).add(model);
        }
        // When every recipe is alone in its group, no pair can be a duplicate, so the input is
        // returned unchanged.
        if (groups.size() == recipes.size()) {
            return recipes;
        }

        // Collect the duplicates by identity, then rebuild the list in one pass.
        Set<CookbookRecipe> dropped = Collections.newSetFromMap(new IdentityHashMap<>());
        for (List<CookbookRecipe> group : groups.values()) {
            if (group.size() < 2) {
                continue;
            }
            List<CookbookRecipe> kept = new ArrayList<>(group.size());
            // The first model in a group is always kept. Each later one is dropped if it matches
            // any kept model; otherwise it is kept and compared against later candidates.
            nextCandidate:
            for (CookbookRecipe candidate : group) {
                // Cheap fingerprint check before the full comparison.
                long candidatePrint = candidate.fingerprint();
                for (CookbookRecipe keptModel : kept) {
                    // sameAs runs only when fingerprints agree, so models with different
                    // fingerprints are never merged.
                    if (keptModel.fingerprint() == candidatePrint && keptModel.sameAs(candidate)) {
                        dropped.add(candidate);
                        continue nextCandidate;
                    }
                }
                kept.add(candidate);
            }
        }
        if (dropped.isEmpty()) {
            // Models can share a group key without any sameAs match, leaving nothing to drop; the
            // input is then returned as it is.
            return recipes;
        }
        // One pass in the original order keeps each survivor in its first-seen place.
        List<CookbookRecipe> result = new ArrayList<>(recipes.size() - dropped.size());
        for (CookbookRecipe model : recipes) {
            if (!dropped.contains(model)) {
                result.add(model);
            }
        }
        return List.copyOf(result);
    }

    /**
     * The classification of one item id.
     */
    @Nullable
    public RecipeInclusion classificationOf(ResourceLocation item) {
        return source.classificationOf(item);
    }

    /**
     * A product's inclusion facts.
     */
    public ItemUsage stateOf(StackKey item) {
        return source.factsOf(item);
    }

    /**
     * Mod titles by namespace.
     */
    public Map<String, String> modTitles() {
        return titles;
    }

    /**
     * Build accounting for diagnostics.
     */
    public BuildStats buildStats() {
        // Returns whatever the store reports about how it was built.
        return source.getBuildStats();
    }

    /**
     * Searches the filter's bookmark (for {@link RecipeCategory#FAVORITES}, the entries the favorites hold directly
     * or through one of their recipes) by plain, {@code @mod} and {@code #tag} terms, mod and process, and sorts the
     * result by the filter's sort.
     */
    public List<CatalogueEntry> search(CatalogueFilter filter, RecipeFilter recipeFilter) {
        List<CatalogueEntry> candidates;
        // Favorites are gathered from all entries, not from a bookmark list. An entry counts if
        // recipeFilter.includesItem holds for its id, or if includesRecipe holds for any of
        // its recipe ids. The break stops at the first such recipe, so each entry is added once.
        if (filter.category() == RecipeCategory.FAVORITES) {
            candidates = new ArrayList<>();
            for (CatalogueEntry entry : entries) {
                if (recipeFilter.includesItem(entry.id())) {
                    candidates.add(entry);
                    continue;
                }
                for (ResourceLocation recipe : entry.recipeIds()) {
                    if (recipeFilter.includesRecipe(recipe)) {
                        candidates.add(entry);
                        break;
                    }
                }
            }
        } else {
            // This is the shared internal list; search only reads it and never changes it.
            candidates = entriesByCategory.getOrDefault(filter.category(), List.of());
        }
        List<String> textTerms = new ArrayList<>();
        List<String> modSearchTerms = new ArrayList<>();
        List<String> tagSearchTerms = new ArrayList<>();
        // Lowercased and split on whitespace: '@farm #meat pie' gives the mod term 'farm', the tag
        // term 'meat' and the text term 'pie'. A lone '@' or '#' stays a plain text term. Empty
        // text splits into one empty part, which is skipped, so every candidate passes the term
        // checks.
        for (String part : filter.text().toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (part.isEmpty()) {
                continue;
            }
            if (part.startsWith("@") && part.length() > 1) {
                modSearchTerms.add(part.substring(1));
            } else if (part.startsWith("#") && part.length() > 1) {
                tagSearchTerms.add(part.substring(1));
            } else {
                textTerms.add(part);
            }
        }

        List<CatalogueEntry> result = new ArrayList<>();
        nextEntry:
        for (CatalogueEntry entry : candidates) {
            // The mod id must equal the namespace exactly, whereas an @ term only has to appear
            // within modSearchKey.
            if (filter.modId() != null && !filter.modId().equals(entry.namespace())) {
                continue;
            }
            if (filter.process() != null && !entry.processes().contains(filter.process())) {
                continue;
            }
            // Every term must match, and a single miss skips the entry, so more terms narrow the
            // result.
            for (String term : textTerms) {
                if (!entry.searchKey().contains(term)) {
                    continue nextEntry;
                }
            }
            for (String term : modSearchTerms) {
                if (!entry.modSearchKey().contains(term)) {
                    continue nextEntry;
                }
            }
            for (String term : tagSearchTerms) {
                if (!entry.hasTag(term)) {
                    continue nextEntry;
                }
            }
            result.add(entry);
        }
        // Sorting a new list leaves the shared bookmark lists in name order.
        result.sort(filter.sort().getComparator());
        return result;
    }
}
