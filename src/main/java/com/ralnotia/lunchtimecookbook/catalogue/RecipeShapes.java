/*
 * Reads grid dimensions from shaped recipes and tells vanilla ingredients from custom ones;
 * StackConversions uses the latter to decide whether an ingredient's tag can be read.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;

/** Recipe shape and ingredient helpers. */
public final class RecipeShapes {
    /** Grid size of a shaped recipe. */
    public record ShapeSize(int width, int height) {
    }

    private RecipeShapes() {
    }

    /** Null for anything but a {@link ShapedRecipe}. */
    public static @Nullable ShapeSize toShapeSize(final Recipe<?> recipe) {
        // Shapeless and non-crafting recipes give null, so callers treat the recipe as having no
        // fixed grid.
        return recipe instanceof ShapedRecipe shaped
                ? new ShapeSize(shaped.getWidth(), shaped.getHeight())
                : null;
    }

    /** True for non-custom ingredients. */
    public static boolean isVanillaIngredient(final Ingredient ingredient) {
        return !ingredient.isCustom();
    }
}
