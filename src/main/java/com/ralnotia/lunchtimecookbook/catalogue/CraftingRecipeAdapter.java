/*
 * Turns a generic recipe into a cookbook recipe builder marked as a native source, or returns null
 * when the recipe cannot be shown. The result is resolved first, then ingredients are read inside
 * a guard, and only recipes that pass both checks get grouped ingredients and a station taken from
 * the context.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

import org.jetbrains.annotations.Nullable;

/**
 * Converts any recipe with an item result into a {@link CookbookRecipe}. Special recipes whose
 * ingredients are all empty are skipped.
 */
public final class CraftingRecipeAdapter implements RecipeAdapter {

	@Override
	@Nullable
	public CookbookRecipe.RecipeBuilder adapt(Recipe<?> recipe, ConversionContext context) {
		ResultStack resultStack = StackConversions.toItemAmount(context.getResultStack(recipe));
		if (resultStack == null) {
			return null; // A recipe with no item output cannot be shown in the Cookbook
		}
		List<Ingredient> ingredients;
		try {
			ingredients = recipe.getIngredients();
		} catch (RuntimeException ignored) {
			return null; // Ingredients that throw while resolving cannot be stored
		}
		// Special recipes without static ingredients cannot be represented
		if (recipe.isSpecial() && ingredients.stream().allMatch(Ingredient::isEmpty)) {
			return null;
		}
		// The builder is returned unfinished for the caller to complete, and its ingredients go in
		// grouped form rather than one per grid cell.
		return context.convert(recipe, IntegrationSource.NATIVE)
				.input(StackConversions.groupIngredients(ingredients))
				.output(resultStack)
				.station(context.getToastIcons(recipe));
	}
}
