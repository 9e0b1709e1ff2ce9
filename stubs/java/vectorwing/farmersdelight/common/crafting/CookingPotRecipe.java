// Stand-in for Farmer's Delight's CookingPotRecipe (vectorwing.farmersdelight.common.crafting.CookingPotRecipe): a plain replacement written from the mod's call sites.
package vectorwing.farmersdelight.common.crafting;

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

import vectorwing.farmersdelight.FarmersDelight;

/** Ingredients cooked in the pot over a heat source into a meal, served in the output container. */
public class CookingPotRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final ItemStack output;
    private final ItemStack container;
    private final float experience;
    private final int cookTime;

    /** Reads "ingredients", "result", optional "container", "experience" (0) and "cookingtime" (200). */
    public CookingPotRecipe(JsonObject json) {
        this.json = json;
        // No limit on the ingredient count is checked here, while Farmer's Delight rejects a
        // cooking recipe with no ingredients or with more ingredients than the pot's six input
        // slots.
        for (JsonElement ingredient : json.getAsJsonArray("ingredients")) {
            ingredients.add(Ingredient.fromJson(ingredient));
        }
        this.output = RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result"));
        this.container = json.has("container") ? RecipeSerializer.itemStackFromJson(json.getAsJsonObject("container")) : ItemStack.EMPTY;
        this.experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
        this.cookTime = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200;
    }

    /** The datapack JSON this recipe was read from. */
    public JsonObject json() {
        return json;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return output;
    }

    public ItemStack getOutputContainer() {
        return container;
    }

    public int getCookTime() {
        return cookTime;
    }

    public float getExperience() {
        return experience;
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(FarmersDelight.COOKING_POT.get());
    }

    @Override
    public RecipeType<?> getType() {
        return FarmersDelight.COOKING.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return FarmersDelight.COOKING_SERIALIZER.get();
    }
}
