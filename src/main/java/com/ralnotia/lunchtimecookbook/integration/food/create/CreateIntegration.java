/*
 * Converts every Create processing recipe through one registration on the shared base class. The
 * recipe id decides everything type-specific. A path in Create's namespace is looked up in
 * stationsByPath to pick the category and workstation blocks, and some paths add notes.
 * Item-application recipes list their processed and held items separately; all other recipes use
 * the grouped ingredient list. Fluid inputs, chance-scaled item results, fluid results, duration
 * and heat notes follow. A builder that is still invalid is returned as null.
 */
package com.ralnotia.lunchtimecookbook.integration.food.create;

import com.ralnotia.lunchtimecookbook.catalogue.ConversionContext;
import com.ralnotia.lunchtimecookbook.catalogue.FluidConversions;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationEntry;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.CulinaryProcess;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRegistrar;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;
import com.ralnotia.lunchtimecookbook.catalogue.Translation;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.HeatCondition;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import net.minecraft.resources.ResourceLocation;

/**
 * Create integration.
 *
 * <p>Registers one conversion against Create's shared base type, {@link ProcessingRecipe},
 * and picks the process and workstations from the recipe id's path.
 */
public final class CreateIntegration implements IntegrationEntry {

    /**
     * The process a recipe type stands for and the ids of the blocks that perform it.
     */
    record Station(CulinaryProcess process, String... stations) {
    }

    /**
     * The process-to-station mapping, keyed by the path of a Create recipe id.
     */
    private static final java.util.Map<String, Station> stationsByPath = java.util.Map.ofEntries(
            java.util.Map.entry("mixing", new Station(CulinaryProcess.MIXING, "create:mechanical_mixer", "create:basin")),
            java.util.Map.entry("compacting", new Station(CulinaryProcess.PRESSING, "create:mechanical_press", "create:basin")),
            java.util.Map.entry("pressing", new Station(CulinaryProcess.PRESSING, "create:mechanical_press")),
            java.util.Map.entry("milling", new Station(CulinaryProcess.MILLING, "create:millstone")),
            java.util.Map.entry("crushing", new Station(CulinaryProcess.MILLING, "create:crushing_wheel")),
            java.util.Map.entry("cutting", new Station(CulinaryProcess.CUTTING, "create:mechanical_saw", "sliceanddice:slicer")),
            java.util.Map.entry("filling", new Station(CulinaryProcess.MACHINE, "create:spout")),
            java.util.Map.entry("emptying", new Station(CulinaryProcess.MACHINE, "create:item_drain")),
            java.util.Map.entry("splashing", new Station(CulinaryProcess.MACHINE, "create:encased_fan")),
            java.util.Map.entry("haunting", new Station(CulinaryProcess.MACHINE, "create:encased_fan")),
            java.util.Map.entry("deploying", new Station(CulinaryProcess.MACHINE, "create:deployer")),
            java.util.Map.entry("item_application", new Station(CulinaryProcess.CRAFTING)),
            java.util.Map.entry("sandpaper_polishing", new Station(CulinaryProcess.MACHINE, "create:sand_paper")));

    @Override
    public void register(final RecipeRegistrar registrar) {

        // A single entry covers ProcessingRecipe; the cast restores its type parameters as
        // wildcards.
        registrar.addByClass(ProcessingRecipe.class, (recipe, ctx) -> toProcessingBuilder((ProcessingRecipe<?, ?>) recipe, ctx));
    }

    /**
     * The shared processing shape.
     *
     * <p>Stations are looked up by path only for recipes in Create's own namespace.
     */
    private static CookbookRecipe.RecipeBuilder toProcessingBuilder(final ProcessingRecipe<?, ?> recipe,
                                                       final ConversionContext context) {

        // For an id such as create:milling, the path milling selects the millstone station. Any
        // other namespace, or a path missing from the map, gives null.
        final var key = context.recipeKey(recipe);
        final var station = "create".equals(key.getNamespace()) ? stationsByPath.get(key.getPath()) : null;
        // Without a station the category falls back to MACHINE.
        final var builder = context.convert(recipe, IntegrationSource.MOD_ADAPTER)
                .category(station != null ? station.process() : CulinaryProcess.MACHINE);

        // The processed item and the held item replace the grouped ingredients. The held item
        // counts as 1 and is a TOOL when the recipe keeps it, or an INPUT when it is consumed.
        if (recipe instanceof final ItemApplicationRecipe deploying) {

            builder.addIngredient(StackConversions.ingredientGroup(deploying.getProcessedItem(), 1, RecipeIngredient.IngredientRole.INPUT));
            builder.addIngredient(StackConversions.ingredientGroup(deploying.getRequiredHeldItem(), 1,
                    deploying.shouldKeepHeldItem()
                            ? RecipeIngredient.IngredientRole.TOOL
                            : RecipeIngredient.IngredientRole.INPUT));
        } else {

            builder.input(StackConversions.groupIngredients(recipe.getIngredients()));
        }

        // Each fluid ingredient becomes one group of all its matching fluids at the ingredient's
        // amount.
        for (final var fluid : recipe.getFluidIngredients()) {

            builder.addIngredient(FluidConversions.fluidGroup(java.util.List.of(fluid.getFluids()), fluid.amount(), RecipeIngredient.IngredientRole.INPUT, null));
        }

        // Item results carry a chance.
        for (final var output : recipe.getRollableResults()) {

            // The roll chance goes along with the stack so the conversion can scale it; a stack
            // that converts to null is skipped.
            final var stack = StackConversions.toItemAmountScaled(output.getStack(), output.getChance());

            if (stack != null) {

                builder.output(stack);
            }
        }

        for (final var fluid : recipe.getFluidResults()) {

            final var stack = FluidConversions.fromFluidStack(fluid);

            if (stack != null) {

                builder.output(stack);
            }
        }

        // A duration of zero or less is left unset rather than recorded.
        if (recipe.getProcessingDuration() > 0) {

            builder.time(recipe.getProcessingDuration());
        }

        final var heat = recipe.getRequiredHeat();

        // Any heat condition other than HEATED or SUPERHEATED adds no note.
        if (heat == HeatCondition.HEATED) {

            builder.note(Translation.of("note.lunchtimecookbook.create.heated"));
        } else if (heat == HeatCondition.SUPERHEATED) {

            builder.note(Translation.of("note.lunchtimecookbook.create.superheated"));
        }

        // Station ids are parsed from the table's strings. A station with no ids, such as
        // item_application, falls back to the context's toast icons, as an unmatched recipe does.
        if (station != null && station.stations().length > 0) {

            final var items = new ResourceLocation[station.stations.length];

            for (int index = 0; index < items.length; index++) {

                items[index] = ResourceLocation.parse(station.stations[index]);
            }


            builder.station(ConversionContext.ofItemIds(items));
        } else {

            builder.station(context.getToastIcons(recipe));
        }


        // These path checks don't test the namespace, so any id whose path is exactly splashing or
        // haunting gets the note.
        if ("splashing".equals(key.getPath())) {

            builder.note(Translation.of("note.lunchtimecookbook.create.splashing"));
        }

        if ("haunting".equals(key.getPath())) {

            builder.note(Translation.of("note.lunchtimecookbook.create.haunting"));
        }


        // Returns null when the builder is not valid, so the recipe is left out.
        return builder.isValid() ? builder : null;
    }
}
