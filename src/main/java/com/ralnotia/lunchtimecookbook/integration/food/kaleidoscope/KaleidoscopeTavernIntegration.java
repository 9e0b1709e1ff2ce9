/*
 * Converts Kaleidoscope Tavern barrel and pressing tub recipes into catalogue recipe builders.
 * register maps each recipe class to a lambda that casts the recipe and delegates to a static
 * converter. Both converters start from context.convert and list the matching block in the mod's
 * namespace as catalyst. Barrel recipes require an item result and add their time, fluid and
 * carrier only when present. Pressing tub recipes require an input and are returned only when the
 * builder passes isValid.
 */
package com.ralnotia.lunchtimecookbook.integration.food.kaleidoscope;

import com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.BarrelRecipe;
import com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.PressingTubRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationEntry;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe.RecipeBuilder;
import com.ralnotia.lunchtimecookbook.catalogue.CulinaryProcess;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRegistrar;
import com.ralnotia.lunchtimecookbook.catalogue.ConversionContext;
import com.ralnotia.lunchtimecookbook.catalogue.ResultStack;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;

import net.minecraft.resources.ResourceLocation;

/**
 * Integration entry for the optional Kaleidoscope Tavern mod.
 *
 * Converts pressing tub recipes and barrel fermentation, the latter with optional time and fluid
 * input.
 */
public final class KaleidoscopeTavernIntegration implements IntegrationEntry {

    private static final String MOD_ID = "kaleidoscope_tavern";

    @Override
    public void register(RecipeRegistrar registrar) {
        registrar.addByClass(BarrelRecipe.class, (recipe, context) -> convertBarrel((BarrelRecipe) recipe, context));
        registrar.addByClass(PressingTubRecipe.class, (recipe, context) -> convertPressingTub((PressingTubRecipe) recipe, context));
    }

    private static RecipeBuilder convertBarrel(BarrelRecipe recipe, ConversionContext context) {
        // An item result is required; without one, no fermenting recipe is built.
        ResultStack output = StackConversions.toItemAmount(recipe.result());
        if (output == null) {
            return null;
        }
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.FERMENTING)
                .input(StackConversions.groupIngredients(recipe.ingredients()))
                .output(output)
                .station(ConversionContext.ofItemIds(ResourceLocation.fromNamespaceAndPath(MOD_ID, "barrel")));
        // A unit time of 0 or less leaves the builder's time unset.
        if (recipe.unitTime() > 0) {
            builder.time(recipe.unitTime());
        }
        // The fluid is converted with amount 0 and null; when that yields null, no fluid
        // ingredient is added.
        ResultStack fluid = StackConversions.fluidAmount(recipe.fluid(), 0L, null);
        if (fluid != null) {
            builder.addIngredient(RecipeIngredient.ofStack(fluid, RecipeIngredient.IngredientRole.INPUT));
        }
        // The null check comes before isEmpty, and a present carrier is shown as one unit in the
        // CONTAINER role.
        if (recipe.carrier() != null && !recipe.carrier().isEmpty()) {
            builder.addIngredient(StackConversions.ingredientGroup(recipe.carrier(), 1L, RecipeIngredient.IngredientRole.CONTAINER));
        }
        return builder;
    }

    private static RecipeBuilder convertPressingTub(PressingTubRecipe recipe, ConversionContext context) {
        // The input is required; a null or empty ingredient returns null before any conversion
        // starts.
        if (recipe.getIngredient() == null || recipe.getIngredient().isEmpty()) {
            return null;
        }
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.PRESSING)
                .input(StackConversions.ingredientInput(recipe.getIngredient()))
                .station(ConversionContext.ofItemIds(ResourceLocation.fromNamespaceAndPath(MOD_ID, "pressing_tub")));
        // Both outputs are optional. The fluid uses the recipe's own amount and the item is the
        // result stack, and each is added only when its conversion yields a stack. The final
        // isValid test decides whether the builder is returned.
        ResultStack fluid = StackConversions.fluidAmount(recipe.getFluid(), recipe.getFluidAmount(), null);
        if (fluid != null) {
            builder.output(fluid);
        }
        ResultStack result = StackConversions.toItemAmount(recipe.getResult());
        if (result != null) {
            builder.output(result);
        }
        return builder.isValid() ? builder : null;
    }
}
