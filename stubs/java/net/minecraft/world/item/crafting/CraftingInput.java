// Stand-in for Minecraft's CraftingInput (net.minecraft.world.item.crafting.CraftingInput): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The stacks of a crafting grid, row by row. */
public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
}
