// Stand-in for EMI's EmiCraftingRecipe (dev.emi.emi.api.recipe.EmiCraftingRecipe): a plain replacement written from the mod's call sites.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

/** A crafting-table recipe: a shaped one has nine inputs (the 3x3 grid row by row, empty cells empty). */
public class EmiCraftingRecipe implements EmiRecipe {
    public boolean shapeless;
    private final EmiRecipeCategory category;
    private final List<EmiIngredient> input;
    private final EmiStack output;
    private final RecipeHolder<?> backing;

    public EmiCraftingRecipe(EmiRecipeCategory category, List<EmiIngredient> input, EmiStack output, RecipeHolder<?> backing, boolean shapeless) {
        this.category = category;
        this.input = input;
        this.output = output;
        this.backing = backing;
        this.shapeless = shapeless;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public ResourceLocation getId() {
        return backing.id();
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return input;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of(output);
    }

    @Override
    public RecipeHolder<?> getBackingRecipe() {
        return backing;
    }
}
