/*
 * Named sort orders for catalogue entries, each pairing a string id with a comparator. The id is
 * used both for lookup and for the translation key. next cycles through the orders in declaration
 * order, and fromString resolves a stored id or constant name.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Comparator;

public enum RecipeSort {
    NAME_ASC("name_asc", Comparator.comparing(CatalogueEntry::lowerName)),
    NAME_DESC("name_desc",
            Comparator.comparing(CatalogueEntry::lowerName).reversed()),
    /**
     * Higher nutrition first, then higher saturation, then ascending lowercase name. Each reversed
     * applies only to the comparator it directly follows.
     */
    NUTRITION("nutrition",
            Comparator.comparingInt(CatalogueEntry::nutrition).reversed()
                    .thenComparing(Comparator
                            .comparingDouble(CatalogueEntry::saturation).reversed())
                    .thenComparing(CatalogueEntry::lowerName)),
    SATURATION("saturation",
            Comparator.comparingDouble(CatalogueEntry::saturation).reversed()
                    .thenComparing(CatalogueEntry::lowerName)),
    RECIPES("recipes",
            Comparator.comparingInt(CatalogueEntry::recipeCount).reversed()
                    .thenComparing(CatalogueEntry::lowerName)),
    /**
     * Mod names compare ignoring case, and entries within one mod fall back to name order.
     */
    MOD("mod",
            Comparator.comparing(CatalogueEntry::modName,
                            String.CASE_INSENSITIVE_ORDER)
                    .thenComparing(CatalogueEntry::lowerName));

    private final String id;
    private final Comparator<CatalogueEntry> comparator;

    RecipeSort(String id, Comparator<CatalogueEntry> comparator) {
        this.id = id;
        this.comparator = comparator;
    }

    public String getId() {
        return id;
    }

    public String getTranslationKey() {
        return "sort.lunchtimecookbook." + id;
    }

    public Comparator<CatalogueEntry> getComparator() {
        return comparator;
    }

    public RecipeSort next() {
        RecipeSort[] values = values();
        // The modulo wraps MOD back to NAME_ASC.
        return values[(ordinal() + 1) % values.length];
    }

    public static RecipeSort fromString(String value, RecipeSort fallback) {
        for (RecipeSort sort : values()) {
            // Matches the id or the constant name ignoring case, so "name_asc" and "NAME_ASC" both
            // resolve. Null or unknown input returns the fallback.
            if (sort.id.equalsIgnoreCase(value) || sort.name().equalsIgnoreCase(value)) {
                return sort;
            }
        }
        return fallback;
    }
}
