/*
 * Immutable summary of how one item is produced and used; RecipeIndexBuilder flattens it into
 * RecipeStore's fact arrays, and RecipeStore.factsOf rebuilds it from them. The shorter
 * constructors fill defaults in a chain: the six-argument form sets totalUses to culinaryUses, and
 * the seven-argument form sets heatsIntoRicherFood to false.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.EnumSet;
import java.util.Set;

/**
 * How one item is produced and used across the indexed recipes.
 */
public record ItemUsage(
        Set<CulinaryProcess> producedBy,
        boolean culinaryProducer,
        Set<RecipeCategory> typeCategories,
        int culinaryUses,
        int feedsFoodDepth,
        int asToolOrContainer,
        int totalUses,
        boolean heatsIntoRicherFood) {

    /**
     * Seven-argument form: heatsIntoRicherFood defaults to false.
     */
    public ItemUsage(Set<CulinaryProcess> producedBy,
                     boolean culinaryProducer,
                     Set<RecipeCategory> typeCategories,
                     int culinaryUses,
                     int feedsFoodDepth,
                     int asToolOrContainer,
                     int totalUses) {
        this(producedBy, culinaryProducer, typeCategories, culinaryUses, feedsFoodDepth,
                asToolOrContainer, totalUses, false);
    }

    /** Six-argument form: total uses equal culinary uses. */
    public ItemUsage(Set<CulinaryProcess> producedBy,
                     boolean culinaryProducer,
                     Set<RecipeCategory> typeCategories,
                     int culinaryUses,
                     int feedsFoodDepth,
                     int asToolOrContainer) {
        this(producedBy, culinaryProducer, typeCategories, culinaryUses, feedsFoodDepth,
                asToolOrContainer, culinaryUses);
    }

    /**
     * Both sets are replaced by unmodifiable copies, so later changes to the caller's sets never
     * reach the record; a null set or null element throws NullPointerException.
     */
    public ItemUsage {
        producedBy = producedBy.isEmpty() ? Set.of() : Set.copyOf(producedBy);
        typeCategories = Set.copyOf(typeCategories);
    }

    /**
     * factsOf returns this for items without a fact row, and the builder drops any usage equal to
     * it, so an all-default usage reads back as an equal value.
     */
    public static final ItemUsage NONE = new ItemUsage(EnumSet.noneOf(CulinaryProcess.class),
            false, Set.of(), 0, 0, 0, 0, false);

    /**
     * At least half the uses must be culinary: 3 of 6 gives 6 >= 6, true; 2 of 5 gives 4 < 5,
     * false. Zero total uses counts as culinary.
     */
    public boolean mostlyCulinaryUse() {
        return totalUses == 0 || culinaryUses * 2 >= totalUses;
    }

    public boolean isProduced() {
        return !producedBy.isEmpty();
    }

    public boolean producedByPreparation() {
        // One preparation process among the producers is enough.
        for (CulinaryProcess process : producedBy) if (process.isPreparation()) return true;
        return false;
    }

    public boolean producedBy(CulinaryProcess process) {
        return producedBy.contains(process);
    }
}
