/*
 * Immutable result of deciding whether a recipe is shown, with its role, categories and recorded
 * reasons.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public record RecipeInclusion(
        boolean included,
        Role role,
        Set<RecipeCategory> categories,
        List<String> reasons) {
    public enum Role {
        NONE,
        FOOD,
        DRINK,
        INGREDIENT,
        INTERMEDIATE
    }

    public RecipeInclusion {
        // The empty check is needed because EnumSet.copyOf rejects an empty collection that is not
        // an EnumSet. List.copyOf throws on null elements.
        EnumSet<RecipeCategory> safeCategories = categories.isEmpty()
                ? EnumSet.noneOf(RecipeCategory.class)
                : EnumSet.copyOf(categories);
        categories = Collections.unmodifiableSet(safeCategories);
        reasons = List.copyOf(reasons);
    }

    public boolean in(RecipeCategory category) {
        return categories.contains(category);
    }
}
