// Stand-in for JEI's IRecipeCatalystLookup (mezz.jei.api.recipe.IRecipeCatalystLookup): a plain replacement written from the mod's call sites.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** The catalysts (stations) of one recipe type. */
public interface IRecipeCatalystLookup {
    Stream<ItemStack> getItemStack();
}
