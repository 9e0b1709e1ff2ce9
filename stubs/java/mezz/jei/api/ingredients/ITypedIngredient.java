// Stand-in for JEI's ITypedIngredient (mezz.jei.api.ingredients.ITypedIngredient): a plain replacement written from the mod's call sites.
package mezz.jei.api.ingredients;

import java.util.Optional;

/** An ingredient together with its type. */
public interface ITypedIngredient<T> {
    /** The ingredient, when it is of the given type; empty otherwise. */
    <V> Optional<V> getIngredient(IIngredientType<V> ingredientType);
}
