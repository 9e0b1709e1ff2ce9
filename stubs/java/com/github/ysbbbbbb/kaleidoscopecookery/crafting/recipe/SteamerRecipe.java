// Stand-in for Kaleidoscope Cookery's SteamerRecipe (com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.SteamerRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe;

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

/** One ingredient steamed in the steamer for a number of ticks into a result. */
public class SteamerRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final int cookTick;

    /** Reads "ingredient", "result" and "cook_tick" (400). */
    public SteamerRecipe(JsonObject json) {
        this.json = json;
        this.ingredient = Ingredient.fromJson(json.get("ingredient"));
        this.result = RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result"));
        this.cookTick = json.has("cook_tick") ? json.get("cook_tick").getAsInt() : 400;
    }

    /** The datapack JSON this recipe was read from. */
    public JsonObject json() {
        return json;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getCookTick() {
        return cookTick;
    }

    /**
     * This stub has no matches or assemble method. The mod's steamer recipe, like every Minecraft
     * 1.21 recipe, implements both in order to test the steamer's input and produce the result.
     * This stub only exposes the recipe's data.
     */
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
        return new ItemStack(KaleidoscopeCookery.STEAMER_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeCookery.STEAMER.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeCookery.STEAMER_SERIALIZER.get();
    }
}
