/*
 * Holds a read-only snapshot of recipes, entries, classifications and usage facts as parallel
 * arrays linked by int ids, and answers lookups by rebuilding sets, lists and records on demand.
 * Item ids index items; recipe ids index the recipe arrays; entry ids index the entry arrays;
 * class ids index the classification arrays; fact rows are reached from an item id through
 * factIndex. RecipeIndexBuilder supplies every array, and the constructor only stores them and
 * derives the hash lookups and item-to-recipe inverses, so every stored id must be in range for
 * its table. Public getters hand out the stored int[] rows themselves.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Array-backed recipe index: the dense item table ({@link StackKey} ids), the recipe table with
 * its result, used and tool item ids, per-entry data ({@link #entryItem} ids into the item
 * table), the classifications, and the {@link ItemUsage} facts ({@link #factsOf} returns
 * {@link ItemUsage#NONE} for items with no recorded use).
 *
 * <p>Enum sets are stored as ordinal bit masks. The inverse recipe indexes are built once in the
 * constructor.
 */
public final class RecipeStore {

    /**
     * Shared zero-length result; because the stored rows are returned directly, writing into any
     * returned array changes the index for every later caller.
     */
    static final int[] EMPTY_INTS = new int[0];

    /**
     * An index with no recipes, entries, classes or facts, marked complete with revision -1.
     */
    public static final RecipeStore EMPTY = new RecipeIndexBuilder().build(List.of(), List.of(),
            Map.of(), Map.of(), RecipeIndex.BuildStats.EMPTY, true, -1, 0L, "");

    /**
     * Position in this table is the item id that every other id array points to.
     */
    final StackKey[] items;
    /**
     * ids through toolIds are parallel, indexed by recipe id, which is the recipe's position in
     * the builder's list.
     */
    final ResourceLocation[] ids;
    final ResourceLocation[] typeIds;
    /**
     * CulinaryProcess ordinals cast to byte and read back through values(), so only ordinals 0 to
     * 127 survive the round trip.
     */
    final byte[] producerKinds;
    /**
     * One RecipeIngredient.IngredientRole bit per ordinal for each recipe.
     */
    final int[] toolRoleMasks;
    final RecipeRef[][] refLists;
    /**
     * Item ids for each recipe, without duplicates within a row.
     */
    final int[][] resultIds;
    final int[][] usedIds;
    final int[][] toolIds;

    /**
     * entryIds through facts are parallel by entry id; entryIds maps an entry to its item id.
     */
    final int[] entryIds;
    /**
     * Recipe ids, one row per entry, in the order the entry listed its recipes.
     */
    final int[][] relatedIds;
    final int[] entryCulinaryUses;
    final int[] producerMasks;
    /** Per entry, the index into the classification arrays. */
    final int[] classIndices;
    final ItemProps[] facts;

    /**
     * Parallel by class id, which follows the sorted order of the locations.
     */
    final ResourceLocation[] classLocations;
    final boolean[] included;
    /**
     * RecipeInclusion.Role ordinals stored as bytes.
     */
    final byte[] roleKinds;
    final int[] classCategoryMasks;
    /**
     * Indices into the shared reasons pool, so a repeated reason string is stored once.
     */
    final int[][] reasonIds;
    final String[] reasons;

    /**
     * Parallel by fact row; factIds gives the item id each row describes.
     */
    final int[] factIds;
    final int[] factProducerMasks;
    final boolean[] culinaryProducers;
    final int[] typeCategoryMasks;
    final int[] culinaryUseCounts;
    final int[] feedsFoodDepths;
    final int[] toolOrContainerCounts;
    final int[] totalUseCounts;
    final boolean[] heatsRicher;

    final RecipeIndex.BuildStats buildStats;
    final boolean complete;
    final int revision;
    final long viewerFingerprint;
    final String label;

    /**
     * Derived in the constructor from the arrays above rather than passed in.
     */
    private final Map<StackKey, Integer> itemIndex;
    private final int[][] recipesByResult;
    private final int[][] recipesByUse;
    private final int[][] recipesByTool;
    private final Map<ResourceLocation, Integer> classIndexByLocation;
    /**
     * Item id to fact row, or -1 where the item has no usage facts.
     */
    private final int[] factIndex;

    RecipeStore(StackKey[] items, ResourceLocation[] ids, ResourceLocation[] typeIds, byte[] producerKinds,
                 int[] toolRoleMasks, RecipeRef[][] refLists, int[][] resultIds, int[][] usedIds, int[][] toolIds,
                 int[] entryIds, int[][] relatedIds, int[] entryCulinaryUses, int[] producerMasks, int[] classIndices,
                 ItemProps[] facts, ResourceLocation[] classLocations, boolean[] included, byte[] roleKinds,
                 int[] classCategoryMasks, int[][] reasonIds, String[] reasons, int[] factIds, int[] factProducerMasks,
                 boolean[] culinaryProducers, int[] typeCategoryMasks, int[] culinaryUseCounts, int[] feedsFoodDepths,
                 int[] toolOrContainerCounts, int[] totalUseCounts, boolean[] heatsRicher,
                 RecipeIndex.BuildStats buildStats, boolean complete, int revision, long viewerFingerprint, String label) {
        this.items = items;
        this.ids = ids;
        this.typeIds = typeIds;
        this.producerKinds = producerKinds;
        this.toolRoleMasks = toolRoleMasks;
        this.refLists = refLists;
        this.resultIds = resultIds;
        this.usedIds = usedIds;
        this.toolIds = toolIds;
        this.entryIds = entryIds;
        this.relatedIds = relatedIds;
        this.entryCulinaryUses = entryCulinaryUses;
        this.producerMasks = producerMasks;
        this.classIndices = classIndices;
        this.facts = facts;
        this.classLocations = classLocations;
        this.included = included;
        this.roleKinds = roleKinds;
        this.classCategoryMasks = classCategoryMasks;
        this.reasonIds = reasonIds;
        this.reasons = reasons;
        this.factIds = factIds;
        this.factProducerMasks = factProducerMasks;
        this.culinaryProducers = culinaryProducers;
        this.typeCategoryMasks = typeCategoryMasks;
        this.culinaryUseCounts = culinaryUseCounts;
        this.feedsFoodDepths = feedsFoodDepths;
        this.toolOrContainerCounts = toolOrContainerCounts;
        this.totalUseCounts = totalUseCounts;
        this.heatsRicher = heatsRicher;
        this.buildStats = buildStats;
        this.complete = complete;
        this.revision = revision;
        this.viewerFingerprint = viewerFingerprint;
        this.label = label;

        // A capacity of twice the size stays under the default load factor, so filling the map
        // never rehashes.
        this.itemIndex = new HashMap<>(items.length * 2);
        for (int i = 0; i < items.length; i++) itemIndex.put(items[i], i);

        // Turns recipe-to-item lists into item-to-recipe lists so recipesWithResult and the like
        // are single array reads.
        this.recipesByResult = invert(resultIds, items.length);
        this.recipesByUse = invert(usedIds, items.length);
        this.recipesByTool = invert(toolIds, items.length);

        this.classIndexByLocation = new HashMap<>(classLocations.length * 2);
        for (int i = 0; i < classLocations.length; i++) classIndexByLocation.put(classLocations[i], i);

        this.factIndex = new int[items.length];
        Arrays.fill(factIndex, -1);
        // A fact id outside the item table throws ArrayIndexOutOfBoundsException; two rows for one
        // item leave the later row.
        for (int i = 0; i < factIds.length; i++) factIndex[factIds[i]] = i;
    }

    /**
     * Counts, allocates exact-size rows, then fills them. Lists [[0,2],[2]] with size 3 give
     * counts [1,0,2] and rows [[0],[],[0,1]]; recipe ids in each row come out ascending because
     * recipes are visited in order.
     */
    private static int[][] invert(int[][] lists, int size) {
        int[] counts = new int[size];
        for (int[] list : lists) for (int id : list) counts[id]++;
        int[][] inverted = new int[size][];
        // Items used by no recipe share EMPTY_INTS instead of allocating.
        for (int i = 0; i < size; i++) inverted[i] = counts[i] == 0 ? EMPTY_INTS : new int[counts[i]];
        // Counts are zeroed and reused as each item's write cursor.
        Arrays.fill(counts, 0);
        for (int recipe = 0; recipe < lists.length; recipe++) {
            for (int id : lists[recipe]) inverted[id][counts[id]++] = recipe;
        }
        return inverted;
    }

    /**
     * Takes a class id, not an entry id; pooled reason indices become strings again and the mask
     * becomes an EnumSet.
     */
    public RecipeInclusion buildClassification(int id) {
        List<String> reasonList = new ArrayList<>(reasonIds[id].length);
        for (int index : reasonIds[id]) {
            reasonList.add(reasons[index]);
        }
        Set<RecipeCategory> categories = fromMask(classCategoryMasks[id], RecipeCategory.class);
        return new RecipeInclusion(included[id], RecipeInclusion.Role.values()[roleKinds[id]],
                categories, reasonList);
    }

    public int itemCount() {
        return items.length;
    }

    public StackKey item(int id) {
        return items[id];
    }

    /** Dense id of a stack key, or {@code -1} if the item is not in the item table. */
    public int indexOf(StackKey key) {
        Integer id = itemIndex.get(key);
        return id == null ? -1 : id;
    }

    public int locationCount() {
        return ids.length;
    }

    public ResourceLocation location(int id) {
        return ids[id];
    }

    public ResourceLocation typeOf(int id) {
        return typeIds[id];
    }

    public CulinaryProcess producerKind(int id) {
        // The stored byte is used as an index into values().
        return CulinaryProcess.values()[producerKinds[id]];
    }

    public Set<RecipeIngredient.IngredientRole> toolRoles(int id) {
        return fromMask(toolRoleMasks[id], RecipeIngredient.IngredientRole.class);
    }

    public List<RecipeRef> refsOf(int id) {
        // List.of copies the row into an unmodifiable list; a null element throws
        // NullPointerException.
        return List.of(refLists[id]);
    }

    public int[] recipesWithResult(StackKey key) {
        int id = indexOf(key);
        // An unknown key gives the shared empty array rather than null; a known one gives the
        // stored row itself.
        return id < 0 ? EMPTY_INTS : recipesByResult[id];
    }

    public int[] recipesUsing(StackKey key) {
        int id = indexOf(key);
        return id < 0 ? EMPTY_INTS : recipesByUse[id];
    }

    public int[] recipesWithTool(StackKey key) {
        int id = indexOf(key);
        return id < 0 ? EMPTY_INTS : recipesByTool[id];
    }

    public int entryCount() {
        return entryIds.length;
    }

    public StackKey entryItem(int id) {
        // The entry id is first mapped to its item id, then to the key.
        return items[entryIds[id]];
    }

    public int[] relatedIdsOf(int id) {
        return relatedIds[id];
    }

    public int culinaryUsesOf(int id) {
        return entryCulinaryUses[id];
    }

    public Set<CulinaryProcess> producedByOf(int id) {
        return fromMask(producerMasks[id], CulinaryProcess.class);
    }

    public ItemProps factsAt(int id) {
        return facts[id];
    }

    /** Classification of entry {@code id}. */
    public RecipeInclusion classification(int id) {
        // Entries reach their class row through classIndices; entries whose keys share an id share
        // one row.
        return buildClassification(classIndices[id]);
    }

    public int classCount() {
        return classLocations.length;
    }

    public ResourceLocation classLocation(int id) {
        return classLocations[id];
    }

    @Nullable
    public RecipeInclusion classificationOf(ResourceLocation location) {
        Integer id = classIndexByLocation.get(location);
        // A location with no class row gives null rather than a default classification.
        return id == null ? null : buildClassification(id);
    }

    public ItemUsage factsOf(StackKey key) {
        int id = indexOf(key);
        // Both checks are needed: items known only as recipe items or entries are in the item
        // table yet have fact index -1.
        if (id >= 0 && factIndex[id] >= 0) {
            int index = factIndex[id];
            // A new ItemUsage with fresh sets is built on every call.
            return new ItemUsage(fromMask(factProducerMasks[index], CulinaryProcess.class),
                    culinaryProducers[index], fromMask(typeCategoryMasks[index], RecipeCategory.class),
                    culinaryUseCounts[index], feedsFoodDepths[index], toolOrContainerCounts[index],
                    totalUseCounts[index], heatsRicher[index]);
        }
        return ItemUsage.NONE;
    }

    public RecipeIndex.BuildStats getBuildStats() {
        return buildStats;
    }

    public boolean isComplete() {
        return complete;
    }

    public int getRevision() {
        return revision;
    }

    public String getLabel() {
        return label;
    }

    public long getViewerFingerprint() {
        return viewerFingerprint;
    }

    /** True when every recipe reference can be persisted. */
    public boolean allPersistable() {
        // Stops at the first reference that cannot be persisted.
        for (RecipeRef[] refs : refLists) {
            for (RecipeRef ref : refs) {
                if (!ref.isPersistable()) {
                    return false;
                }
            }
        }
        return true;
    }

    public long estimatedBytes() {
        // Approximates heap use by summing fixed weights per element; a row of 3 ids below adds 16
        // + 4 * 3 = 28.
        long estimate = 16L * items.length + 40L * ids.length;
        for (int[][] nested : new int[][][]{resultIds, usedIds, toolIds, relatedIds, reasonIds}) {
            for (int[] row : nested) estimate += 16L + 4L * row.length;
        }
        for (RecipeRef[] refs : refLists) estimate += 16L + 32L * refs.length;
        for (int[][] inverted : new int[][][]{recipesByResult, recipesByUse, recipesByTool}) {
            for (int[] row : inverted) estimate += 16L + 4L * row.length;
        }
        return estimate + 24L * classLocations.length + 40L * factIds.length + 64L * entryIds.length;
    }

    /** Bit mask with one bit per enum ordinal in {@code set}. */
    static <E extends Enum<E>> int toMask(Set<E> set) {
        // Ordinals 0 to 31 fit; the shift distance is taken modulo 32. The set {ordinal 0, ordinal
        // 3} gives 0b1001 = 9.
        int mask = 0;
        for (E value : set) {
            mask |= 1 << value.ordinal();
        }
        return mask;
    }

    static <E extends Enum<E>> Set<E> fromMask(int mask, Class<E> type) {
        EnumSet<E> set = EnumSet.noneOf(type);
        // Only bits that match one of the enum's ordinals are read; higher bits are ignored.
        for (E constant : type.getEnumConstants()) {
            if ((mask & 1 << constant.ordinal()) != 0) {
                set.add(constant);
            }
        }
        return set;
    }

    /**
     * Packs ItemCategory sets with the same one-bit-per-ordinal rule.
     */
    static int itemCategoryMask(Set<ItemCategory> categories) {
        return toMask(categories);
    }
}
