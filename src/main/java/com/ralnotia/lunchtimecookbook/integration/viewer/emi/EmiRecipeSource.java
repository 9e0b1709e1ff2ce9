/*
 * Adapts EMI's recipe manager into the catalogue's recipe model, turning each EMI recipe into a
 * CookbookRecipe with inputs, tools, outputs and a category label. A pass calls reset to snapshot the
 * manager and its recipe list, then forEachRecipe to walk that snapshot, giving every recipe a
 * RecipeRef through recipeKey. Later, lookup resolves a RecipeRef against the live manager, either
 * by direct id or through an index of unkeyed recipes built once per manager instance.
 * getChangeStamp and getFingerprint give cheap and full change signals read from the live manager, and
 * all conversions funnel through buildRecipe, toIngredient and toStackEntry.
 */
package com.ralnotia.lunchtimecookbook.integration.viewer.emi;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;
import com.ralnotia.lunchtimecookbook.catalogue.ConversionContext;
import com.ralnotia.lunchtimecookbook.catalogue.EmiConversions;
import com.ralnotia.lunchtimecookbook.catalogue.HashMix;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIngredient;
import com.ralnotia.lunchtimecookbook.catalogue.Label;
import com.ralnotia.lunchtimecookbook.catalogue.Mods;
import com.ralnotia.lunchtimecookbook.catalogue.Profiler;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeConsumer;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeEntry;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeRef;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeSource;
import com.ralnotia.lunchtimecookbook.catalogue.ResourceLocations;
import com.ralnotia.lunchtimecookbook.catalogue.ResultStack;
import com.ralnotia.lunchtimecookbook.catalogue.StackConversions;
import com.ralnotia.lunchtimecookbook.catalogue.StackKey;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeMerger;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiCraftingRecipe;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.EmiRecipeManager;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Recipe source backed by EMI's recipe manager.
 */
public final class EmiRecipeSource implements RecipeSource {
    /**
     * Manager captured by reset and used by forEachRecipe, so a pass sees one manager even if EMI
     * replaces it mid-pass.
     */
    private EmiRecipeManager manager;

    @Override
    public String getName() {
        return "emi";
    }

    @Override
    public boolean isAvailable() {
        // True once EMI's manager exists and holds recipes.
        EmiRecipeManager manager = EmiApi.getRecipeManager();
        // A null manager or an empty list both count as not ready, so callers can wait until EMI
        // has finished loading.
        return manager != null && !manager.getRecipes().isEmpty();
    }

    @Override
    public long getChangeStamp() {
        EmiRecipeManager manager = EmiApi.getRecipeManager();
        if (manager == null) {
            return 0L;
        }
        // Moves when the manager is replaced or its recipe count changes.
        return ((long) System.identityHashCode(manager) << 20) ^ manager.getRecipes().size();
    }

    /**
     * Snapshot read by forEachRecipe and getRecipeCount; it stays empty until reset runs, so the
     * count is 0 before the first reset.
     */
    private List<EmiRecipe> recipes = List.of();
    /**
     * Manager the lookup caches were built for; compared by identity, so a replaced manager forces
     * both caches to be rebuilt.
     */
    private @Nullable EmiRecipeManager lastManager;

    @Override
    public void reset() {
        // Snapshot the current manager and a copy of its recipe list for this pass.
        manager = EmiApi.getRecipeManager();
        recipes = manager == null ? List.of() : List.copyOf(manager.getRecipes());
    }

    @Override
    public int getRecipeCount() {
        // The count is the snapshot size, so it only changes after another reset.
        return recipes.size();
    }

    @Override
    public void forEachRecipe(RecipeConsumer consumer) {
        EmiRecipeManager manager = this.manager;
        if (manager == null) {
            return;
        }
        // Category labels are cached per pass by instance, so each category's workstation icons
        // are gathered once per pass rather than once per recipe.
        IdentityHashMap<EmiRecipeCategory, Label> categoryCache = new IdentityHashMap<>();
        // Occurrence counts per recipe key, local to this pass.
        Map<String, Integer> seen = new HashMap<>();
        for (EmiRecipe emiRecipe : recipes) {
            Profiler.increment("recipes.inspected.emi");
            // A recipe that fails to convert is skipped; the rest still go through.
            CookbookRecipe built;
            try {
                RecipeRef ref = recipeKey(emiRecipe, seen);
                built = ref == null
                    ? null
                    : buildRecipe(emiRecipe, manager, categoryCache, ref);
            } catch (RuntimeException | LinkageError exception) {
                LunchtimeCookbook.LOGGER.debug(
                    "Skipping EMI recipe {}: {}",
                    emiRecipe.getClass().getName(),
                    exception.toString()
                );
                continue;
            }
            if (built != null) {
                consumer.accept(built);
            }
        }
    }

    /**
     * Builds the key for a recipe: its EMI id, the id of the recipe backing it,
     * or a synthetic key from its category and first output. The occurrence
     * counter in {@code seen} tells apart recipes that share a key.
     */
    private static @Nullable RecipeRef recipeKey(EmiRecipe recipe, Map<String, Integer> seen) {
        ResourceLocation id = recipe.getId();
        RecipeRef.RecipeSource source;
        String refId;
        // Key sources are tried in a fixed order: the EMI id, then the backing recipe's id, then a
        // synthetic key. indexUnkeyed relies on the same order through this method.
        if (id != null) {
            source = RecipeRef.RecipeSource.EMI;
            refId = id.toString();
        } else {
            // Without its own id, a recipe keys by the recipe backing it, if any.
            RecipeEntry backed = findBackedRecipe(recipe);
            if (backed != null) {
                source = RecipeRef.RecipeSource.EMI_BACKED;
                refId = backed.id().toString();
            } else {
                List<EmiStack> outputs = recipe.getOutputs();
                if (outputs == null || outputs.isEmpty()) {
                    // A recipe with neither an id, a backing recipe nor an output gets no key, and
                    // the pass drops it.
                    return null;
                }
                EmiRecipeCategory category = recipe.getCategory();
                ResourceLocation categoryId = category != null
                    ? category.getId()
                    : ResourceLocations.fromParts("emi", "unknown");
                String outputId = outputs.get(0).getId() != null
                    ? outputs.get(0).getId().toString()
                    : "unknown";
                source = RecipeRef.RecipeSource.EMI_SYNTHETIC;
                refId = RecipeMerger.sanitizePath(
                    categoryId.getNamespace() + "/" + categoryId.getPath() + "/" + outputId);
            }
        }
        // The same key can come up more than once, so each key also carries
        // its occurrence index within the pass.
        int index = seen.merge(source.ordinal() + "|" + refId, 1, Integer::sum) - 1;
        return new RecipeRef(source, refId, index);
    }

    /** The recipe backing this EMI recipe, or null when there is none or it cannot be resolved. */
    private static @Nullable RecipeEntry findBackedRecipe(EmiRecipe recipe) {
        try {
            // Any runtime failure during conversion is treated as "no backing recipe", so callers
            // fall back to the synthetic key or a null id.
            return EmiConversions.toRecipeEntry(recipe);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    // Lookup caches, reset whenever EMI's recipe manager changes.
    private final Map<EmiRecipeCategory, Label> categoryCache = new IdentityHashMap<>();
    /**
     * Built lazily on the first unkeyed lookup, then reused until the manager instance changes.
     */
    private @Nullable Map<String, List<EmiRecipe>> unkeyedIndex;

    @Override
    public @Nullable CookbookRecipe lookup(RecipeRef ref) {
        if (ref.source() != RecipeRef.RecipeSource.EMI
            && ref.source() != RecipeRef.RecipeSource.EMI_BACKED
                && ref.source() != RecipeRef.RecipeSource.EMI_SYNTHETIC) {
            // Refs from other origins are not handled by this source.
            return null;
        }
        EmiRecipeManager manager = EmiApi.getRecipeManager();
        if (manager == null) {
            return null;
        }
        if (manager != lastManager) {
            lastManager = manager;
            categoryCache.clear();
            unkeyedIndex = null;
        }
        EmiRecipe emiRecipe = null;
        // Only the first occurrence of an EMI id can be fetched straight from the manager; later
        // duplicates of that id must go through the index.
        boolean keyed = ref.source() == RecipeRef.RecipeSource.EMI && ref.ordinal() == 0;
        if (keyed) {
            ResourceLocation id = ResourceLocation.tryParse(ref.id());
            emiRecipe = id == null ? null : manager.getRecipe(id);
            // Only accept an exact id match
            if (emiRecipe != null && !id.equals(emiRecipe.getId())) {
                // If the manager returns a recipe for the id but its own id differs, the match is
                // rejected and null is returned. The unkeyed index is not tried.
                emiRecipe = null;
            }
            Profiler.increment("emi.lookups.keyed");
        }
        if (emiRecipe == null && !keyed) {
            if (unkeyedIndex == null) {
                unkeyedIndex = indexUnkeyed(manager);
            }
            List<EmiRecipe> inBucket = unkeyedIndex.get(ref.source().ordinal() + "|" + ref.id());
            // The index leaves out EMI refs with ordinal 0, so the EMI bucket starts at ordinal 1
            // and needs a shift. An EMI ref with ordinal 2 reads entry 1, while a backed or
            // synthetic ref with ordinal 2 reads entry 2.
            int offset = ref.source() == RecipeRef.RecipeSource.EMI
                ? ref.ordinal() - 1 : ref.ordinal();
            // An ordinal past the bucket's end, for example because recipes were removed since the
            // ref was made, gives null instead of an exception.
            emiRecipe = inBucket != null && offset >= 0 && offset < inBucket.size()
                ? inBucket.get(offset) : null;
            Profiler.increment("emi.lookups.unkeyed");
        }
        return emiRecipe == null ? null : buildRecipe(emiRecipe, manager, categoryCache, ref);
    }

    /**
     * The unkeyed EMI recipes by their key, in registry order per bucket, so
     * the nth entry of a bucket carries position n. One scan per manager
     * instead of a whole-registry rescan per lookup.
     */
    private static Map<String, List<EmiRecipe>> indexUnkeyed(EmiRecipeManager manager) {
        Profiler.Sample sample = Profiler.start();
        // Occurrence counts, computed the same way the pass computes them.
        Map<String, Integer> seen = new HashMap<>();
        Map<String, List<EmiRecipe>> index = new HashMap<>();
        for (EmiRecipe recipe : manager.getRecipes()) {
            RecipeRef ref = recipeKey(recipe, seen);
            // The skip condition matches lookup's keyed test, so the index holds only refs that
            // lookup cannot resolve by id.
            if (ref == null || (ref.source() == RecipeRef.RecipeSource.EMI && ref.ordinal() == 0)) {
                continue;
            }
            index.computeIfAbsent(ref.source().ordinal() + "|" + ref.id(), bucket -> new ArrayList<>(1)).add(recipe);
        }
        Profiler.endStage("emi.scan unkeyed (once per EMI reload)", sample);
        return index;
    }

    /**
     * A fingerprint of the recipe list: every recipe's id and category are
     * hashed and summed, then mixed with the recipe count. When the
     * {@code lunchtimecookbook.fingerprint.dump} property is set, the entries
     * are also written to a TSV file.
     */
    @Override
    public long getFingerprint() {
        EmiRecipeManager manager = EmiApi.getRecipeManager();
        if (manager == null) {
            return 0L;
        }
        long fingerprint = 0L;
        List<EmiRecipe> entries = manager.getRecipes();
        String fingerprintDump = System.getProperty("lunchtimecookbook.fingerprint.dump", "");
        // A blank or absent property turns dumping off, and then dumpLines stays null.
        List<String> dumpLines = fingerprintDump.isBlank() ? null : new ArrayList<>();
        for (EmiRecipe recipe : entries) {
            ResourceLocation id = recipe.getId();
            EmiRecipeCategory category = recipe.getCategory();
            if (dumpLines != null) {
                dumpLines.add((category == null ? "-" : category.getId()) + "\t" + id + "\t" + recipe.getClass().getName());
            }
            // The per-recipe hashes are summed, and addition is commutative, so the fingerprint
            // does not depend on recipe order. Overflow just wraps. Fixed constants stand in for a
            // missing id or category.
            fingerprint += HashMix.mix(
                (id == null ? 2654435769L : id.hashCode()) * 1000003L
                    + (category == null ? 17L : category.getId().hashCode()));
        }
        if (dumpLines != null) {
            // Sorting makes the dump file independent of registry order, matching the order-free
            // sum.
            java.util.Collections.sort(dumpLines);
            try {
                Files.write(Path.of(fingerprintDump + ".emi.tsv"), dumpLines);
            } catch (Exception ignored) {
                // the dump is best effort
            }
        }
        // Adding the count tells apart lists whose hash sums happen to be equal but whose sizes
        // differ.
        return HashMix.mix(fingerprint + entries.size());
    }

    private @Nullable CookbookRecipe buildRecipe(EmiRecipe emiRecipe, EmiRecipeManager recipeManager, Map<EmiRecipeCategory, Label> categoryCache, RecipeRef ref) {
        List<EmiStack> outputs = emiRecipe.getOutputs();
        if (outputs == null || outputs.isEmpty()) {
            // Nothing was produced, so there is nothing worth remembering.
            return null;
        }
        EmiRecipeCategory category = emiRecipe.getCategory();
        // A recipe with no category is kept under a marker id.
        ResourceLocation type = category != null
            ? category.getId()
            : ResourceLocations.fromParts("emi", "unknown");
        RecipeEntry backed = findBackedRecipe(emiRecipe);
        // A backed recipe reports the original recipe's type when it is known.
        ResourceLocation recipeType = type;
        if (backed != null) {
            ResourceLocation originalType = ConversionContext.resolveKey(backed.recipe());
            // A resolved type in the "unknown" namespace is ignored, and the EMI category id is
            // kept.
            if (!"unknown".equals(originalType.getNamespace())) {
                recipeType = originalType;
            }
        }

        ResourceLocation recipeId = emiRecipe.getId();
        if (recipeId == null && backed != null) {
            recipeId = backed.id();
        }
        if (recipeId == null) {
            // The last fallback builds a path from the ref id and its 1-based occurrence, so
            // ordinal 0 gives "…/1" and the second duplicate gives "…/2".
            recipeId = ResourceLocations.fromParts(
                RecipeMerger.SYNTHETIC_NAMESPACE,
                ref.id() + "/" + (ref.ordinal() + 1)
            );
        }
        CookbookRecipe.RecipeBuilder builder =
            CookbookRecipe.builder(recipeId, recipeType, IntegrationSource.EMI)
                .withOriginal(emiRecipe)
                .withVirtual(backed == null)
                .withRef(ref);
        if (category != null) {
            try {
                // A failure to render the name leaves the category name unset instead of dropping
                // the recipe.
                builder.withTitle(category.getName().getString());
            } catch (RuntimeException ignored) {
            }
        }

        List<EmiIngredient> inputs = emiRecipe.getInputs();
        // Only a shaped crafting recipe with exactly nine inputs is laid out as a 3 by 3 grid.
        // Shapeless recipes and other sizes become a flat input list.
        boolean grid = emiRecipe instanceof EmiCraftingRecipe crafting
            && !crafting.shapeless
            && inputs.size() == 9;
        if (grid) {
            builder.grid(3, 3);
            for (EmiIngredient input : inputs) {
                // Empty slots are kept as empty ingredients, so each input keeps its grid
                // position. The flat branch below drops them instead.
                builder.input(toIngredient(input, RecipeIngredient.IngredientRole.INPUT, true));
            }
        } else {
            for (EmiIngredient input : inputs) {
                RecipeIngredient ingredient =
                    toIngredient(input, RecipeIngredient.IngredientRole.INPUT, false);
                if (ingredient != null) {
                    builder.input(ingredient);
                }
            }
        }
        // Catalysts are added as tools.
        List<EmiIngredient> catalysts = emiRecipe.getCatalysts();
        if (catalysts != null) {
            for (EmiIngredient catalyst : catalysts) {
                RecipeIngredient ingredient =
                    toIngredient(catalyst, RecipeIngredient.IngredientRole.TOOL, false);
                if (ingredient != null) {
                    builder.tool(ingredient);
                }
            }
        }

        for (EmiStack output : outputs) {
            // Each output keeps its own EMI amount; toStackEntry raises items to at least 1 and
            // fluids to at least 0.
            ResultStack stack = toStackEntry(output, output.getAmount());
            if (stack != null) {
                builder.output(stack);
            }
        }

        if (category != null) {
            // The label comes from whichever cache the caller passed in: the per-pass map from
            // forEachRecipe or the field cleared on manager change in lookup.
            builder.station(categoryCache.computeIfAbsent(category, current -> buildCategory(current, recipeManager)));
        }

        // The builder decides validity, so a recipe whose outputs all failed to convert may still
        // be rejected here.
        return builder.isValid() ? builder.build() : null;
    }

    private static Label buildCategory(EmiRecipeCategory category, EmiRecipeManager recipeManager) {
        List<ResultStack> icons = new ArrayList<>();
        List<EmiIngredient> workstations = recipeManager.getWorkstations(category);
        if (workstations != null) {
            for (EmiIngredient workstation : workstations) {
                for (EmiStack stack : workstation.getEmiStacks()) {
                    ResultStack candidate = toStackEntry(stack, 1L);
                    // Workstation stacks with the same key are added once, keeping the first one
                    // seen; icons use an amount of 1.
                    if (candidate != null && icons.stream().noneMatch(existing -> existing.key().equals(candidate.key()))) {
                        icons.add(candidate);
                    }
                }
            }
        }
        String title = null;
        try {
            // A name that throws leaves the title null, and the label is still built with its
            // icons.
            title = category.getName().getString();
        } catch (RuntimeException ignored) {
        }
        return new Label(icons, title);
    }

    private static @Nullable RecipeIngredient toIngredient(EmiIngredient input, RecipeIngredient.IngredientRole role, boolean includeEmpty) {
        if (input == null || input.isEmpty()) {
            // In grid mode an empty slot becomes an empty ingredient of amount 1 so the slot count
            // stays at nine. Otherwise it is dropped.
            return includeEmpty ? RecipeIngredient.of(List.of(), 1L, role) : null;
        }
        List<EmiStack> entries = input.getEmiStacks();
        // Only the first variant decides whether the ingredient is a fluid, and an ingredient with
        // no variants counts as an item.
        boolean fluid = !entries.isEmpty() && entries.get(0).getKey() instanceof Fluid;
        long amount = input.getAmount();
        // Variants are expanded lazily.
        return new RecipeIngredient(
            () -> {
                List<ResultStack> result = new ArrayList<>();
                // The stacks are read again from the input when the supplier runs, not from the
                // entries list captured above.
                for (EmiStack entry : input.getEmiStacks()) {
                    ResultStack stack = toStackEntry(entry, amount);
                    if (stack != null) {
                        result.add(stack);
                    }
                }
                return result;
            },
            fluid ? Mods.asLong(amount) : amount,
            role,
            fluid ? StackKey.StackKind.FLUID : StackKey.StackKind.ITEM,
            null,
            input.getChance()
        );
    }

    /**
     * Converts one EMI stack to a {@link ResultStack}, or null when it is empty
     * or neither a known item nor a registered fluid.
     */
    private static @Nullable ResultStack toStackEntry(EmiStack stack, long amount) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        Object key = stack.getKey();
        if (key instanceof Item item) {
            StackKey stackKey = StackConversions.itemKey(item);
            if (stackKey == null) {
                return null;
            }
            // Item amounts are raised to at least 1, so an amount of 0 becomes 1.
            return ResultStack.of(stackKey, Math.max(1L, amount), EmiConversions.componentPatchOf(stack), stack.getChance());
        }
        if (key instanceof Fluid fluid) {
            ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
            return id == null ? null : ResultStack.of(
                StackKey.fluid(id),
                Math.max(0L, Mods.asLong(amount)),
                EmiConversions.componentPatchOf(stack),
                stack.getChance()
            );
        }
        // Keys that are neither an Item nor a Fluid are dropped, which can leave an ingredient
        // with fewer variants or a recipe with fewer outputs.
        return null;
    }
}
