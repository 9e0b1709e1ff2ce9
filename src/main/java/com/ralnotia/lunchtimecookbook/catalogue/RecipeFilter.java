/*
 * Lets callers pick entries by item id and by recipe id; NONE picks neither.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.resources.ResourceLocation;

public interface RecipeFilter {

    RecipeFilter NONE = new RecipeFilter() {
        @Override
        public boolean includesItem(ResourceLocation itemId) {
            return false;
        }

        @Override
        public boolean includesRecipe(ResourceLocation recipeId) {
            return false;
        }
    };

    boolean includesItem(ResourceLocation itemId);

    boolean includesRecipe(ResourceLocation recipeId);
}
