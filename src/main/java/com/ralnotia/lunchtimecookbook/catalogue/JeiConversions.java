/*
 * Turns a JEI typed ingredient into a cookbook fluid stack when it holds a NeoForge fluid stack;
 * other ingredient types map to null, and empty fluids do too through fromFluidStack.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;

import org.jetbrains.annotations.Nullable;

/**
 * JEI ingredient helpers.
 */
public final class JeiConversions {
    private JeiConversions() {
    }

    /** {@code null} when the ingredient is not a non-empty fluid. */
    public static @Nullable ResultStack toFluidIngredient(final ITypedIngredient<?> ingredient) {
        return ingredient.getIngredient(NeoForgeTypes.FLUID_STACK)
                .map(FluidConversions::fromFluidStack)
                .orElse(null);
    }
}
