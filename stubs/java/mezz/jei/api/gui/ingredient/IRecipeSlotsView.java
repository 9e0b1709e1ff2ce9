// Stand-in for JEI's IRecipeSlotsView (mezz.jei.api.gui.ingredient.IRecipeSlotsView): a plain replacement written from the mod's call sites.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** The slots of a laid-out recipe. */
public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role);
}
