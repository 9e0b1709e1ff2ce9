/*
 * Catalogue categories with string ids used for lookup and translation keys. fromString maps free
 * text onto them.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Locale;

public enum RecipeCategory {
    ALL("all"),
    MEALS("meals"),
    SNACKS("snacks"),
    BAKING("baking"),
    DRINKS("drinks"),
    INGREDIENTS("ingredients"),
    PREPARATION("preparation"),
    FAVORITES("favorites");

    private final String id;

    RecipeCategory(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTranslationKey() {
        return "category.lunchtimecookbook." + id;
    }

    /**
     * False for the {@code all} and {@code favorites} views, true for every other category.
     */
    public boolean isFilterable() {
        // ALL and FAVORITES are views rather than filters.
        return this != ALL && this != FAVORITES;
    }

    public static RecipeCategory fromString(String value) {
        if (value == null) {
            return null;
        }

        // Input is trimmed and lowercased with the root locale, so " Meals " matches. Ids are
        // tried first, then constant names, then the aliases below.
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (RecipeCategory category : values()) {
            if (category.id.equals(normalized) || category.name().equalsIgnoreCase(normalized)) {
                return category;
            }
        }

        return switch (normalized) {
            case "meal" -> MEALS;
            case "snack" -> SNACKS;
            case "drink", "beverage", "beverages" -> DRINKS;
            case "baking_and_desserts", "desserts", "bakery" -> BAKING;
            case "ingredient" -> INGREDIENTS;
            case "prep", "condiments", "sauces" -> PREPARATION;
            // Unknown text yields null, just as null input does, so callers must handle a missing
            // category.
            default -> null;
        };
    }
}
