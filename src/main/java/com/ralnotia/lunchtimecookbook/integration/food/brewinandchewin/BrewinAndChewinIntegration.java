/*
 * Converts Brewin' and Chewin' keg recipes into the catalogue's CookbookRecipe form. register binds each
 * recipe class to a builder function. Each builder starts from ConversionContext.convert, then
 * adds ingredients, results and the keg as workstation. It returns null when the recipe cannot be
 * shown. Fermenting recipes may yield a fluid, and their item output is used only as a fallback;
 * pouring recipes turn a keg fluid, plus an optional container, into an item.
 */
package com.ralnotia.lunchtimecookbook.integration.food.brewinandchewin;

import com.ralnotia.lunchtimecookbook.catalogue.ConversionContext;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationEntry;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.CulinaryProcess;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRegistrar;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.ResultStack;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;
import com.ralnotia.lunchtimecookbook.catalogue.Translation;

import net.minecraft.resources.ResourceLocation;

import umpaz.brewinandchewin.common.crafting.KegFermentingRecipe;
import umpaz.brewinandchewin.common.crafting.KegPouringRecipe;
import umpaz.brewinandchewin.common.utility.AbstractedFluidStack;

/**
 * Brewin' and Chewin' integration: converts keg fermenting and keg pouring recipes.
 */
public final class BrewinAndChewinIntegration implements IntegrationEntry {

    /** The keg block's location; the workstation for every recipe converted here. */
    private static final ResourceLocation kegLocation = ResourceLocation.fromNamespaceAndPath(
            "brewinandchewin", "keg");

    @Override
    public void register(final RecipeRegistrar registrar) {

        // Each lambda casts to the same class it is registered under.
        registrar.addByClass(KegFermentingRecipe.class, (recipe, context) -> toFermentingBuilder((KegFermentingRecipe) recipe, context));
        registrar.addByClass(KegPouringRecipe.class, (recipe, context) -> toPouringBuilder((KegPouringRecipe) recipe, context));
    }

    /**
     * Fermentation: item inputs plus an optional fluid, made for a duration at a
     * temperature, yielding a fluid or, failing that, an item.
     */
    private static CookbookRecipe.RecipeBuilder toFermentingBuilder(final KegFermentingRecipe recipe, final ConversionContext ctx) {

        final var builder = ctx.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.FERMENTING)
                .input(StackConversions.groupIngredients(recipe.getIngredients()))
                .station(ConversionContext.ofItemIds(kegLocation))
                .time(recipe.getFermentTime())
                .experience(recipe.getExperience());

        // Every fluid the ingredient can stand for becomes one alternative of a single input.
        recipe.getFluidIngredient().ifPresent(fluid -> {

            // The amount is read once in loader units and shared by every alternative and by the
            // group itself.
            final long drawAmount = fluid.loaderAmount();
            final var alternatives = fluid.ingredient().displayStacks();


            // An ingredient with no display stacks adds nothing rather than an empty group.
            if (alternatives.isEmpty()) {

                return;
            }


            builder.addIngredient(StackConversions.mappedGroup(alternatives, stack -> toIngredientStack(stack, drawAmount), drawAmount, RecipeIngredient.IngredientRole.INPUT, null));
        });

        // Only the left side of the result is read; otherwise the builder gets no fluid result
        // here and the item fallback below applies.
        recipe.getResult().ifLeft(result -> {

            // The amount is in the result's own unit and is converted to loader units before
            // building the stack; an empty result yields null and is skipped.
            final var stack = result.isEmpty()
                    ? null
                    : toIngredientStack(result, result.unit().convertToLoader(result.amount()));


            if (stack != null) {

                builder.output(stack);
            }
        });


        // If the fluid result did not make the builder valid, the item output resolved through the
        // registry access is tried instead.
        if (!builder.isValid()) {

            final var item = StackConversions.toItemAmount(recipe.getResultItem(ctx.getRegistryAccess()));

            if (item != null) {

                builder.output(item);
            }
        }

        // The temperature note is added even to an invalid builder, but that builder is then
        // dropped by returning null.
        builder.note(Translation.of("note.lunchtimecookbook.brewinandchewin.temperature", recipe.getTemperature()));

        return builder.isValid() ? builder : null;
    }

    /**
     * Pouring: a fluid drawn from the keg, optionally into a container, yielding an item.
     */
    private static CookbookRecipe.RecipeBuilder toPouringBuilder(final KegPouringRecipe recipe, final ConversionContext ctx) {

        final var output = StackConversions.toItemAmount(recipe.getOutput());
        final var fluid = recipe.getRawFluid();


        // A pouring recipe needs a convertible output item and a non-empty fluid, or it is
        // dropped.
        if (output == null || fluid == null || fluid.isEmpty()) {

            return null;
        }


        // The stack amount comes from getLoaderAmount, not from the fluid stack's own amount.
        final var drawnFrom = toIngredientStack(fluid, recipe.getLoaderAmount());


        // fluidAmount can still return null, which also drops the recipe.
        if (drawnFrom == null) {

            return null;
        }


        final var builder = ctx.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.BREWING)
                .addIngredient(RecipeIngredient.ofStack(drawnFrom, RecipeIngredient.IngredientRole.INPUT))
                .output(output)
                .station(ConversionContext.ofItemIds(kegLocation));

        final var container = StackConversions.toItemAmount(recipe.getContainer());

        if (container != null) {

            // The container always counts as one item, whatever its stack size, and takes the
            // CONTAINER role rather than INPUT.
            builder.addIngredient(RecipeIngredient.ofStack(container.withAmount(1), RecipeIngredient.IngredientRole.CONTAINER));
        }

        // No isValid check here: the input and output were both confirmed non-null above.
        return builder;
    }

    /**
     * Converts a fluid, amount and component patch into a stack via
     * {@link StackConversions#fluidAmount}.
     */
    private static ResultStack toIngredientStack(final AbstractedFluidStack stack, final long loaderAmount) {

        // Only the fluid and component patch are taken from the stack; the amount comes from the
        // caller, already in loader units.
        return StackConversions.fluidAmount(stack.fluid(), loaderAmount, stack.componentPatch());
    }
}
