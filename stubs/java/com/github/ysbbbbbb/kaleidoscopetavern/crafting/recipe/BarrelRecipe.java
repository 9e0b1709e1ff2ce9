// Stand-in for Kaleidoscope Tavern's BarrelRecipe (com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.BarrelRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe;

import java.util.List;

import com.github.ysbbbbbb.kaleidoscopetavern.KaleidoscopeTavern;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;

/** Ingredients fermented in the barrel's base fluid, per unit of time, into a drink drawn into the carrier. */
public record BarrelRecipe(List<Ingredient> ingredients, Fluid fluid, Ingredient carrier, ItemStack result, int unitTime, JsonObject json)
        implements Recipe<RecipeInput> {
    /** Reads "ingredients", "fluid" (a fluid id), optional "carrier", "result" and "unit_time" (2400). */
    public static BarrelRecipe fromJson(JsonObject json) {
        return new BarrelRecipe(json.getAsJsonArray("ingredients").asList().stream().map(Ingredient::fromJson).toList(),
                RecipeSerializer.fluidFromJson(json.get("fluid").getAsString()),
                json.has("carrier") ? Ingredient.fromJson(json.get("carrier")) : Ingredient.EMPTY,
                RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")),
                json.has("unit_time") ? json.get("unit_time").getAsInt() : 2400, json);
    }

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
        return new ItemStack(KaleidoscopeTavern.BARREL_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeTavern.BARREL.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeTavern.BARREL_SERIALIZER.get();
    }
}
