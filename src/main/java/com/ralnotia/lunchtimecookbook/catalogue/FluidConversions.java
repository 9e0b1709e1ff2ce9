/*
 * Maps NeoForge fluid stacks onto the cookbook's ResultStack model, either one at a time or as a
 * lazily expanded group of accepted alternatives that share one amount.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/** Converts fluids to the cookbook's stack model. */
public final class FluidConversions {
    private FluidConversions() {
    }

    /**
     * Null for null or empty stacks; otherwise keeps the fluid, its amount and its component patch.
     */
    public static @Nullable ResultStack fromFluidStack(final FluidStack fluidStack) {
        if (fluidStack == null || fluidStack.isEmpty()) {
            return null;
        }
        // The stack's own amount is kept here; fluidAmount clamps negatives to zero and drops
        // unregistered fluids.
        return StackConversions.fluidAmount(fluidStack.getFluid(), fluidStack.getAmount(), fluidStack.getComponentsPatch());
    }

    /**
     * A group of the accepted fluids, converted lazily and deduplicated.
     */
    public static RecipeIngredient fluidGroup(final List<FluidStack> accepted, final long amount, final RecipeIngredient.IngredientRole role, final @Nullable ResourceLocation sourceId) {
        final List<FluidStack> stacks = new ArrayList<>(accepted.size());
        for (final FluidStack stack : accepted) {
            // Copies of the non-empty stacks only.
            if (stack != null && !stack.isEmpty()) {
                // Copying at construction means later changes to the caller's stacks do not alter
                // what the lazy group expands to.
                stacks.add(stack.copy());
            }
        }
        return StackConversions.mappedGroup(stacks, FluidConversions::fromFluidStack, amount, role, sourceId);
    }
}
