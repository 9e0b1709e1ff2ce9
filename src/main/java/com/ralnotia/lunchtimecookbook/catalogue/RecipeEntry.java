package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/**
 * A recipe and its id.
 */
public record RecipeEntry(ResourceLocation id, Recipe<?> recipe) {
}
