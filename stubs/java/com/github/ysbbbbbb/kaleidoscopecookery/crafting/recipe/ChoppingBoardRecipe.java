// Stand-in for Kaleidoscope Cookery's ChoppingBoardRecipe (com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.ChoppingBoardRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe;

import java.util.List;

import com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery;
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

/** One ingredient cut on the chopping board a number of times into results. */
public class ChoppingBoardRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final Ingredient ingredient;
    private final List<ItemStack> results;
    private final int cutCount;

    /** Reads "ingredient", "results" (item stacks) and "cut_count" (1). */
    public ChoppingBoardRecipe(JsonObject json) {
        this.json = json;
        this.ingredient = Ingredient.fromJson(json.get("ingredient"));
        this.results = json.getAsJsonArray("results").asList().stream().map(JsonElement::getAsJsonObject).map(RecipeSerializer::itemStackFromJson).toList();
        this.cutCount = json.has("cut_count") ? json.get("cut_count").getAsInt() : 1;
    }

    /** The datapack JSON this recipe was read from. */
    public JsonObject json() {
        return json;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public List<ItemStack> getResults() {
        return results;
    }

    public int getCutCount() {
        return cutCount;
    }

    /**
     * No matches or assemble method is given here. A Minecraft 1.21 recipe must implement both,
     * and the mod's chopping board recipe does, so that it can be checked against the board's
     * contents and crafted from them. This stub only carries the recipe's data for display.
     */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.of(Ingredient.EMPTY, ingredient);
    }

    /** The first result. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0);
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(KaleidoscopeCookery.CHOPPING_BOARD_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeCookery.CHOPPING_BOARD.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeCookery.CHOPPING_BOARD_SERIALIZER.get();
    }
}
