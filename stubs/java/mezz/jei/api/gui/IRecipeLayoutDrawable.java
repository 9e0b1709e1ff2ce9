// Stand-in for JEI's IRecipeLayoutDrawable (mezz.jei.api.gui.IRecipeLayoutDrawable): a plain replacement written from the mod's call sites.
package mezz.jei.api.gui;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;

/** A recipe laid out by its category. */
public interface IRecipeLayoutDrawable<R> {
    IRecipeSlotsView getRecipeSlotsView();
}
