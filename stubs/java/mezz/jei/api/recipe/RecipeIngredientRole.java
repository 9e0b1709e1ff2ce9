// Stand-in for JEI's RecipeIngredientRole (mezz.jei.api.recipe.RecipeIngredientRole): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

/** What a recipe slot is for. */
public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST
}
