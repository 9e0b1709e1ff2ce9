// Stand-in for Minecraft's RecipeHolder (net.minecraft.world.item.crafting.RecipeHolder): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A recipe with its id (the data file's location). */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
