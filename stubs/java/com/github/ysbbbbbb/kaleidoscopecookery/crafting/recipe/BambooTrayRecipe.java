// Stand-in for Kaleidoscope Cookery's BambooTrayRecipe (com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.BambooTrayRecipe): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe;

import java.util.Locale;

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

/** One ingredient left on the bamboo tray for a duration, dried or fermented into a result. */
public class BambooTrayRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final int duration;
    private final Subtype subtype;

    /** Reads "ingredient", "result", "duration" (1200) and "subtype" ("drying" or "fermenting"; default drying). */
    public BambooTrayRecipe(JsonObject json) {
        this.json = json;
        this.ingredient = Ingredient.fromJson(json.get("ingredient"));
        this.result = RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result"));
        this.duration = json.has("duration") ? json.get("duration").getAsInt() : 1200;
        this.subtype = json.has("subtype") ? Subtype.valueOf(json.get("subtype").getAsString().toUpperCase(Locale.ROOT)) : Subtype.DRYING;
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

    public int getDuration() {
        return duration;
    }

    public Subtype getSubtype() {
        return subtype;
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
        return new ItemStack(KaleidoscopeCookery.BAMBOO_TRAY_BLOCK.get());
    }

    @Override
    public RecipeType<?> getType() {
        return KaleidoscopeCookery.BAMBOO_TRAY.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KaleidoscopeCookery.BAMBOO_TRAY_SERIALIZER.get();
    }

    /** What the tray does to the ingredient. */
    public enum Subtype {
        DRYING,
        FERMENTING
    }
}
