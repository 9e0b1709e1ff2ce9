// Stand-in for JEI's IRecipeLookup (mezz.jei.api.recipe.IRecipeLookup): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

/** The recipes of one recipe type. */
public interface IRecipeLookup<R> {
    Stream<R> get();
}
