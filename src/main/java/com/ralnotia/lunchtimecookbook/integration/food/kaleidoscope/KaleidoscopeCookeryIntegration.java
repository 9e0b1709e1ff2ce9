/*
 * Converts Kaleidoscope Cookery recipes from seven machine types into catalogue recipe builders,
 * and marks the mod's food blocks for block registration. register maps each recipe class to a
 * lambda that casts the recipe and delegates to a static converter. The steamer lambda and the
 * bamboo tray converter share convertSimpleRecipe for single-input, single-output recipes, and the
 * pot and stockpot converters share addContainerInput for their carrier. resourceId builds every
 * catalyst id in the one namespace. A converter returns null when a required output or input is
 * missing, and converters that add outputs in a loop return null unless the builder passes
 * isValid.
 */
package com.ralnotia.lunchtimecookbook.integration.food.kaleidoscope;

import com.github.ysbbbbbb.kaleidoscopecookery.api.recipe.soupbase.ISoupBase;
import com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBiteBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.output.RandomOutput;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.BambooTrayRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.ChoppingBoardRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.MillstoneRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.PotRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.SteamerRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.StockpotRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.TeapotRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.soupbase.SoupBaseManager;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationEntry;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe.RecipeBuilder;
import com.ralnotia.lunchtimecookbook.catalogue.CulinaryProcess;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRegistrar;
import com.ralnotia.lunchtimecookbook.catalogue.ConversionContext;
import com.ralnotia.lunchtimecookbook.catalogue.ResultStack;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;
import com.ralnotia.lunchtimecookbook.catalogue.Translation;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

/**
 * Integration entry for the optional Kaleidoscope Cookery mod.
 *
 * Converts pot, stockpot, chopping board, steamer, bamboo tray, teapot and millstone recipes and
 * registers the mod's food blocks through a block predicate.
 */
public final class KaleidoscopeCookeryIntegration implements IntegrationEntry {

    /**
     * Namespace used for every catalyst id that resourceId builds.
     */
    private static final String MOD_ID = "kaleidoscope_cookery";

    @Override
    public void register(RecipeRegistrar registrar) {
        registrar.addByClass(PotRecipe.class, (recipe, context) -> convertPot((PotRecipe) recipe, context));
        registrar.addByClass(StockpotRecipe.class, (recipe, context) -> convertStockpot((StockpotRecipe) recipe, context));
        registrar.addByClass(ChoppingBoardRecipe.class, (recipe, context) -> convertChoppingBoard((ChoppingBoardRecipe) recipe, context));
        // The steamer has no converter of its own: its ingredient, result and cook ticks go
        // straight into the shared single-input path under COOKING, with the steamer as catalyst.
        registrar.addByClass(SteamerRecipe.class, (recipe, context) -> {
            SteamerRecipe steamerRecipe = (SteamerRecipe) recipe;
            return convertSimpleRecipe(context, recipe, steamerRecipe.getIngredient(), steamerRecipe.getResult(),
                    "steamer", CulinaryProcess.COOKING, steamerRecipe.getCookTick());
        });
        registrar.addByClass(BambooTrayRecipe.class, (recipe, context) -> convertBambooTray((BambooTrayRecipe) recipe, context));
        registrar.addByClass(TeapotRecipe.class, (recipe, context) -> convertTeapot((TeapotRecipe) recipe, context));
        registrar.addByClass(MillstoneRecipe.class, (recipe, context) -> convertMillstone((MillstoneRecipe) recipe, context));
        // Matches both food block types, including their subclasses.
        registrar.addBlockPredicate(block -> block instanceof FoodBiteBlock || block instanceof FoodBlock);
    }

    /**
     * Builds an id in the mod's namespace, so the path "pot" becomes kaleidoscope_cookery:pot.
     */
    private static ResourceLocation resourceId(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private static RecipeBuilder convertPot(PotRecipe recipe, ConversionContext context) {
        // The output is resolved first; a null output returns null before any builder is started.
        ResultStack output = StackConversions.toItemAmount(recipe.result());
        if (output == null) {
            return null;
        }
        // Both the pot and the stove are listed as catalysts for every pot recipe.
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.COOKING)
                .input(StackConversions.groupIngredients(recipe.ingredients()))
                .output(output)
                .station(ConversionContext.ofItemIds(resourceId("pot"), resourceId("stove")))
                .time(recipe.time());
        // The carrier is added as a container ingredient only when it is present and not empty;
        // see addContainerInput.
        addContainerInput(builder, recipe.carrier());
        // A stir-fry count of 0 or less adds no note. A count of 3 adds the stir_fry note with 3
        // as its argument.
        if (recipe.stirFryCount() > 0) {
            builder.note(Translation.of("note.lunchtimecookbook.kaleidoscope.stir_fry", recipe.stirFryCount()));
        }
        return builder;
    }

    private static RecipeBuilder convertStockpot(StockpotRecipe recipe, ConversionContext context) {
        ResultStack output = StackConversions.toItemAmount(recipe.result());
        if (output == null) {
            return null;
        }
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.COOKING)
                .input(StackConversions.groupIngredients(recipe.ingredients()))
                .output(output)
                .station(ConversionContext.ofItemIds(resourceId("stockpot"), resourceId("stove")))
                .time(recipe.time());
        // The soup base is optional. If it is absent, if the manager finds no base for it, or if
        // its display stack converts to null, the recipe is kept without a base ingredient.
        if (recipe.soupBase() != null) {
            ISoupBase base = SoupBaseManager.getSoupBase(recipe.soupBase());
            ResultStack displayBase = base == null ? null : StackConversions.toItemAmount(base.getDisplayStack());
            if (displayBase != null) {
                // The base is shown as one unit of its display stack in the INPUT role, separate
                // from the grouped ingredients.
                builder.addIngredient(RecipeIngredient.ofStack(displayBase.withAmount(1L), RecipeIngredient.IngredientRole.INPUT));
            }
        }
        addContainerInput(builder, recipe.carrier());
        return builder;
    }

    private static RecipeBuilder convertChoppingBoard(ChoppingBoardRecipe recipe, ConversionContext context) {
        // Unlike the pot converters there is no early output check here, so a recipe without
        // usable results is caught only by the isValid test at the end.
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.CUTTING)
                .input(StackConversions.ingredientInput(recipe.getIngredient()))
                .station(ConversionContext.ofItemIds(resourceId("chopping_board")));
        // Each result stack becomes its own output; stacks that convert to null are skipped.
        for (ItemStack itemResult : recipe.getResults()) {
            ResultStack output = StackConversions.toItemAmount(itemResult);
            if (output != null) {
                builder.output(output);
            }
        }
        // A cut count of 0 or less adds no note.
        if (recipe.getCutCount() > 0) {
            builder.note(Translation.of("note.lunchtimecookbook.kaleidoscope.cut_count", recipe.getCutCount()));
        }
        return builder.isValid() ? builder : null;
    }

    private static RecipeBuilder convertBambooTray(BambooTrayRecipe recipe, ConversionContext context) {
        // Reuses the single-input path under PRESERVING, with the bamboo tray as catalyst and the
        // duration as time. A null builder passes straight through without a note.
        RecipeBuilder builder = convertSimpleRecipe(context, recipe, recipe.getIngredient(), recipe.getResult(),
                "bamboo_tray", CulinaryProcess.PRESERVING, recipe.getDuration());
        if (builder != null && recipe.getSubtype() != null) {
            // The subtype's enum constant name is lower-cased with Locale.ROOT so the key does not
            // change with the default locale. A constant named ABC would give a key ending in
            // bamboo_tray.abc.
            builder.note(Translation.of("note.lunchtimecookbook.kaleidoscope.bamboo_tray." + recipe.getSubtype().name().toLowerCase(java.util.Locale.ROOT)));
        }
        return builder;
    }

    private static RecipeBuilder convertTeapot(TeapotRecipe recipe, ConversionContext context) {
        ResultStack output = StackConversions.toItemAmount(recipe.result());
        if (output == null) {
            return null;
        }
        // The teapot has one ingredient with a count. Math.max keeps that count at least 1, so 0
        // shows as 1 and 4 stays 4.
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.BREWING)
                .addIngredient(StackConversions.ingredientGroup(recipe.ingredient(), Math.max(1, recipe.ingredientCount()),
                        RecipeIngredient.IngredientRole.INPUT))
                .output(output)
                .station(ConversionContext.ofItemIds(resourceId("teapot")))
                .time(recipe.time());
        // The tea fluid is optional and is looked up in the fluid registry by its id. It is
        // converted with amount 0 and null, and is added as an INPUT ingredient only when the
        // conversion yields a stack.
        if (recipe.teaFluid() != null) {
            ResultStack tea = StackConversions.fluidAmount(BuiltInRegistries.FLUID.get(recipe.teaFluid()), 0L, null);
            if (tea != null) {
                builder.addIngredient(RecipeIngredient.ofStack(tea, RecipeIngredient.IngredientRole.INPUT));
            }
        }
        return builder;
    }

    private static RecipeBuilder convertMillstone(MillstoneRecipe recipe, ConversionContext context) {
        // Millstone recipes have one input and chance-weighted outputs, so this follows the same
        // pattern as the cutting board.
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(CulinaryProcess.MILLING)
                .input(StackConversions.ingredientInput(recipe.ingredient()))
                .station(ConversionContext.ofItemIds(resourceId("millstone")));
        // Each random output is scaled by its chance. Null conversions are skipped, and the final
        // isValid test decides whether the builder is returned.
        for (RandomOutput result : recipe.results()) {
            ResultStack output = StackConversions.toItemAmountScaled(result.stack(), result.chance());
            if (output != null) {
                builder.output(output);
            }
        }
        return builder.isValid() ? builder : null;
    }

    /**
     * Shared path for recipes with one ingredient and one item result. It returns null when the
     * result converts to null or when the input is null or empty, so callers must handle a null
     * builder. Time is set only when it is positive, so a value of 0 or less leaves the builder's
     * time untouched.
     */
    private static RecipeBuilder convertSimpleRecipe(ConversionContext context, Recipe<?> recipe, net.minecraft.world.item.crafting.Ingredient input, ItemStack result, String catalystPath,
            CulinaryProcess category, int time) {
        ResultStack output = StackConversions.toItemAmount(result);
        if (output == null || input == null || input.isEmpty()) {
            return null;
        }
        RecipeBuilder builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(category)
                .input(StackConversions.ingredientInput(input))
                .output(output)
                .station(ConversionContext.ofItemIds(resourceId(catalystPath)));
        if (time > 0) {
            builder.time(time);
        }
        return builder;
    }

    /**
     * Adds the carrier with amount 1 in the CONTAINER role. The null check comes before isEmpty so
     * that a null carrier returns instead of throwing, and an empty carrier adds nothing.
     */
    private static void addContainerInput(RecipeBuilder builder, net.minecraft.world.item.crafting.Ingredient carrier) {
        if (carrier == null || carrier.isEmpty()) {
            return;
        }
        builder.addIngredient(StackConversions.ingredientGroup(carrier, 1L, RecipeIngredient.IngredientRole.CONTAINER));
    }
}
