/*
 * Adapts non-special crafting-table recipes into crafting-category builders with a crafting table
 * as the station. When the recipe's shape size matches its ingredient count, the grid size is
 * recorded and one ingredient is added per cell in list order. Otherwise ingredients are grouped,
 * as in the generic crafting adapter.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

import org.jetbrains.annotations.Nullable;

/**
 * Converts crafting-table recipes into {@link CookbookRecipe} objects, keeping the grid shape when
 * one is known.
 */
public final class ShapedRecipeAdapter implements RecipeAdapter {

	@Override
	@Nullable
	public CookbookRecipe.RecipeBuilder adapt(Recipe<?> recipe, ConversionContext context) {
		if (!ConversionContext.isCraftingRecipe(recipe) || recipe.isSpecial()) {
			return null;
		}
		ResultStack resultStack = StackConversions.toItemAmount(context.getResultStack(recipe));
		if (resultStack == null) {
			return null;
		}
		NonNullList<Ingredient> ingredients = recipe.getIngredients();
		CookbookRecipe.RecipeBuilder builder = context.convert(recipe, IntegrationSource.NATIVE).category(CulinaryProcess.CRAFTING)
				.output(resultStack).station(ConversionContext.ofStacks(null, new ItemStack(Items.CRAFTING_TABLE)));
		RecipeShapes.ShapeSize size = RecipeShapes.toShapeSize(recipe);
		// The shape is used only if both sides are positive and width times height equals the
		// ingredient count. For example, a 2 by 3 size needs exactly 6 ingredients; otherwise the
		// recipe falls back to grouped ingredients with no shape.
		if (size != null && size.width() > 0 && size.height() > 0 && ingredients.size() == size.width() * size.height()) {
			builder.grid(size.width(), size.height());
			// Every cell, empty ones included, becomes one entry, so the entry count stays equal
			// to width times height.
			for (Ingredient ingredient : ingredients) {
				builder.input(StackConversions.ingredientInput(ingredient));
			}
		} else {
			builder.input(StackConversions.groupIngredients(ingredients));
		}
		return builder;
	}
}
