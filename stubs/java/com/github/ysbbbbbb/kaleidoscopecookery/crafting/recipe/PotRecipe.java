// Stand-in for Kaleidoscope Cookery's PotRecipe (com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.PotRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe;

import java.util.List;

import com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** Ingredients stir-fried in the pot on a stove into a dish, served in the carrier. */
public record PotRecipe(List<Ingredient> ingredients, Ingredient carrier, ItemStack result, int time, int stirFryCount, JsonObject json)
        implements Recipe<RecipeInput> {
    /** Reads "ingredients", optional "carrier", "result", "time" (200) and "stir_fry_count" (0). */
    public static PotRecipe fromJson(JsonObject json) {
        return new PotRecipe(json.getAsJsonArray("ingredients").asList().stream().map(Ingredient::fromJson).toList(),
                json.has("carrier") ? Ingredient.fromJson(json.get("carrier")) : Ingredient.EMPTY,
                RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")),
                json.has("time") ? json.get("time").getAsInt() : 200,
                json.has("stir_fry_count") ? json.get("stir_fry_count").getAsInt() : 0, json);
    }

    /**
     * This stub gives no matches or assemble method, which any Minecraft 1.21 recipe, the mod's
     * pot recipe included, must implement. So it holds only the recipe's data and cannot be
     * matched against a pot's contents or crafted.
     */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.of(Ingredient.EMPTY, ingredients.toArray(Ingredient[]::new));
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(KaleidoscopeCookery.POT_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeCookery.POT.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeCookery.POT_SERIALIZER.get();
    }
}
