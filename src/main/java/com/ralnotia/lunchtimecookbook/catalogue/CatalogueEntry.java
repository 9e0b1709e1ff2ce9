/*
 * Holds one immutable catalogue row: an item with its display name, mod name, properties,
 * inclusion status, recipe ids, processes and priority. The lowercase name, search key and mod
 * search key are computed once in the constructor, so matching text needs no case conversion per
 * query. Categories are read through the inclusion status rather than stored here.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class CatalogueEntry {
    private final StackKey item;
    private final String name;
    private final String lowerName; // precomputed for search
    private final String modName;
    private final ItemProps info;
    private final RecipeInclusion status;
    private final int recipeCount;
    private final List<ResourceLocation> recipeIds;
    private final int priority;
    private final Set<CulinaryProcess> processes;
    private final String searchKey;      // lowercased name + id, for search
    private final String modSearchKey;   // lowercased mod namespace + mod name (mod-browse matching)

    public CatalogueEntry(StackKey item, String name, String modName, ItemProps info,
                          RecipeInclusion status, List<ResourceLocation> recipeIds, Set<CulinaryProcess> processes,
                          int priority) {
        this.item = item;
        this.name = name;
        this.lowerName = name.toLowerCase(Locale.ROOT);
        this.modName = modName;
        this.info = info;
        this.status = status;
        // recipeCount is taken from the argument's size, which equals the copied list's size.
        this.recipeIds = List.copyOf(recipeIds);
        this.recipeCount = recipeIds.size();
        this.priority = priority;
        // The empty check avoids EnumSet.copyOf throwing on an empty set that is not an EnumSet;
        // the result cannot be changed either way.
        this.processes = processes.isEmpty() ? Set.of() : Collections.unmodifiableSet(EnumSet.copyOf(processes));
        // lowerName is already lowercased; only the id suffix needs lowercasing.
        this.searchKey = (lowerName + " " + item.id()).toLowerCase(Locale.ROOT);
        // Uses the namespace of the id, not the name, so browsing by mod matches either the
        // namespace or the mod's display name.
        this.modSearchKey = (item.id().getNamespace() + " " + modName).toLowerCase(Locale.ROOT);
    }

    public StackKey item() { return item; }
    public ResourceLocation id() { return item.id(); }
    public String name() { return name; }
    public String lowerName() { return lowerName; }
    public String namespace() { return item.id().getNamespace(); }
    public String modName() { return modName; }
    public ItemProps info() { return info; }
    public RecipeInclusion status() { return status; }
    public Set<RecipeCategory> categories() { return status.categories(); }
    public int recipeCount() { return recipeCount; }
    public List<ResourceLocation> recipeIds() { return recipeIds; }
    public int priority() { return priority; }
    public Set<CulinaryProcess> processes() { return processes; }
    public int nutrition() { return info.nutrition(); }
    public float saturation() { return info.saturation(); }
    public boolean edible() { return info.edible(); }
    String searchKey() { return searchKey; }
    String modSearchKey() { return modSearchKey; }
    /**
     * Case-sensitive substring test against each tag in its namespace:path form; true on the first
     * tag that matches.
     */
    boolean hasTag(String fragment) {
        for (ResourceLocation tag : info.tags()) {
            if (tag.toString().contains(fragment)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "CatalogueEntry{" + item + " " + status.categories() + '}';
    }
}
