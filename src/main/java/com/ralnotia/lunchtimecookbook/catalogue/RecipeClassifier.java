/*
 * Turns a recipe index into one ItemUsage record per item, in passes that share a per-recipe flag
 * map. Recipes are flagged first as excluded or matched. Seed keys are then gathered from the
 * results of non-excluded recipes. A breadth-first walk gives each reachable ingredient its hop
 * distance from those seeds. Finally each item's kinds, categories, preparation status, usage
 * counts and chain-break flag are tallied. Every later pass skips excluded recipes, so the flag
 * map must be complete before anything reads it.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayDeque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Builds per-item usage records from the recipe index: which recipe kinds and
 * categories produce an item, how far it sits from the seed items along the
 * ingredient chain, and how often it is used by other recipes.
 */
public final class RecipeClassifier {

    /** Minimum output/input worth ratio for the chain-break check. */
    static final float RATIO = 1.5F;
    /** Minimum absolute worth gain for the chain-break check. */
    static final int MIN_GAP = 2;

    // Bit flags packed into one map entry per recipe.
    /** The recipe's type is never culinary; the recipe is ignored. */
    private static final int FLAG_EXCLUDED = 1;
    /** The recipe's main result matches the seed predicate, or its type is always culinary. */
    private static final int FLAG_MATCHED = 2;

    private RecipeClassifier() {
    }

    /** Classifies with every item's worth at 0, so no chain break is detected. */
    public static Map<StackKey, ItemUsage> classify(
            RawRecipeIndex index,
            Predicate<StackKey> seedItem,
            Predicate<StackKey> stopItem,
            Predicate<StackKey> preparationMatch,
            ItemRules rules,
            int maxRecipeHops) {
        return classify(index, seedItem, stopItem, preparationMatch, key -> 0, rules, maxRecipeHops);
    }

    /**
     * Classifies every item in the index into a per-item usage record.
     *
     * @param maxRecipeHops distance at which the source chain stops expanding
     * @param stopItem items past which the source chain does not expand
     * @param preparationMatch matches ingredient keys that mark an item as a preparation
     * @param worthOf worth of an item key, used for the chain-break check
     */
    public static Map<StackKey, ItemUsage> classify(
            RawRecipeIndex index,
            Predicate<StackKey> seedItem,
            Predicate<StackKey> stopItem,
            Predicate<StackKey> preparationMatch,
            ToIntFunction<StackKey> worthOf,
            ItemRules rules,
            int maxRecipeHops) {
        // Hop distance per item key. Only the first distance written for a key is kept, and
        // because the queue is first-in first-out that is its smallest distance.
        Map<StackKey, Integer> sourceDistance = new HashMap<>();
        ArrayDeque<StackKey> queue = new ArrayDeque<>();
        Set<StackKey> seedKeys = new HashSet<>();

        // Per-recipe flags, keyed by identity.
        IdentityHashMap<CookbookRecipe, Integer> recipeFlags =
                new IdentityHashMap<>(index.recipeCount() * 2);
        // Every recipe from allRecipes gets an entry. Later lookups for recipes returned by
        // recipesProducing and recipesRequiring depend on those being the same objects, because a
        // missing entry makes get return null and the int unboxing throw.
        for (CookbookRecipe recipe : index.allRecipes()) {
            ItemRules.RecipeTypeRule type = rules.recipeTypeOf(recipe.type());
            // A type that recipeTypeOf returns as null is neither excluded nor included, so
            // seedItem alone decides whether its recipe is matched.
            boolean exclude = type != null
                    && type.culinary() == ItemRules.CulinaryPolicy.NEVER;
            boolean include = type != null
                    && type.culinary() == ItemRules.CulinaryPolicy.ALWAYS;
            ResultStack result = recipe.result();
            // FLAG_MATCHED looks only at the main result, while seed keys below come from every
            // result. A recipe with no main result is never matched, even when its type is ALWAYS.
            boolean matched = result != null && (include || seedItem.test(result.key()));
            recipeFlags.put(recipe,
                    (exclude ? FLAG_EXCLUDED : 0) | (matched ? FLAG_MATCHED : 0));
        }
        // Seed keys are the matching results of every recipe that is not excluded.
        for (CookbookRecipe recipe : index.allRecipes()) {
            if ((recipeFlags.get(recipe) & FLAG_EXCLUDED) != 0) {
                continue;
            }
            for (ResultStack out : recipe.results()) {
                // A key produced by several recipes is stored once, because seedKeys is a set.
                if (seedItem.test(out.key())) {
                    seedKeys.add(out.key());
                }
            }
        }
        // The ingredients of the seed keys' recipes start the source chain at distance 1.
        for (StackKey seedKey : seedKeys) {
            for (CookbookRecipe recipe : index.recipesProducing(seedKey)) {
                if ((recipeFlags.get(recipe) & FLAG_EXCLUDED) != 0) {
                    continue;
                }
                for (RecipeIngredient ingredient : recipe.ingredients()) {
                    for (ResultStack input : ingredient.resolveStacks()) {
                        // Every alternative stack of an ingredient gets distance 1, and a key
                        // already recorded keeps its earlier distance.
                        if (!sourceDistance.containsKey(input.key())) {
                            sourceDistance.put(input.key(), 1);
                            queue.add(input.key());
                        }
                    }
                }
            }
        }

        // Source chain: breadth-first through recipe ingredients, up to the hop
        // limit and not past stop items.
        while (!queue.isEmpty()) {
            final StackKey current = queue.poll();
            final int distance = sourceDistance.get(current);
            // Items at the hop limit and stop items keep their recorded distance but add nothing
            // further. With maxRecipeHops 3, distances stop at 3; with 1 or less, the distance-1
            // items are never expanded.
            if (distance >= maxRecipeHops || stopItem.test(current)) {
                continue;
            }
            for (CookbookRecipe recipe : index.recipesProducing(current)) {
                if ((recipeFlags.get(recipe) & FLAG_EXCLUDED) != 0) {
                    continue;
                }
                for (RecipeIngredient ingredient : recipe.ingredients()) {
                    for (ResultStack input : ingredient.resolveStacks()) {
                        if (!sourceDistance.containsKey(input.key())) {
                            sourceDistance.put(input.key(), distance + 1);
                            queue.add(input.key());
                        }
                    }
                }
            }
        }
        Map<StackKey, ItemUsage> usages = new HashMap<>();
        for (StackKey ref : index.allItems()) {
            EnumSet<CulinaryProcess> kinds = EnumSet.noneOf(CulinaryProcess.class);
            boolean preparationOf = false;
            EnumSet<RecipeCategory> rootCategories = EnumSet.noneOf(RecipeCategory.class);
            for (CookbookRecipe recipe : index.recipesProducing(ref)) {
                if ((recipeFlags.get(recipe) & FLAG_EXCLUDED) != 0) {
                    continue;
                }
                // isIgnoredFor drops a recipe for this item only; the same recipe still counts for
                // other items.
                if (recipe.isIgnoredFor(ref)) {
                    continue;
                }
                kinds.add(recipe.category());
                ItemRules.RecipeTypeRule type = rules.recipeTypeOf(recipe.type());
                if (type != null) {
                    rootCategories.addAll(type.categories());
                }
                // An ALWAYS type marks the item as a preparation outright. Otherwise the recipe's
                // kind must be a preparation kind and at least one ingredient stack must match
                // preparationMatch.
                if (type != null
                        && type.culinary() == ItemRules.CulinaryPolicy.ALWAYS) {
                    preparationOf = true;
                } else if (recipe.category().isPreparation()
                        && matchesPreparation(recipe, preparationMatch)) {
                    preparationOf = true;
                }
            }
            int matched = 0;
            int totalUses = 0;
            boolean chainBreaks = false;
            // A worth of 0 or less disables the chain-break check for this item.
            int worth = worthOf.applyAsInt(ref);
            for (CookbookRecipe recipe : index.recipesRequiring(ref)) {
                int flags = recipeFlags.get(recipe);
                if ((flags & FLAG_EXCLUDED) != 0) {
                    continue;
                }
                // totalUses counts every non-excluded recipe from recipesRequiring, while matched
                // counts only those that also carry FLAG_MATCHED.
                totalUses++;
                if (!chainBreaks && worth > 0
                        && (recipe.category() == CulinaryProcess.COOKING
                                || recipe.category() == CulinaryProcess.BAKING)
                        && recipe.ingredientCount() == 1) {
                    // A single-input cooking or baking step whose result is worth
                    // clearly more than this item breaks the chain.
                    ResultStack out = recipe.result();
                    int outWorth = out == null ? 0 : worthOf.applyAsInt(out.key());
                    // Both thresholds must hold. For worth 4 the ratio needs outWorth of at least
                    // ceil(6.0) = 6 and the gap needs 6, so 6 breaks the chain. For worth 1 the
                    // ratio needs only 2 but the gap needs 3, so for cheap items the gap decides.
                    // A result equal to the item itself never counts.
                    if (out != null && !out.key().equals(ref)
                            && outWorth >= Math.ceil(worth * RATIO)
                            && outWorth - worth >= MIN_GAP) {
                        chainBreaks = true;
                    }
                }
                if ((flags & FLAG_MATCHED) != 0) {
                    matched++;
                }
            }
            // Items the walk never reached get source distance 0. The tool/container count is the raw size
            // of recipesWithCatalyst and does not skip excluded recipes.
            usages.put(ref, new ItemUsage(
                    kinds,
                    preparationOf,
                    rootCategories,
                    matched,
                    sourceDistance.getOrDefault(ref, 0),
                    index.recipesWithCatalyst(ref).size(),
                    totalUses,
                    chainBreaks));
        }
        return usages;
    }

    /**
     * Whether any stack of any ingredient of the recipe matches the predicate.
     */
    private static boolean matchesPreparation(CookbookRecipe recipe,
            Predicate<StackKey> preparationMatch) {
        // Returns on the first matching stack, so a recipe with no ingredients or only empty stack
        // lists yields false.
        for (RecipeIngredient ingredient : recipe.ingredients()) {
            for (ResultStack stack : ingredient.resolveStacks()) {
                if (preparationMatch.test(stack.key())) {
                    return true;
                }
            }
        }
        return false;
    }
}
