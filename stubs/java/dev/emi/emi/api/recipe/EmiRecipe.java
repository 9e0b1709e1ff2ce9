// Stand-in for EMI's EmiRecipe (dev.emi.emi.api.recipe.EmiRecipe): a plain replacement written from the mod's call sites.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.jetbrains.annotations.Nullable;

/** One recipe as EMI shows it. */
public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    /** The recipe's id, or null for a recipe EMI cannot name. */
    @Nullable ResourceLocation getId();

    List<EmiIngredient> getInputs();

    /** Ingredients the recipe needs but does not use up. */
    default List<EmiIngredient> getCatalysts() {
        return List.of();
    }

    List<EmiStack> getOutputs();

    /** The game recipe behind this one, or null when it has none. */
    default @Nullable RecipeHolder<?> getBackingRecipe() {
        return null;
    }
}
