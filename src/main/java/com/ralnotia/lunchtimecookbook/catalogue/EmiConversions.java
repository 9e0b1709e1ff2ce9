/*
 * Small bridges from EMI's API types into the catalogue's own types: an EMI recipe becomes a
 * RecipeEntry keyed by its backing holder's id, and a stack yields its component patch.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * EMI helpers: backing recipe identity and stack component patches.
 */
public final class EmiConversions {
    private EmiConversions() {
    }

    /** The EMI recipe's own backing-recipe identity, or {@code null} when it has none. */
    public static @Nullable RecipeEntry toRecipeEntry(final EmiRecipe recipe) {
        final RecipeHolder<?> backing = recipe.getBackingRecipe();
        // EMI recipes with no vanilla holder map to null, so callers must skip them.
        return backing == null ? null : new RecipeEntry(backing.id(), backing.value());
    }

    /** The stack's raw component patch, or {@code null} when it has none. */
    public static @Nullable DataComponentPatch componentPatchOf(final EmiStack stack) {
        return stack.getComponentChanges();
    }
}
