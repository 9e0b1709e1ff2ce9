/*
 * Converts recipe, entry, classification and usage collections into the parallel arrays a
 * RecipeStore stores. build() works in four passes: recipes take ids in list order and their
 * results, used items and tools are interned as item ids; classifications are sorted by location
 * with reason strings pooled; entries are resolved to item, recipe and class ids; usages other
 * than NONE become fact rows. Every pass shares the item table and reason pool held in fields,
 * which are never cleared, so a second build() on the same builder starts with the items and
 * reasons of the first.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds a {@link RecipeStore}: assigns dense item ids, flattens classifications through one
 * reason-string pool, and resolves entry and usage references to indices.
 */
public final class RecipeIndexBuilder {

    /** One item's entry data. */
    public record Entry(StackKey key,
                        ItemProps facts,
                        RecipeInclusion classification,
                        List<CookbookRecipe> recipes,
                        int culinaryUses,
                        Set<CulinaryProcess> processes) {
    }

    /**
     * keys and indexByKey together form the item table; a key's position in keys is its item id.
     */
    private final List<StackKey> keys = new ArrayList<>();
    /**
     * Identity map: two equal but distinct StackKey objects get separate item ids.
     */
    private final Map<StackKey, Integer> indexByKey = new IdentityHashMap<>();
    /**
     * Reason pool, de-duplicated by string equality.
     */
    private final List<String> reasons = new ArrayList<>();
    private final Map<String, Integer> reasonIndex = new HashMap<>();

    /**
     * Returns the existing id or appends a new one; ids are dense in first-seen order, so keys A,
     * B, A give 0, 1, 0.
     */
    private int internKey(StackKey key) {
        Integer existing = indexByKey.get(key);
        if (existing != null) return existing;
        indexByKey.put(key, keys.size());
        keys.add(key);
        return keys.size() - 1;
    }

    private int internReason(String reason) {
        Integer existing = reasonIndex.get(reason);
        if (existing != null) return existing;
        reasonIndex.put(reason, reasons.size());
        reasons.add(reason);
        return reasons.size() - 1;
    }

    /**
     * Fails with IllegalStateException if an entry lists a recipe not in recipes or has no
     * classification for its key's id.
     */
    public RecipeStore build(List<CookbookRecipe> recipes,
                              List<Entry> entries,
                              Map<ResourceLocation, RecipeInclusion> classifications,
                              Map<StackKey, ItemUsage> usages,
                              RecipeIndex.BuildStats buildStats,
                              boolean complete,
                              int revision,
                              long viewerFingerprint,
                              String label) {
        int count = recipes.size();
        // Recipe ids are list positions; the identity map lets entries point back to the exact
        // CookbookRecipe objects passed in.
        Map<CookbookRecipe, Integer> recipeIndex = new IdentityHashMap<>(count * 2);
        ResourceLocation[] ids = new ResourceLocation[count];
        ResourceLocation[] typeIds = new ResourceLocation[count];
        byte[] producerKinds = new byte[count];
        int[] toolRoleMasks = new int[count];
        RecipeRef[][] refLists = new RecipeRef[count][];
        int[][] resultIds = new int[count][];
        int[][] usedIds = new int[count][];
        int[][] toolIds = new int[count][];
        for (int i = 0; i < count; i++) {
            CookbookRecipe recipe = recipes.get(i);
            recipeIndex.put(recipe, i);
            ids[i] = recipe.id();
            typeIds[i] = recipe.type();
            // Stored as a byte and read back through CulinaryProcess.values().
            producerKinds[i] = (byte) recipe.category().ordinal();
            toolRoleMasks[i] = RecipeStore.toMask(recipe.toolRoles());
            List<CookbookRecipe.RecipeSlot> slots = recipe.slots();
            refLists[i] = new RecipeRef[slots.size()];
            for (int s = 0; s < slots.size(); s++) refLists[i][s] = slots.get(s).ref();
            // resultIds take the result stacks directly (recipesFor); usedIds (usesOf) and toolIds
            // take ingredients, whose every alternative stack is interned, so each adds an item id.
            resultIds[i] = collectKeyIds(recipe.results(), null);
            usedIds[i] = collectKeyIds(null, java.util.stream.Stream.concat(recipe.ingredients().stream(), recipe.catalysts().stream()).toList());
            toolIds[i] = collectKeyIds(null, recipe.catalysts());
        }

        int entryCount = entries.size();
        int[] entryIds = new int[entryCount];
        int[][] relatedIds = new int[entryCount][];
        int[] entryCulinaryUses = new int[entryCount];
        int[] producerMasks = new int[entryCount];
        int[] classIndices = new int[entryCount];
        ItemProps[] facts = new ItemProps[entryCount];
        List<ResourceLocation> classKeys = new ArrayList<>(classifications.keySet());
        // Natural-order sorting fixes class ids whatever the map's iteration order.
        classKeys.sort(null);
        Map<ResourceLocation, Integer> classIndex = new HashMap<>(classKeys.size() * 2);
        for (int i = 0; i < classKeys.size(); i++) {
            classIndex.put(classKeys.get(i), i);
        }
        int classCount = classKeys.size();
        boolean[] included = new boolean[classCount];
        byte[] roleKinds = new byte[classCount];
        int[] classCategoryMasks = new int[classCount];
        int[][] reasonIds = new int[classCount][];
        for (int i = 0; i < classCount; i++) {
            RecipeInclusion inclusion = classifications.get(classKeys.get(i));
            included[i] = inclusion.included();
            roleKinds[i] = (byte) inclusion.role().ordinal();
            classCategoryMasks[i] = RecipeStore.toMask(inclusion.categories());
            reasonIds[i] = new int[inclusion.reasons().size()];
            for (int j = 0; j < reasonIds[i].length; j++) {
                // Equal reason strings from different classifications resolve to one pool slot.
                reasonIds[i][j] = internReason(inclusion.reasons().get(j));
            }
        }
        for (int i = 0; i < entryCount; i++) {
            Entry entry = entries.get(i);
            // Entry items are interned after all recipe items, so a new entry item gets an id
            // after every recipe item.
            entryIds[i] = internKey(entry.key());
            relatedIds[i] = new int[entry.recipes().size()];
            for (int j = 0; j < relatedIds[i].length; j++) {
                // Lookup is by identity: the entry must hold the same CookbookRecipe instance that
                // appears in recipes.
                Integer ref = recipeIndex.get(entry.recipes().get(j));
                if (ref == null) {
                    throw new IllegalStateException("entry " + entry.key()
                            + " lists a recipe that was not kept: "
                            + entry.recipes().get(j).id());
                }
                relatedIds[i][j] = ref;
            }
            entryCulinaryUses[i] = entry.culinaryUses();
            producerMasks[i] = RecipeStore.toMask(entry.processes());
            // The class row is found through the key's id, so entries whose keys share an id share
            // one classification.
            Integer sharedClass = classIndex.get(entry.key().id());
            if (sharedClass == null) {
                throw new IllegalStateException("entry without classification: " + entry.key());
            }
            classIndices[i] = sharedClass;
            facts[i] = entry.facts();
        }

        // Usage facts, skipping items with no recorded use.
        List<Map.Entry<StackKey, ItemUsage>> usageEntries = new ArrayList<>(usages.entrySet());
        // Dropped usages need no row, since factsOf answers NONE through the -1 path; remaining
        // rows follow the map's iteration order.
        usageEntries.removeIf(entry -> entry.getValue().equals(ItemUsage.NONE));
        int factCount = usageEntries.size();
        int[] factIds = new int[factCount];
        int[] factProducerMasks = new int[factCount];
        int[] typeMasks = new int[factCount];
        int[] culinaryUses = new int[factCount];
        int[] feedsDepths = new int[factCount];
        int[] toolUses = new int[factCount];
        int[] totalUses = new int[factCount];
        boolean[] culinaryProducers = new boolean[factCount];
        boolean[] heats = new boolean[factCount];
        for (int i = 0; i < factCount; i++) {
            ItemUsage usage = usageEntries.get(i).getValue();
            // Items known only from usages are interned here, after recipe and entry items.
            factIds[i] = internKey(usageEntries.get(i).getKey());
            factProducerMasks[i] = RecipeStore.toMask(usage.producedBy());
            culinaryProducers[i] = usage.culinaryProducer();
            typeMasks[i] = RecipeStore.toMask(usage.typeCategories());
            culinaryUses[i] = usage.culinaryUses();
            feedsDepths[i] = usage.feedsFoodDepth();
            toolUses[i] = usage.asToolOrContainer();
            totalUses[i] = usage.totalUses();
            heats[i] = usage.heatsIntoRicherFood();
        }

        return new RecipeStore(
                keys.toArray(new StackKey[0]), ids, typeIds, producerKinds, toolRoleMasks, refLists,
                resultIds, usedIds, toolIds, entryIds, relatedIds, entryCulinaryUses, producerMasks,
                classIndices, facts, classKeys.toArray(new ResourceLocation[0]),
                included, roleKinds,
                classCategoryMasks, reasonIds, reasons.toArray(new String[0]),
                factIds, factProducerMasks, culinaryProducers, typeMasks, culinaryUses,
                feedsDepths, toolUses, totalUses, heats, buildStats, complete, revision,
                viewerFingerprint, label);
    }

    // Scratch buffer and marks for de-duplicating item ids in collectKeyIds.
    private int[] markBuffer = new int[64];
    /**
     * Bits are set during one collectKeyIds call and cleared before it returns, so each call
     * starts with no marks.
     */
    private final BitSet seen = new BitSet();

    /**
     * Walks whichever argument is non-null, keeping each item's first position; ids 4, 7, 4 give
     * [4, 7].
     */
    private int[] collectKeyIds(List<ResultStack> results, List<RecipeIngredient> ingredients) {
        int n = 0;
        if (results != null) for (ResultStack stack : results) n = addIfNew(internKey(stack.key()), n);
        if (ingredients != null) for (RecipeIngredient ingredient : ingredients) {
            for (ResultStack stack : ingredient.resolveStacks()) n = addIfNew(internKey(stack.key()), n);
        }
        // A recipe with no such items shares the empty array.
        if (n == 0) return RecipeStore.EMPTY_INTS;
        int[] out = Arrays.copyOf(markBuffer, n);
        // Only the bits just set are cleared, costing n rather than the whole bitset.
        for (int i = 0; i < n; i++) seen.clear(markBuffer[i]);
        return out;
    }

    private int addIfNew(int id, int n) {
        if (seen.get(id)) return n;
        seen.set(id);
        // Doubles the scratch buffer when full; the larger buffer is kept for later calls.
        if (n == markBuffer.length) markBuffer = Arrays.copyOf(markBuffer, n * 2);
        markBuffer[n] = id;
        return n + 1;
    }
}
