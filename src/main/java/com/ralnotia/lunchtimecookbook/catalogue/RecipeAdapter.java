/*
 * Single-method hook that AdapterRegistry stores and NativeRecipeSource calls with the shared
 * conversion context.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.world.item.crafting.Recipe;

import org.jetbrains.annotations.Nullable;

/**
 * Converts a recipe into a builder; null means this adapter doesn't handle the recipe.
 */
@FunctionalInterface
public interface RecipeAdapter {
    @Nullable CookbookRecipe.RecipeBuilder adapt(final Recipe<?> recipe, final ConversionContext ctx);
}
