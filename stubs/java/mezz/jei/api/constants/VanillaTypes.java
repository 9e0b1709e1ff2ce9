// Stand-in for JEI's VanillaTypes (mezz.jei.api.constants.VanillaTypes): a plain replacement written from the mod's call sites.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The ingredient type of item stacks. */
public final class VanillaTypes {
    public static final IIngredientTypeWithSubtypes<Item, ItemStack> ITEM_STACK = new IIngredientTypeWithSubtypes<>() {
    };

    private VanillaTypes() {
    }
}
