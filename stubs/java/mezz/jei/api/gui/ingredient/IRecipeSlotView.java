// Stand-in for JEI's IRecipeSlotView (mezz.jei.api.gui.ingredient.IRecipeSlotView): a plain replacement written from the mod's call sites.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.ingredients.ITypedIngredient;

/** One slot of a laid-out recipe: the ingredients it cycles through and the one shown. */
public interface IRecipeSlotView {
    Stream<ITypedIngredient<?>> getAllIngredients();

    Optional<ITypedIngredient<?>> getDisplayedIngredient();
}
