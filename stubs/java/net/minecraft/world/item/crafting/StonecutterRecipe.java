// Stand-in for Minecraft's StonecutterRecipe (net.minecraft.world.item.crafting.StonecutterRecipe): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Cutting one block into another at the stonecutter. */
public class StonecutterRecipe extends SingleItemRecipe {
    public StonecutterRecipe(String group, Ingredient ingredient, ItemStack result) {
        super(RecipeType.STONECUTTING, RecipeSerializer.STONECUTTER, group, ingredient, result);
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(Items.STONECUTTER);
    }
}
