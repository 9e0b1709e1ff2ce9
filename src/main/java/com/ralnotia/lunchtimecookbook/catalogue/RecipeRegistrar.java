/*
 * Gives an integration three ways to contribute: an adapter for a recipe-type location, an adapter
 * for a recipe class, and a food-block predicate.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Registrar handed to integration entries during loading. */
public interface RecipeRegistrar {
    void addByLocation(ResourceLocation recipeType, RecipeAdapter adapter);
    void addByClass(Class<?> recipeClass, RecipeAdapter adapter);
    void addBlockPredicate(Predicate<Block> predicate);
}
