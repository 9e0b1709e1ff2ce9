// Stand-in for Minecraft's CraftingRecipe (net.minecraft.world.item.crafting.CraftingRecipe): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

/** A crafting-table recipe. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    CraftingBookCategory category();
}
