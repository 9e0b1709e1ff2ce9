// Stand-in for Minecraft's RecipeInput (net.minecraft.world.item.crafting.RecipeInput): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

/** The stacks a recipe is matched against. */
public interface RecipeInput {
}
