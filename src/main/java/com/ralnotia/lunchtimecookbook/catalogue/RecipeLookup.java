/*
 * Wraps the recipe manager's holders as RecipeEntry pairs of id and recipe, either all at once or
 * by a single id.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

/** Small adapter around RecipeManager entry/holder shapes. */
public final class RecipeLookup {
    private RecipeLookup() {
    }

    public static List<RecipeEntry> allRecipeEntries(final RecipeManager recipeManager) {
        // toList builds an unmodifiable list once, so later changes to the manager are not
        // reflected in it.
        return recipeManager.getRecipes().stream()
                .map(holder -> new RecipeEntry(holder.id(), holder.value()))
                .toList();
    }

    public static Optional<RecipeEntry> findRecipeEntry(final RecipeManager recipeManager, final ResourceLocation id) {
        return recipeManager.byKey(id)
                .map(holder -> new RecipeEntry(holder.id(), holder.value()));
    }
}
