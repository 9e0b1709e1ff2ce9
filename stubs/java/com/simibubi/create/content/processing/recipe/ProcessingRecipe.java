// Stand-in for Create's ProcessingRecipe (com.simibubi.create.content.processing.recipe.ProcessingRecipe): a plain replacement written from the mod's call sites.
package com.simibubi.create.content.processing.recipe;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/** A recipe a Create machine runs; its type (mixing, milling...) is the process. */
public class ProcessingRecipe<I extends RecipeInput, P extends ProcessingRecipeParams> implements Recipe<I> {
    private final Supplier<? extends RecipeType<?>> type;
    private final Supplier<? extends RecipeSerializer<?>> serializer;
    protected final P params;

    public ProcessingRecipe(Supplier<? extends RecipeType<?>> type, Supplier<? extends RecipeSerializer<?>> serializer, P params) {
        this.type = type;
        this.serializer = serializer;
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return params.ingredients();
    }

    public NonNullList<SizedFluidIngredient> getFluidIngredients() {
        return params.fluidIngredients();
    }

    public List<ProcessingOutput> getRollableResults() {
        return params.results();
    }

    public NonNullList<FluidStack> getFluidResults() {
        return params.fluidResults();
    }

    /** Ticks one run takes; 0 when the machine's speed alone decides. */
    public int getProcessingDuration() {
        return params.processingDuration();
    }

    public HeatCondition getRequiredHeat() {
        return params.requiredHeat();
    }

    /** The first item output. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return params.results().isEmpty() ? ItemStack.EMPTY : params.results().get(0).getStack();
    }

    @Override
    public RecipeType<?> getType() {
        return type.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return serializer.get();
    }
}
