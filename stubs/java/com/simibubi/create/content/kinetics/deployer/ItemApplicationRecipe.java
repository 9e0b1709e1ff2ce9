// Stand-in for Create's ItemApplicationRecipe (com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe): a plain replacement written from the mod's call sites.
package com.simibubi.create.content.kinetics.deployer;

import java.util.function.Supplier;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** A held item applied to a processed item: the first ingredient is processed, the second is held. */
public class ItemApplicationRecipe extends ProcessingRecipe<RecipeInput, ProcessingRecipeParams> {
    public ItemApplicationRecipe(Supplier<? extends RecipeType<?>> type, Supplier<? extends RecipeSerializer<?>> serializer, ProcessingRecipeParams params) {
        super(type, serializer, params);
    }

    public Ingredient getProcessedItem() {
        return params.ingredients().get(0);
    }

    public Ingredient getRequiredHeldItem() {
        return params.ingredients().get(1);
    }

    /** Whether the held item stays in hand instead of being used up. */
    public boolean shouldKeepHeldItem() {
        return params.keepHeldItem();
    }
}
