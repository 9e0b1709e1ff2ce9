// Stand-in for Kaleidoscope Tavern's PressingTubRecipe (com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.PressingTubRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe;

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

/** One ingredient pressed in the tub into an amount of fluid, and optionally an item. */
public class PressingTubRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final Ingredient ingredient;
    private final Fluid fluid;
    private final int fluidAmount;
    private final ItemStack result;

    /** Reads "ingredient", "fluid" (a fluid id), "fluid_amount" (250, in millibuckets) and optional "result". */
    public PressingTubRecipe(JsonObject json) {
        this.json = json;
        this.ingredient = Ingredient.fromJson(json.get("ingredient"));
        this.fluid = RecipeSerializer.fluidFromJson(json.get("fluid").getAsString());
        this.fluidAmount = json.has("fluid_amount") ? json.get("fluid_amount").getAsInt() : 250;
        this.result = json.has("result") ? RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")) : ItemStack.EMPTY;
    }

    /** The datapack JSON this recipe was read from. */
    public JsonObject json() {
        return json;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluidAmount;
    }

    /** The item pressed out besides the fluid; empty when there is none. */
    public ItemStack getResult() {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.of(Ingredient.EMPTY, ingredient);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(KaleidoscopeTavern.PRESSING_TUB_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeTavern.PRESSING_TUB.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeTavern.PRESSING_TUB_SERIALIZER.get();
    }
}
