// Stand-in for Kaleidoscope Cookery's StockpotRecipe (com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.StockpotRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe;

import java.util.List;

import com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.Nullable;

/** Ingredients simmered in the stockpot in a soup base (see SoupBaseManager) into a soup, served in the carrier. */
public record StockpotRecipe(List<Ingredient> ingredients, @Nullable ResourceLocation soupBase, Ingredient carrier, ItemStack result, int time,
        JsonObject json) implements Recipe<RecipeInput> {
    /** Reads "ingredients", optional "soup_base" (an id) and "carrier", "result" and "time" (600). */
    public static StockpotRecipe fromJson(JsonObject json) {
        return new StockpotRecipe(json.getAsJsonArray("ingredients").asList().stream().map(Ingredient::fromJson).toList(),
                json.has("soup_base") ? ResourceLocation.parse(json.get("soup_base").getAsString()) : null,
                json.has("carrier") ? Ingredient.fromJson(json.get("carrier")) : Ingredient.EMPTY,
                RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")),
                json.has("time") ? json.get("time").getAsInt() : 600, json);
    }

    /**
     * This stub defines neither matches nor assemble, which a Minecraft 1.21 recipe must implement
     * and the mod's stockpot recipe does. It can list the recipe's ingredients and result, but it
     * cannot match a stockpot's contents.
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
        return new ItemStack(KaleidoscopeCookery.STOCKPOT_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeCookery.STOCKPOT.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeCookery.STOCKPOT_SERIALIZER.get();
    }
}
