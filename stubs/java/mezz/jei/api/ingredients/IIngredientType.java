// Stand-in for JEI's IIngredientType (mezz.jei.api.ingredients.IIngredientType): a plain replacement written from the mod's call sites.
package mezz.jei.api.ingredients;

/** A kind of ingredient (item stacks, fluid stacks...); each kind is one constant instance. */
public interface IIngredientType<T> {
}
