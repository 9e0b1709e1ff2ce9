// Stand-in for Kaleidoscope Cookery's TeapotRecipe (com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.TeapotRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe;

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

/** A count of one ingredient steeped in the teapot's tea fluid into a drink. */
public record TeapotRecipe(Ingredient ingredient, int ingredientCount, @Nullable ResourceLocation teaFluid, ItemStack result, int time,
        JsonObject json) implements Recipe<RecipeInput> {
    /** Reads "ingredient", "count" (1), optional "tea_fluid" (a fluid id), "result" and "time" (300). */
    public static TeapotRecipe fromJson(JsonObject json) {
        return new TeapotRecipe(Ingredient.fromJson(json.get("ingredient")), json.has("count") ? json.get("count").getAsInt() : 1,
                json.has("tea_fluid") ? ResourceLocation.parse(json.get("tea_fluid").getAsString()) : null,
                RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")),
                json.has("time") ? json.get("time").getAsInt() : 300, json);
    }

    /**
     * This stub gives no matches or assemble method, which a Minecraft 1.21 recipe, the mod's
     * teapot recipe included, must implement. It describes the recipe's data without testing a
     * teapot's contents or crafting the drink.
     */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.withSize(ingredientCount, ingredient);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(KaleidoscopeCookery.TEAPOT_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeCookery.TEAPOT.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeCookery.TEAPOT_SERIALIZER.get();
    }
}
