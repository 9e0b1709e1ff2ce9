// Stand-in for Brewin' and Chewin''s KegFermentingRecipe (umpaz.brewinandchewin.common.crafting.KegFermentingRecipe): a plain replacement written from the mod's call sites.
package umpaz.brewinandchewin.common.crafting;

import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import umpaz.brewinandchewin.BrewinAndChewin;
import umpaz.brewinandchewin.common.utility.AbstractedFluidStack;

/** Items, and optionally a fluid, fermented in the keg at a temperature into a fluid or an item. */
public class KegFermentingRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final Optional<FluidIngredientWithAmount> fluidIngredient;
    private final Either<AbstractedFluidStack, ItemStack> result;
    private final int fermentTime;
    private final int temperature;
    private final float experience;

    /**
     * Reads "ingredients", optional "fluid_ingredient", "result" (a fluid stack {"fluid", "amount", "unit"} or an
     * item stack {"id", "count"}), "fermenting_time" (2400), "temperature" (3) and "experience" (0).
     */
    public KegFermentingRecipe(JsonObject json) {
        this.json = json;
        for (JsonElement ingredient : json.getAsJsonArray("ingredients")) {
            ingredients.add(Ingredient.fromJson(ingredient));
        }
        this.fluidIngredient = json.has("fluid_ingredient")
                ? Optional.of(FluidIngredientWithAmount.fromJson(json.getAsJsonObject("fluid_ingredient")))
                : Optional.empty();
        JsonObject result = json.getAsJsonObject("result");
        this.result = result.has("fluid") ? Either.left(AbstractedFluidStack.fromJson(result)) : Either.right(RecipeSerializer.itemStackFromJson(result));
        this.fermentTime = json.has("fermenting_time") ? json.get("fermenting_time").getAsInt() : 2400;
        this.temperature = json.has("temperature") ? json.get("temperature").getAsInt() : 3;
        this.experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
    }

    /** The datapack JSON this recipe was read from. */
    public JsonObject json() {
        return json;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    public Optional<FluidIngredientWithAmount> getFluidIngredient() {
        return fluidIngredient;
    }

    /** A fluid (left) or an item (right). */
    public Either<AbstractedFluidStack, ItemStack> getResult() {
        return result;
    }

    /** The item result; empty when the recipe makes a fluid. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.right().orElse(ItemStack.EMPTY);
    }

    public int getFermentTime() {
        return fermentTime;
    }

    /** The keg temperature level the recipe needs. */
    public int getTemperature() {
        return temperature;
    }

    public float getExperience() {
        return experience;
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(BrewinAndChewin.KEG.get());
    }

    @Override
    public RecipeType<?> getType() {
        return BrewinAndChewin.FERMENTING.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BrewinAndChewin.FERMENTING_SERIALIZER.get();
    }
}
