/*
 * Reads every recipe JEI has loaded into the catalogue's CookbookRecipe form, spreading the work over
 * many calls. tick wraps prepareSlice in profiling. prepareSlice walks the categories and opens a
 * CategoryCursor for each, and the cursor passes one recipe at a time to buildRecipe, which turns
 * slot views into inputs, tool ingredients and outputs through convertSlot and convertIngredient.
 * The recipe manager, focus group and synthetic counters are shared by the outer loop and the
 * cursor, and they are set up only when a new scan begins. Results collect in collected and reach
 * forEachRecipe and getRecipeCount only when a whole scan completes.
 */
package com.ralnotia.lunchtimecookbook.integration.viewer.jei;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.JeiConversions;
import com.ralnotia.lunchtimecookbook.catalogue.Label;
import com.ralnotia.lunchtimecookbook.catalogue.Profiler;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeConsumer;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeMerger;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRef;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeSource;
import com.ralnotia.lunchtimecookbook.catalogue.ResourceLocations;
import com.ralnotia.lunchtimecookbook.catalogue.ResultStack;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link RecipeSource} backed by JEI's own {@link IRecipeManager} — every
 * recipe of every category JEI has loaded.
 *
 * <p>Each recipe is converted from its layout's slot views: input slots become
 * inputs, catalyst slots become tool ingredients and the displayed ingredients
 * of the output slots become outputs. Recipes without a JEI registry name get a
 * synthetic id, numbered per recipe type.
 *
 * <p>Scanning is done in time-budgeted slices through {@link #tick}: a cursor
 * over the categories and their recipes is kept between calls, and a finished
 * scan replaces the recipe list in one swap.
 *
 * <p>{@link #isAvailable()} reports whether JEI's runtime is available; the
 * runtime version changes each time JEI starts or stops.
 */
public final class JeiRecipeSource implements RecipeSource {
    @Override
    public String getName() {
        return "jei";
    }

    @Override
    public boolean isPaused() {
        // Returns true unconditionally; the answer does not depend on the scan state.
        return true;
    }

    @Override
    public boolean isAvailable() {
        // True whenever JEI has handed over a runtime, whether or not a scan has run yet.
        return CookbookJeiPlugin.getRuntime() != null;
    }

    @Override
    public long getChangeStamp() {
        // The int version is widened to long; it changes on every JEI start and stop, so a caller
        // comparing it with a stored value can tell that the runtime was replaced.
        return CookbookJeiPlugin.getRuntimeVersion();
    }

    /**
     * The published result of the last finished scan. It is only replaced as a whole at the end of
     * prepareSlice, or emptied when there is no runtime, so readers never see a half-built list.
     */
    private final List<CookbookRecipe> recipes = new ArrayList<>();
    /** Recipes accumulated during an in-progress scan; swapped into {@link #recipes} on completion. */
    final List<CookbookRecipe> collected = new ArrayList<>();

    /** Cursor over the loaded categories — null when no scan is in progress. */
    @Nullable
    private Iterator<IRecipeCategory<?>> categories;
    /** The category currently being drained. */
    @Nullable
    private CategoryCursor<?> currentCategory;

    /**
     * Taken from the runtime when a scan begins and used by every CategoryCursor and buildRecipe
     * call until that scan ends; they are not cleared when the scan finishes.
     */
    IRecipeManager recipeManager;
    IFocusGroup focusGroup;
    /** Per-recipe-type occurrence counter backing the {@code jei\u2026} synthetic ids. */
    final Map<String, Integer> syntheticCounts = new HashMap<>();

    /** Runs a complete scan (or finishes the one in progress) without a time limit. */
    @Override
    public void reset() {
        // With Long.MAX_VALUE, prepareSlice keeps the deadline unbounded and drains every
        // category, so this returns only after the swap into recipes is done.
        tick(Long.MAX_VALUE);
    }

    /** Catalogue boundary: forget the cursor/scratch state; keep {@link #recipes}. */
    @Override
    public void onUnload() {
        // A null category iterator is what prepareSlice treats as "start a new scan", so the next
        // tick begins again from the first category.
        categories = null;
        currentCategory = null;
        collected.clear();
    }

    @Override
    public boolean tick(long budgetNanos) {
        // The finally block records the sample even when prepareSlice throws.
        final var sample = Profiler.start();
        try {
            return prepareSlice(budgetNanos);
        } finally {
            Profiler.endStage("jei.prepare slice (client thread)", sample);
        }
    }

    /**
     * Scan as a resumable state machine. Each call opens the runtime/category
     * cursor on first entry, drains the current category's recipes, advances to
     * the next category, and returns once the {@code budgetNanos} deadline is
     * reached — leaving the cursor in place so the next call picks up where it
     * stopped. {@code Long.MAX_VALUE} means no deadline.
     *
     * @return {@code true} once the scan is complete and {@link #recipes} swapped;
     *         {@code false} on a timeout with state preserved.
     */
    private boolean prepareSlice(long budgetNanos) {
        // Adding Long.MAX_VALUE to nanoTime would overflow to a negative deadline and end the loop
        // at once, so the unlimited case is passed through unchanged.
        final long deadline = budgetNanos == Long.MAX_VALUE
                ? Long.MAX_VALUE
                : System.nanoTime() + budgetNanos;
        if (this.categories == null) {
            final var jei = CookbookJeiPlugin.getRuntime();
            // A new scan starts from empty scratch state, so synthetic numbering restarts at 1 for
            // every recipe type.
            collected.clear();
            syntheticCounts.clear();
            currentCategory = null;
            // Without a runtime the scan finishes at once with no recipes, which also drops any
            // earlier result.
            if (jei == null) {
                recipes.clear();
                return true;
            }
            this.recipeManager = jei.getRecipeManager();
            this.focusGroup = jei.getJeiHelpers().getFocusFactory().getEmptyFocusGroup();
            // The category lookup is materialised into a list, and that list's iterator is the
            // cursor that survives between slices.
            this.categories = this.recipeManager.createRecipeCategoryLookup().get()
                    .toList().iterator();
        }

        // The deadline is checked before every step, so a slice can overrun by at most one recipe
        // or one category setup. If the budget is already spent on entry, no work is done and
        // false is returned.
        while (System.nanoTime() < deadline) {
            // The open category is drained first; the loop moves to the next category, or
            // finishes, only when this one is empty.
            if (this.currentCategory != null && this.currentCategory.hasMoreRecipes()) {
                this.currentCategory.processNextRecipe();
                continue;
            }
            // All categories are drained: collected is published as the new recipes, and the
            // cursor is cleared so the next tick starts a fresh scan.
            if (!this.categories.hasNext()) {
                recipes.clear();
                recipes.addAll(collected);
                collected.clear();
                this.categories = null;
                this.currentCategory = null;
                return true;
            }
            final var category = this.categories.next();
            try {
                // Building a cursor asks the recipe manager for the category's catalysts and
                // recipes. A failure there skips only that category, because currentCategory stays
                // null and the loop moves on.
                currentCategory = new CategoryCursor<>(category);
            } catch (final RuntimeException | LinkageError e) {
                LunchtimeCookbook.LOGGER.warn("Skipping JEI category {}: {}", category.getClass().getName(), e.toString());
                currentCategory = null;
            }
        }
        return false;
    }

    /**
     * A resumable drain of a single JEI category's recipes, one recipe per call,
     * together with the category's catalysts.
     *
     * @param <T> the recipe class for the drained category.
     */
    final class CategoryCursor<T> {
        final IRecipeCategory<T> category;
        final ResourceLocation recipeType;
        /**
         * One shared label for the category's catalyst items, attached to every recipe built from
         * this category.
         */
        final Label catalysts;
        final Iterator<T> recipes;

        CategoryCursor(final IRecipeCategory<T> category) {
            this.category = category;
            recipeType = category.getRecipeType().getUid();

            // Catalyst stacks that StackConversions cannot convert are dropped. Each one kept has
            // its amount forced to 1, so a displayed stack of 64 furnaces counts as one.
            final var catalystItems = new ArrayList<ResultStack>();
            recipeManager.createRecipeCatalystLookup(category.getRecipeType())
                    .getItemStack()
                    .forEach(stack -> {
                        final var item = StackConversions.toItemAmount(stack);
                        if (item != null) catalystItems.add(item.withAmount(1L));
                    });
            catalysts = new Label(catalystItems, category.getTitle().getString());
            // The recipe iterator is taken once here and consumed one element per
            // processNextRecipe call, across slices.
            recipes = recipeManager.createRecipeLookup(category.getRecipeType()).get().iterator();
        }

        boolean hasMoreRecipes() {
            return recipes.hasNext();
        }

        void processNextRecipe() {
            // next is called before the try, so a recipe is consumed even when converting it
            // fails, and the loop cannot stall on it.
            final T recipe = recipes.next();
            try {
                final var built = buildRecipe(recipeManager, category, recipe, focusGroup,
                        recipeType, catalysts, syntheticCounts);
                // Recipes that buildRecipe rejects with null are dropped without logging.
                if (built != null) collected.add(built);
            } catch (final RuntimeException | LinkageError e) {
                // One bad recipe must not abort the loop.
                LunchtimeCookbook.LOGGER.debug("Skipping JEI recipe in {}: {}", recipeType, e.toString());
            }
        }
    }

    @Override
    public int getRecipeCount() {
        // The number of recipes from the last completed scan, or 0 before any scan has finished.
        return recipes.size();
    }

    @Override
    public void forEachRecipe(final RecipeConsumer consumer) {
        // Only the published list is handed out; recipes still in collected from an unfinished
        // scan are not visited.
        Profiler.add("recipes.inspected.jei", recipes.size());
        for (final CookbookRecipe recipe : recipes) consumer.accept(recipe);
    }

    /**
     * Builds a {@link CookbookRecipe} from one JEI recipe, or {@code null} if no layout
     * can be made for it, its layout has no output slots or the result is not
     * valid. Inputs and catalysts are read from the slot views; outputs from the
     * layout's output slots.
     */
    <T> CookbookRecipe buildRecipe(
            final IRecipeManager manager,
            final IRecipeCategory<T> category,
            final T recipe,
            final IFocusGroup focusGroup,
            final ResourceLocation recipeType,
            final Label catalysts,
            final Map<String, Integer> syntheticCounts) {
        // Laying out the recipe with the empty focus group gives its unfocused view; an empty
        // result means JEI could not lay it out.
        final var drawable = manager.createRecipeLayoutDrawable(category, recipe, focusGroup);
        if (drawable.isEmpty()) return null;
        final var slots = drawable.get().getRecipeSlotsView();

        // Skip layouts without output slots.
        final var outputSlots = slots.getSlotViews(RecipeIngredientRole.OUTPUT);
        if (outputSlots.isEmpty()) return null;

        // Recipes without a JEI registry name get a synthetic id, numbered per recipe type.
        final var registryName = category.getRegistryName(recipe);
        final ResourceLocation id;
        if (registryName != null) {
            id = registryName;
        } else {
            final var pageKey = RecipeMerger.sanitizePath(
                    recipeType.getNamespace() + "/" + recipeType.getPath());
            // merge returns the count after adding 1, so within one recipe type the first recipe
            // without a name gets index 1, the second gets 2, and so on, in scan order.
            final int index = syntheticCounts.merge(pageKey, 1, Integer::sum);
            id = ResourceLocations.fromParts(RecipeMerger.SYNTHETIC_NAMESPACE,
                    "jei/" + pageKey + "/" + index);
        }
        // The ref ordinal is always 0 here; unnamed recipes are told apart by the per-type counter
        // in their id instead.
        final int sourceOrdinal = 0;

        final var builder = CookbookRecipe
                .builder(id, recipeType, IntegrationSource.JEI)
                .withRef(new RecipeRef(RecipeRef.RecipeSource.JEI, id.toString(), sourceOrdinal))
                .withVirtual(!(recipe instanceof Recipe<?>)) // not an MC recipe — external viewer page
                .withTitle(category.getTitle().getString())
                .station(catalysts)
                .withOriginal(recipe);

        // Inputs from ingredient slots.
        for (final var slot : slots.getSlotViews(RecipeIngredientRole.INPUT)) {
            // Each input slot becomes one ingredient whose alternatives are all the stacks the
            // slot can show.
            final var ing = convertSlot(slot, RecipeIngredient.IngredientRole.INPUT);
            if (ing != null) builder.input(ing);
        }
        // Catalyst slots become tool ingredients.
        for (final var slot : slots.getSlotViews(RecipeIngredientRole.CATALYST)) {
            final var ing = convertSlot(slot, RecipeIngredient.IngredientRole.TOOL);
            if (ing != null) builder.tool(ing);
        }

        // Real outputs from the layout's output slots.
        outputSlots.forEach(slot -> slot.getDisplayedIngredient().ifPresent(typed -> {
            final var out = convertIngredient(typed);
            if (out != null) builder.output(out);
        }));

        // The builder's own validity check is the last filter; an invalid recipe gives null, which
        // processNextRecipe drops.
        return builder.isValid() ? builder.build() : null;
    }

    /**
     * Collapses a JEI ingredient slot's alternatives into one {@link RecipeIngredient}
     * whose amount is the first alternative's, or {@code null} when none converts.
     */
    private static RecipeIngredient convertSlot(final IRecipeSlotView slot, final RecipeIngredient.IngredientRole role) {
        // Alternatives keep the slot's order, so the first convertible one sets the amount: a slot
        // showing 2 coal and then 3 charcoal gives amount 2, with both as alternatives.
        final var alternatives = new ArrayList<ResultStack>();
        slot.getAllIngredients().forEach(typed -> {
            final var stack = convertIngredient(typed);
            if (stack != null) alternatives.add(stack);
        });
        if (alternatives.isEmpty()) return null;
        return RecipeIngredient.of(alternatives, alternatives.get(0).amount(), role);
    }

    /**
     * Converts a typed JEI ingredient to an amount-bearing {@link ResultStack}:
     * item stacks directly, any other ingredient through {@link JeiConversions}.
     */
    private static ResultStack convertIngredient(final ITypedIngredient<?> typed) {
        // Item stacks are tried first. Any other ingredient, fluids included, goes to
        // JeiConversions, and callers skip a null result.
        final var item = typed.getIngredient(VanillaTypes.ITEM_STACK);
        if (item.isPresent()) return StackConversions.toItemAmount(item.get());
        return JeiConversions.toFluidIngredient(typed);
    }
}
