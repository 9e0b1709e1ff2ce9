// Stand-in for JEI's IRecipeCategoriesLookup (mezz.jei.api.recipe.IRecipeCategoriesLookup): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import mezz.jei.api.recipe.category.IRecipeCategory;

/** The recipe categories JEI has loaded. */
public interface IRecipeCategoriesLookup {
    Stream<IRecipeCategory<?>> get();
}
