// Stand-in for Farmer's Delight's CuttingBoardRecipe (vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe): a plain replacement written from the mod's call sites.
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
import vectorwing.farmersdelight.common.crafting.ingredient.ChanceResult;

/** An item cut on the board with a tool into results, each given with a chance. */
public class CuttingBoardRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final Ingredient tool;
    private final NonNullList<ChanceResult> results = NonNullList.create();

    /** Reads "ingredients", "tool" and "result" (a list of {"id", "count", "chance"}). */
    public CuttingBoardRecipe(JsonObject json) {
        this.json = json;
        for (JsonElement ingredient : json.getAsJsonArray("ingredients")) {
            ingredients.add(Ingredient.fromJson(ingredient));
        }
        this.tool = Ingredient.fromJson(json.get("tool"));
        for (JsonElement result : json.getAsJsonArray("result")) {
            results.add(ChanceResult.fromJson(result.getAsJsonObject()));
        }
    }

    /** The datapack JSON this recipe was read from. */
    public JsonObject json() {
        return json;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    public Ingredient getTool() {
        return tool;
    }

    public NonNullList<ChanceResult> getRollableResults() {
        return results;
    }

    /** The first result. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).stack();
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(FarmersDelight.CUTTING_BOARD.get());
    }

    @Override
    public RecipeType<?> getType() {
        return FarmersDelight.CUTTING.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return FarmersDelight.CUTTING_SERIALIZER.get();
    }
}
