// Stand-in for EMI's EmiRecipeManager (dev.emi.emi.api.recipe.EmiRecipeManager): a plain replacement written from the mod's call sites.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** Every recipe EMI has loaded, and the workstations of each category. */
public interface EmiRecipeManager {
    List<EmiRecipe> getRecipes();

    /** The recipe with this id, or null. */
    @Nullable EmiRecipe getRecipe(ResourceLocation id);

    List<EmiIngredient> getWorkstations(EmiRecipeCategory category);
}
