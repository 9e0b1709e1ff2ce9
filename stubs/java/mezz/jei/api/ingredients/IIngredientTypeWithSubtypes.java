// Stand-in for JEI's IIngredientTypeWithSubtypes (mezz.jei.api.ingredients.IIngredientTypeWithSubtypes): a plain replacement written from the mod's call sites.
package mezz.jei.api.ingredients;

/** An ingredient type whose ingredients ({@code I}) are variants of a base object ({@code B}, e.g. an Item). */
public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
}
