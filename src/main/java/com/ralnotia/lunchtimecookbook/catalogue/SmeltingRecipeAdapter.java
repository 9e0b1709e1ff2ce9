/*
 * Adapts any AbstractCookingRecipe into a builder in the cooking category, carrying the cooking
 * time and the experience. Non-cooking recipes, and those without a result or an input, return
 * null.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SmokingRecipe;

import org.jetbrains.annotations.Nullable;

/** Converts furnace, smoker, campfire and blast-furnace recipes into {@link CookbookRecipe} objects. */
public final class SmeltingRecipeAdapter implements RecipeAdapter {

	@Override
	@Nullable
	public CookbookRecipe.RecipeBuilder adapt(Recipe<?> recipe, ConversionContext context) {
		// The pattern binding gives typed access to the cooking time, experience and ingredients
		// used below.
		if (!(recipe instanceof AbstractCookingRecipe smelting)) {
			return null;
		}
		ResultStack resultStack = StackConversions.toItemAmount(context.getResultStack(recipe));
		// Without an item result or an input there is nothing to show
		if (resultStack == null || smelting.getIngredients().isEmpty()) {
			return null;
		}
		// Subtypes are tested before the furnace fallback, so plain smelting and any other
		// AbstractCookingRecipe subtype show a furnace icon.
		ItemStack stationIcon;
		if (recipe instanceof SmokingRecipe) {
			stationIcon = new ItemStack(Items.SMOKER);
		} else if (recipe instanceof CampfireCookingRecipe) {
			stationIcon = new ItemStack(Items.CAMPFIRE);
		} else if (recipe instanceof BlastingRecipe) {
			stationIcon = new ItemStack(Items.BLAST_FURNACE);
		} else {
			stationIcon = new ItemStack(Items.FURNACE);
		}
		// The station is built from the icon alone with a null first argument, unlike the crafting
		// adapter, which asks the context for the station.
		return context.convert(recipe, IntegrationSource.NATIVE).category(CulinaryProcess.COOKING)
				.input(StackConversions.ingredientInput(smelting.getIngredients().get(0)))
				.output(resultStack).station(ConversionContext.ofStacks(null, stationIcon))
				.time(smelting.getCookingTime()).experience(smelting.getExperience());
	}
}
