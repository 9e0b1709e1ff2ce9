// Stand-in for JEI's IRecipeManager (mezz.jei.api.recipe.IRecipeManager): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

import java.util.Optional;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;

/** JEI's loaded categories, their recipes and catalysts, and recipe layouts. */
public interface IRecipeManager {
    IRecipeCategoriesLookup createRecipeCategoryLookup();

    IRecipeCatalystLookup createRecipeCatalystLookup(RecipeType<?> recipeType);

    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    /** Lays out a recipe of the category; empty when the category cannot lay it out. */
    <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(IRecipeCategory<T> recipeCategory, T recipe, IFocusGroup focusGroup);
}
