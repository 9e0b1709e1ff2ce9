/*
 * Turns Farmer's Delight cooking pot and cutting board recipes into catalogue recipe builders, and
 * marks the mod's feast and pie blocks for block registration. register maps each recipe class to
 * a lambda that casts the generic recipe and passes it, with the shared ConversionContext, to a
 * static converter. Each converter starts from context.convert so the source recipe is carried
 * along, then fills in category, inputs, outputs and catalysts. A converter returns null instead
 * of a builder when the recipe has nothing usable to show. No state is kept between calls apart
 * from the two constant catalyst ids.
 */
package com.ralnotia.lunchtimecookbook.integration.food.farmersdelight;

import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationEntry;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe.RecipeBuilder;
import com.ralnotia.lunchtimecookbook.catalogue.CulinaryProcess;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRegistrar;
import com.ralnotia.lunchtimecookbook.catalogue.ConversionContext;
import com.ralnotia.lunchtimecookbook.catalogue.ResultStack;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;
import com.ralnotia.lunchtimecookbook.catalogue.Translation;

import net.minecraft.resources.ResourceLocation;

import vectorwing.farmersdelight.common.block.FeastBlock;
import vectorwing.farmersdelight.common.block.PieBlock;
import vectorwing.farmersdelight.common.crafting.CookingPotRecipe;
import vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe;
import vectorwing.farmersdelight.common.crafting.ingredient.ChanceResult;

/**
 * Integration entry for the optional Farmer's Delight mod ({@code farmersdelight}).
 *
 * Conversions:
 * <ul>
 *   <li>{@link CookingPotRecipe} -> {@link CulinaryProcess#COOKING}: the recipe's grouped
 *       ingredients, its output, the output container as a container ingredient, the cook time,
 *       the experience, the cooking pot as catalyst and the note
 *       {@code note.lunchtimecookbook.needs_heat_source}.</li>
 *   <li>{@link CuttingBoardRecipe} -> {@link CulinaryProcess#CUTTING}: the first ingredient as
 *       input, the tool, every rollable result weighted by its chance, and the cutting board as
 *       catalyst.</li>
 *   <li>{@link FeastBlock} / {@link PieBlock} blocks are registered through a block predicate.</li>
 * </ul>
 */
public final class FarmersDelightIntegration implements IntegrationEntry {

    /**
     * Catalyst id attached to every cooking pot conversion; it is built once and shared by all
     * calls.
     */
    private static final ResourceLocation COOKING_POT_ID = ResourceLocation.fromNamespaceAndPath("farmersdelight", "cooking_pot");

    /**
     * Catalyst id attached to every cutting board conversion.
     */
    private static final ResourceLocation CUTTING_BOARD_ID = ResourceLocation.fromNamespaceAndPath("farmersdelight", "cutting_board");

    @Override
    public void register(RecipeRegistrar registrar) {
        // The cast holds only because the registrar dispatches by this class; the lambda itself
        // does no type check.
        registrar.addByClass(CookingPotRecipe.class, (recipe, context) -> convertCookingPot((CookingPotRecipe) recipe, context));
        registrar.addByClass(CuttingBoardRecipe.class, (recipe, context) -> convertCuttingBoard((CuttingBoardRecipe) recipe, context));
        // Blocks matching this predicate are registered alongside the recipe converters;
        // subclasses of either block type match too.
        registrar.addBlockPredicate(block -> block instanceof FeastBlock || block instanceof PieBlock);
    }

    /** Cooking pot: the recipe's grouped ingredients cooked over a heat source into its output. */
    private static CookbookRecipe.RecipeBuilder convertCookingPot(CookingPotRecipe recipe, ConversionContext context) {
        // Recipes without a usable output are skipped.
        ResultStack output = StackConversions.toItemAmount(recipe.getResultItem(context.getRegistryAccess()));
        if (output == null) {
            return null;
        }
        // The output is resolved before the builder is started, so a null output returns early
        // without calling context.convert.
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.COOKING)
                .input(StackConversions.groupIngredients(recipe.getIngredients()))
                .output(output)
                .station(ConversionContext.ofItemIds(COOKING_POT_ID))
                .time(recipe.getCookTime())
                .experience(recipe.getExperience())
                .note(Translation.of("note.lunchtimecookbook.needs_heat_source"));
        ResultStack container = StackConversions.toItemAmount(recipe.getOutputContainer());
        // The container is optional: when its conversion yields null, no container ingredient is
        // added. Its amount is forced to 1 whatever the stack holds, so a stack of 2 bowls still
        // shows as one bowl.
        if (container != null) {
            // A single output container is listed as a container ingredient.
            builder.addIngredient(RecipeIngredient.ofStack(container.withAmount(1L), RecipeIngredient.IngredientRole.CONTAINER));
        }
        return builder;
    }

    /**
     * Cutting board: a knife/tool plus an input processed down into the rollable outputs.
     */
    private static CookbookRecipe.RecipeBuilder convertCuttingBoard(CuttingBoardRecipe recipe, ConversionContext context) {
        // Only the first ingredient is read, so an empty list must return here before get(0) would
        // throw IndexOutOfBoundsException.
        if (recipe.getIngredients().isEmpty()) {
            return null;
        }
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.CUTTING)
                .input(StackConversions.ingredientInput(recipe.getIngredients().get(0)))
                .station(ConversionContext.ofItemIds(CUTTING_BOARD_ID));
        // An empty tool ingredient adds no tool slot; the recipe keeps its input, catalyst and
        // outputs.
        if (!recipe.getTool().isEmpty()) {
            builder.tool(StackConversions.ingredientGroup(recipe.getTool(), 1L, RecipeIngredient.IngredientRole.TOOL));
        }
        // Each rollable result is passed with its chance so the shown amount reflects the roll.
        // Results whose conversion yields null are dropped and the rest are kept.
        for (ChanceResult result : recipe.getRollableResults()) {
            ResultStack output = StackConversions.toItemAmountScaled(result.stack(), result.chance());
            if (output != null) {
                builder.output(output);
            }
        }
        // Outputs are only added conditionally, so a builder that fails isValid is returned as
        // null rather than handed back.
        return builder.isValid() ? builder : null;
    }
}
