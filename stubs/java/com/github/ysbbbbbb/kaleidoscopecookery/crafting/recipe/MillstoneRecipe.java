// Stand-in for Kaleidoscope Cookery's MillstoneRecipe (com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.MillstoneRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe;

import java.util.List;

import com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.output.RandomOutput;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** One ingredient ground in the millstone into outputs, each given with a chance. */
public record MillstoneRecipe(Ingredient ingredient, List<RandomOutput> results, JsonObject json) implements Recipe<RecipeInput> {
    /** Reads "ingredient" and "results" (a list of {"id", "count", "chance"}). */
    public static MillstoneRecipe fromJson(JsonObject json) {
        return new MillstoneRecipe(Ingredient.fromJson(json.get("ingredient")),
                json.getAsJsonArray("results").asList().stream().map(JsonElement::getAsJsonObject).map(RandomOutput::fromJson).toList(), json);
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.of(Ingredient.EMPTY, ingredient);
    }

    /** The first output. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).stack();
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(KaleidoscopeCookery.MILLSTONE_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeCookery.MILLSTONE.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeCookery.MILLSTONE_SERIALIZER.get();
    }
}
