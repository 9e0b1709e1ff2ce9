/*
 * Lets callers exclude recipes by id and recipe categories by id; NONE excludes neither.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.resources.ResourceLocation;

public interface RecipeFilter {

    RecipeFilter NONE = new RecipeFilter() {
        @Override
        public boolean excludesRecipe(ResourceLocation recipeId) {
            return false;
        }

        @Override
        public boolean excludesCategory(ResourceLocation categoryId) {
            return false;
        }
    };

    boolean excludesRecipe(ResourceLocation recipeId);

    boolean excludesCategory(ResourceLocation categoryId);
}
