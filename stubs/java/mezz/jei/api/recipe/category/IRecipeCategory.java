// Stand-in for JEI's IRecipeCategory (mezz.jei.api.recipe.category.IRecipeCategory): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe.category;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** A category of recipes JEI shows on its own page. */
public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    /** The id of the game recipe behind {@code recipe}, or null when it has none. */
    default @Nullable ResourceLocation getRegistryName(T recipe) {
        return null;
    }
}
