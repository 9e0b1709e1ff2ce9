// Stand-in for Minecraft's SingleRecipeInput (net.minecraft.world.item.crafting.SingleRecipeInput): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** The one stack a furnace-like or stonecutter recipe takes. */
public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
