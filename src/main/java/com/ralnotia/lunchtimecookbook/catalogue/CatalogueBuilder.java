/*
 * Turns item properties and a merged recipe set into the catalogue index. Each recipe first goes
 * through a RecipeAcceptor, which can also set its category and label. The accepted recipes are
 * indexed, blocks that are cut into food are tagged, and drinkable outputs are collected. Then
 * every item is classified, first by recipe usage and then by FoodClassifier. Baking categories
 * are spread across cut pairs, one entry is built per included item, and related recipes are
 * gathered into the view. itemInfoById is shared and changed along the way: food-block tagging
 * rewrites it before the predicates read it, so that step must come before classification.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds the catalogue's {@link RecipeIndex} from item properties and the merged recipe set:
 * filters recipes, classifies items, assigns categories and collects the recipes the index shows.
 */
public final class CatalogueBuilder {
    /** A candidate food block required by more recipes than this is not treated as one. */
    private static final int MAX_USES = 8;

    /**
     * Item, tag, utensil and recipe-type rules used by every step of the build.
     */
    private final ItemRules rules;
    /**
     * Supplies the configured include and exclude id sets and the chain depth limit for
     * RecipeClassifier.
     */
    private final FoodClassifier.ClassifierConfig settings;
    private final Options options;
    /**
     * Used only by build, which hands it and displayNameMapper to the RecipeIndex wrapper.
     */
    private final Function<StackKey, String> itemNamer;
    private final Function<String, String> displayNameMapper;
    /**
     * Given to each RecipeAcceptor as its check for whether a workstation exists.
     */
    private final Predicate<ResourceLocation> workstationFilter;

    /**
     * Excluded ids and types are rejected by RecipeAcceptor, workstationNames replace label names
     * per recipe type, and showIngredientsInAll is passed on to RecipeIndexBuilder.
     */
    public record Options(Set<ResourceLocation> excludedRecipeIds,
                          Set<ResourceLocation> excludedRecipeTypes,
                          Map<ResourceLocation, String> workstationNames,
                          boolean showIngredientsInAll) {
        /**
         * Excludes nothing, overrides no names and shows ingredients in All.
         */
        public static final Options DEFAULT = new Options(Set.of(), Set.of(), Map.of(), true);
    }

    public CatalogueBuilder(ItemRules rules, FoodClassifier.ClassifierConfig settings, Options options,
                            Function<StackKey, String> itemNamer,
                            Function<String, String> displayNameMapper,
                            Predicate<ResourceLocation> workstationFilter) {
        this.rules = rules;
        this.settings = settings;
        this.options = options;
        this.itemNamer = itemNamer;
        this.displayNameMapper = displayNameMapper;
        this.workstationFilter = workstationFilter;
    }

    /** Result of one build: the index and the recipes it was built over, in the index's view order. */
    public record Result(RecipeStore index, CookbookRecipe[] recipes) {}

    /** Full build; the build duration is measured from {@code buildStartNanos}. */
    public RecipeIndex build(List<ItemProps> itemInfo, RecipeMerger merged,
                             Map<String, Integer> platformCounts, long buildStartNanos) {
        // Full builds pass viewer recipe count -1, fingerprint 0 and no viewer name, and buildResult
        // forwards them unchanged to RecipeIndexBuilder.
        Result result = buildResult(itemInfo, merged, platformCounts, buildStartNanos, -1, 0L, "");
        // The fixed provider gets the recipes as an array in view order, so array positions match
        // the index's recipe positions.
        return new RecipeIndex(result.index(), itemNamer, displayNameMapper,
                RecipeProvider.fixed(result.recipes()));
    }

    /** Creates the recipe-acceptance filter this builder uses. */
    public RecipeAcceptor createFilter() {
        // A fresh acceptor per call; its accepts method also sets category and label on the
        // recipes it passes.
        return new RecipeAcceptor(rules, options, workstationFilter);
    }

    /**
     * Builds the index together with the recipes it was built over, indexed 1:1 with the
     * index's view order.
     */
    public Result buildResult(List<ItemProps> itemInfo, RecipeMerger merged,
                              Map<String, Integer> platformCounts, long buildStartNanos,
                              int viewerRecipeCount, long viewerFingerprint, String viewerName) {
        // Counts recipes the acceptor rejects and is reported as a separate figure in BuildStats.
        int skipped = 0;
        RecipeAcceptor filter = createFilter();
        List<CookbookRecipe> accepted = new ArrayList<>();
        for (CookbookRecipe recipe : merged.all()) {
            // Filtering must come first, because accepts sets recipe categories that
            // findFoodBlockOutputs and recipeOrdering read later.
            if (!filter.accepts(recipe)) {
                skipped++;
            } else {
                accepted.add(recipe);
            }
        }

        // Only accepted recipes are indexed, so rejected recipes never affect classification or
        // the view.
        RawRecipeIndex rawIndex = new RawRecipeIndex(accepted);

        // If two props share an id, the later one wins here, but both stay in itemInfo.
        Map<ResourceLocation, ItemProps> itemInfoById = new HashMap<>(itemInfo.size() * 2);
        for (ItemProps it : itemInfo) itemInfoById.put(it.id(), it);

        // Tag food blocks before classification.
        itemInfo = withFoodBlockKinds(itemInfo, findFoodBlockOutputs(accepted, rawIndex, itemInfoById), itemInfoById);

        // Drinkable outputs of always-culinary recipe types.
        Set<StackKey> beverages = collectDrinkableOutputs(accepted, itemInfoById);

        // Food: beverages, plus edible items, food blocks and listed beverage items that are not excluded.
        Predicate<StackKey> isFood = key -> {
            // A beverage counts as food even when its id is excluded, because the beverage check
            // runs before the exclusion checks.
            if (!key.isItem()) return false;
            if (beverages.contains(key)) return true;
            ItemProps it = itemInfoById.get(key.id());
            if (it == null) return false;
            // Presence-based exclusions are judged against the ids known to this build.
            if (rules.isExcludedByPresence(it.id(), itemInfoById::containsKey)
                    || settings.configExclude().contains(it.id())) return false;
            return it.edible() || it.is(ItemCategory.FOOD_BLOCK) || rules.beverageItems.contains(it.id());
        };

        // The arguments are, in order: the food test, the utensil test, the goal test, per-key
        // nutrition, the rules and the chain depth limit. Keys missing from the result are later
        // read as ItemUsage.NONE.
        Map<StackKey, ItemUsage> usageByKey = RecipeClassifier.classify(rawIndex, isFood,
                key -> {
                    if (!key.isItem()) return false;
                    // A utensil is a listed utensil item, any tool, weapon or armor, or an item
                    // carrying a utensil tag.
                    if (rules.utensilItems.contains(key.id())) return true;
                    ItemProps it = itemInfoById.get(key.id());
                    if (it == null) return false;
                    if (it.is(ItemCategory.TOOL) || it.is(ItemCategory.WEAPON) || it.is(ItemCategory.ARMOR)) return true;
                    for (ResourceLocation tag : it.tags()) if (rules.utensilTags.contains(tag)) return true;
                    return false;
                },
                key -> {
                    // Goal items: food, plus the included items and tags.
                    if (isFood.test(key)) return true;
                    // Beyond food, goals are items included by rule or config id, or by an
                    // included tag.
                    if (!key.isItem()) return false;
                    if (rules.includeItems.contains(key.id()) || settings.configInclude().contains(key.id())) return true;
                    ItemProps it = itemInfoById.get(key.id());
                    if (it == null) return false;
                    for (ResourceLocation tag : it.tags()) if (rules.includeTags.contains(tag)) return true;
                    return false;
                },
                key -> {
                    // Fluids, unknown ids and inedible items all count as 0 nutrition.
                    ItemProps it = key.isItem() ? itemInfoById.get(key.id()) : null;
                    return (it != null && it.edible()) ? it.nutrition() : 0;
                },
                rules, settings.maxChainDepth());

        // Classify every item, keyed by item id.
        FoodClassifier classifier = new FoodClassifier(rules, settings, itemInfoById::containsKey);
        Map<ResourceLocation, RecipeInclusion> inclusions = new HashMap<>();
        // One comparator shared by every entry, so each item's recipes are sorted the same way.
        Comparator<CookbookRecipe> order = recipeOrdering();
        for (ItemProps props : itemInfo) {
            // itemInfo here is the food-block-tagged list, so inclusions holds a value for every
            // id the later steps look up.
            ItemUsage usage = usageByKey.getOrDefault(StackKey.item(props.id()), ItemUsage.NONE);
            inclusions.put(props.id(), classifier.classify(props, usage));
        }

        // Must run after classification because it reads and replaces inclusions, and before
        // buildRows so entries carry the added categories.
        applyBakingCuts(accepted, itemInfoById, inclusions);

        List<RecipeIndexBuilder.Entry> entries = buildRows(itemInfo, inclusions, usageByKey, rawIndex, order);
        // The view depends on the entries, so it is collected only after the rows exist.
        List<CookbookRecipe> view = collectRelatedRecipes(rawIndex, entries);

        // The duration includes whatever the caller did after taking buildStartNanos; integer
        // division truncates, so 1.9 ms becomes 1.
        long buildDurationMs = (System.nanoTime() - buildStartNanos) / 1_000_000L;
        // Reports the item count, the sum of all platform counts, the merger's merged and skipped
        // counts, the acceptor's skipped count and a copy of the platform counts.
        RecipeIndex.BuildStats stats = new RecipeIndex.BuildStats(
                itemInfo.size(),
                platformCounts.values().stream().mapToInt(Integer::intValue).sum(),
                merged.mergedCount(), merged.skippedCount(), skipped,
                Map.copyOf(platformCounts), buildDurationMs);
        RecipeStore index = new RecipeIndexBuilder()
                .build(view, entries, inclusions, usageByKey, stats,
                        options.showIngredientsInAll(), viewerRecipeCount, viewerFingerprint, viewerName);
        // Only recipes in the view are frozen, and only after the index over them has been built.
        for (CookbookRecipe recipe : view) {
            recipe.freeze();
        }
        return new Result(index, view.toArray(CookbookRecipe[]::new));
    }

    /**
     * Returns the caller's list unchanged when no food blocks were found; otherwise returns a new
     * list in the same order. It also writes the tagged props back into itemInfoById, so every
     * later lookup sees FOOD_BLOCK.
     */
    private static List<ItemProps> withFoodBlockKinds(List<ItemProps> itemInfo, Map<ResourceLocation, StackKey> foodBlockOutputs,
                                                      Map<ResourceLocation, ItemProps> itemInfoById) {
        if (foodBlockOutputs.isEmpty()) return itemInfo;
        List<ItemProps> fixed = new ArrayList<>(itemInfo.size());
        for (ItemProps it : itemInfo) {
            if (foodBlockOutputs.containsKey(it.id())) {
                Set<ItemCategory> kinds = new HashSet<>(it.kinds());
                kinds.add(ItemCategory.FOOD_BLOCK);
                // Copies every field and adds FOOD_BLOCK only to the kinds set.
                ItemProps tagged = new ItemProps(it.id(), it.edible(), it.nutrition(), it.saturation(),
                        it.drinkAnimation(), it.hasEffects(), it.harmfulEffects(), it.tags(), kinds);
                itemInfoById.put(it.id(), tagged);
                fixed.add(tagged);
            } else {
                fixed.add(it);
            }
        }
        return fixed;
    }

    /**
     * Collects recipe results, not ingredients: item outputs of always-culinary recipe types that
     * use the drink animation and are not potions.
     */
    private Set<StackKey> collectDrinkableOutputs(List<CookbookRecipe> recipes, Map<ResourceLocation, ItemProps> itemInfoById) {
        Set<StackKey> beverages = new HashSet<>();
        for (CookbookRecipe recipe : recipes) {
            ItemRules.RecipeTypeRule typeRule = rules.recipeTypeOf(recipe.type());
            // Types with no rule, and types whose policy is not ALWAYS, add nothing.
            if (typeRule == null || typeRule.culinary() != ItemRules.CulinaryPolicy.ALWAYS) continue;
            for (ResultStack result : recipe.results()) {
                ItemProps output = result.key().isItem() ? itemInfoById.get(result.key().id()) : null;
                if (output == null || !output.drinkAnimation() || output.is(ItemCategory.POTION)) continue;
                beverages.add(result.key());
            }
        }
        return beverages;
    }

    /** An entry per included item: its sorted, deduplicated recipes and the processes they use. */
    private static List<RecipeIndexBuilder.Entry> buildRows(
            List<ItemProps> itemInfo, Map<ResourceLocation, RecipeInclusion> inclusions,
            Map<StackKey, ItemUsage> usageByKey, RawRecipeIndex rawIndex, Comparator<CookbookRecipe> order) {
        // Items that are not included get no entry, so entries follow the item order of itemInfo.
        List<RecipeIndexBuilder.Entry> entries = new ArrayList<>();
        for (ItemProps props : itemInfo) {
            StackKey key = StackKey.item(props.id());
            ItemUsage usage = usageByKey.getOrDefault(key, ItemUsage.NONE);
            RecipeInclusion inclusion = inclusions.get(props.id());
            if (!inclusion.included()) continue;
            // The index lists recipes whose results contain this key; the list is copied because
            // sort would otherwise reorder the index's own list.
            List<CookbookRecipe> raw = new ArrayList<>(rawIndex.recipesProducing(key));
            raw.sort(order);
            // The list is sorted first and then passed to RecipeIndex.dedupe.
            List<CookbookRecipe> uses = new ArrayList<>(RecipeIndex.dedupe(raw));
            // The processes of the entry are the categories of its remaining recipes; an item with
            // no recipes gets an empty set.
            EnumSet<CulinaryProcess> processes = EnumSet.noneOf(CulinaryProcess.class);
            for (CookbookRecipe recipe : uses) {
                processes.add(recipe.category());
            }
            entries.add(new RecipeIndexBuilder.Entry(key, props, inclusion, uses, usage.culinaryUses(), processes));
        }
        return entries;
    }

    /**
     * The index's recipe view: every recipe with a fluid or entry result or an entry ingredient,
     * plus the recipes indexed under their other ingredients and catalysts.
     */
    private static List<CookbookRecipe> collectRelatedRecipes(RawRecipeIndex rawIndex, List<RecipeIndexBuilder.Entry> entries) {
        // Keys of every included item.
        Set<StackKey> keys = new HashSet<>();
        for (RecipeIndexBuilder.Entry entry : entries) keys.add(entry.key());
        // First pass, in index order: keep a recipe that outputs any fluid or an entry item, or
        // that has an entry item among any ingredient's resolved stacks.
        List<CookbookRecipe> view = new ArrayList<>();
        for (CookbookRecipe recipe : rawIndex.allRecipes()) {
            boolean keep = false;
            for (ResultStack output : recipe.results()) {
                if (output.key().isFluid() || keys.contains(output.key())) { keep = true; break; }
            }
            if (!keep) {
                for (RecipeIngredient ingredient : recipe.ingredients()) {
                    for (ResultStack stack : ingredient.resolveStacks()) {
                        if (keys.contains(stack.key())) { keep = true; break; }
                    }
                    if (keep) break;
                }
            }
            if (keep) view.add(recipe);
        }
        // One level further: the stacks of the kept recipes' ingredients and catalysts.
        Set<StackKey> onward = new HashSet<>();
        // Catalyst stacks are collected here too, although the first pass checked only
        // ingredients.
        for (CookbookRecipe recipe : view) {
            for (RecipeIngredient ing : recipe.ingredients()) {
                for (ResultStack stack : ing.resolveStacks()) onward.add(stack.key());
            }
            for (RecipeIngredient ing : recipe.catalysts()) {
                for (ResultStack stack : ing.resolveStacks()) onward.add(stack.key());
            }
        }
        // An identity set keeps each recipe object once in the view, whatever CookbookRecipe's equals
        // does.
        Set<CookbookRecipe> included = Collections.newSetFromMap(new IdentityHashMap<>());
        included.addAll(view);
        for (StackKey key : onward) {
            if (keys.contains(key)) continue; // covered above
            // Appends recipes whose results contain this stack after all first-pass recipes,
            // skipping any already in the view.
            for (CookbookRecipe recipe : rawIndex.recipesProducing(key)) {
                if (included.add(recipe)) view.add(recipe);
            }
        }
        return view;
    }

    /**
     * Finds non-food blocks that a non-cooking recipe turns into an edible output from that block
     * alone (tools and weapons aside), maps each such block id to that output. The block must not
     * be included by item or tag, must be required by at most {@link #MAX_USES} recipes, and must
     * have a recipe indexed under it that passes {@link #shouldCutInto}.
     */
    private Map<ResourceLocation, StackKey> findFoodBlockOutputs(List<CookbookRecipe> recipes, RawRecipeIndex rawIndex,
                                                                 Map<ResourceLocation, ItemProps> itemInfoById) {
        Map<ResourceLocation, StackKey> byId = new HashMap<>();
        for (CookbookRecipe recipe : recipes) {
            CulinaryProcess category = recipe.category();
            // Cooking and baking recipes never mark a food block; applyBakingCuts skips the same
            // two categories.
            if (category == CulinaryProcess.COOKING || category == CulinaryProcess.BAKING) continue;
            ResultStack output = recipe.result();
            if (output == null || !output.key().isItem()) continue;
            ItemProps outputProps = itemInfoById.get(output.key().id());
            // The output must be edible with positive nutrition, so an edible item with 0
            // nutrition does not qualify.
            if (outputProps == null || !outputProps.edible() || outputProps.nutrition() <= 0) continue;

            StackKey block = null;
            boolean uniform = true;
            for (RecipeIngredient ingredient : recipe.ingredients()) {
                // Only the first resolved stack of each ingredient is compared.
                if (ingredient.resolveStacks().isEmpty()) continue;
                StackKey stack = ingredient.resolveStacks().get(0).key();
                ItemProps stackProps = stack.isItem() ? itemInfoById.get(stack.id()) : null;
                // Tools and weapons are ignored, so [knife, cake block] gives block = cake block,
                // while [cake block, milk] is not uniform and the recipe is skipped.
                if (stackProps != null && (stackProps.is(ItemCategory.TOOL) || stackProps.is(ItemCategory.WEAPON))) continue;
                if (block == null) block = stack;
                else if (!block.equals(stack)) { uniform = false; break; }
            }
            // A recipe whose ingredients were all empty or tools leaves block null. For each
            // block, the first qualifying recipe decides its output.
            if (!uniform || block == null || !block.isItem() || byId.containsKey(block.id())) continue;
            ItemProps blockProps = itemInfoById.get(block.id());
            if (blockProps == null || !blockProps.is(ItemCategory.BLOCK)
                || blockProps.is(ItemCategory.FOOD_BLOCK) || blockProps.edible()
                || rules.includeItems.contains(blockProps.id())
                || blockProps.tags().stream().anyMatch(rules.includeTags::contains)) continue;
            // Counts the recipes that list the block among their ingredients; with 9 such recipes,
            // the block is rejected.
            if (rawIndex.recipesRequiring(block).size() > MAX_USES) continue;
            boolean acceptedUse = false;
            // Checks the recipes whose results contain the block, and needs just one of them to
            // pass.
            for (CookbookRecipe use : rawIndex.recipesProducing(block)) {
                if (shouldCutInto(use, block, output.key())) { acceptedUse = true; break; }
            }
            if (acceptedUse) byId.put(block.id(), output.key());
        }
        return byId;
    }

    /**
     * A recipe that consumes the block or the output, or whose uses() is 0, never qualifies.
     * Otherwise a NEVER or ALWAYS type rule decides first, then the heat and brewing categories
     * qualify. Crafting and mixing qualify only with two or more ingredients, so a one-ingredient
     * crafting recipe fails.
     */
    private boolean shouldCutInto(CookbookRecipe recipe, StackKey block, StackKey primaryOutput) {
        if (recipe.consumes(block) || recipe.consumes(primaryOutput) || recipe.ingredientCount() == 0) return false;
        ItemRules.RecipeTypeRule typeRule = rules.recipeTypeOf(recipe.type());
        if (typeRule != null && typeRule.culinary() == ItemRules.CulinaryPolicy.NEVER) return false;
        if (typeRule != null && typeRule.culinary() == ItemRules.CulinaryPolicy.ALWAYS) return true;
        CulinaryProcess category = recipe.category();
        if (category == CulinaryProcess.COOKING || category == CulinaryProcess.BAKING
                || category == CulinaryProcess.FERMENTING || category == CulinaryProcess.BREWING) return true;
        return recipe.ingredientCount() >= 2
            && (category == CulinaryProcess.CRAFTING || category == CulinaryProcess.MIXING);
    }

    /**
     * Runs over all accepted recipes. The cut input is the first ingredient whose first stack is a
     * food block. When both items are included with the FOOD role and only one of them is in
     * BAKING, the other gets BAKING too. Changes are visible to later recipes in the same pass, so
     * whether BAKING travels along a chain of cuts depends on recipe order.
     */
    private void applyBakingCuts(List<CookbookRecipe> recipes, Map<ResourceLocation, ItemProps> itemInfoById,
                                 Map<ResourceLocation, RecipeInclusion> inclusions) {
        for (CookbookRecipe recipe : recipes) {
            ResultStack output = recipe.result();
            if (output == null || !output.key().isItem()) continue;
            StackKey cutInput = null;
            for (RecipeIngredient ingredient : recipe.ingredients()) {
                if (ingredient.resolveStacks().isEmpty()) continue;
                StackKey stack = ingredient.resolveStacks().get(0).key();
                ItemProps stackProps = stack.isItem() ? itemInfoById.get(stack.id()) : null;
                if (stackProps != null && stackProps.is(ItemCategory.FOOD_BLOCK)) {
                    cutInput = stack;
                    break;
                }
            }
            // Cooking and baking recipes are skipped, as in findFoodBlockOutputs.
            if (cutInput == null || itemInfoById.get(cutInput.id()) == null
                    || recipe.category() == CulinaryProcess.COOKING || recipe.category() == CulinaryProcess.BAKING) continue;
            RecipeInclusion inputInclusion = inclusions.get(cutInput.id());
            RecipeInclusion outputInclusion = inclusions.get(output.key().id());
            if (inputInclusion == null || outputInclusion == null
                    || !inputInclusion.included() || !outputInclusion.included()
                    || inputInclusion.role() != RecipeInclusion.Role.FOOD
                    || outputInclusion.role() != RecipeInclusion.Role.FOOD) continue;
            boolean inputBakingCut = inputInclusion.in(RecipeCategory.BAKING);
            boolean outputBakingCut = outputInclusion.in(RecipeCategory.BAKING);
            // Spreads BAKING in one direction only; when both or neither are baking, nothing
            // changes.
            if (inputBakingCut && !outputBakingCut) {
                inclusions.put(output.key().id(), addCategory(outputInclusion, RecipeCategory.BAKING,
                        "category baking: cut from " + cutInput.id()));
            } else if (outputBakingCut && !inputBakingCut) {
                inclusions.put(cutInput.id(), addCategory(inputInclusion, RecipeCategory.BAKING,
                        "category baking: cut into " + output.key().id()));
            }
        }
    }

    /**
     * Returns a new inclusion that keeps included and role and appends the reason. The empty check
     * is needed because EnumSet.copyOf throws on an empty collection that is not an EnumSet.
     */
    private static RecipeInclusion addCategory(RecipeInclusion inclusion, RecipeCategory category, String reason) {
        EnumSet<RecipeCategory> categories = inclusion.categories().isEmpty()
                ? EnumSet.noneOf(RecipeCategory.class)
                : EnumSet.copyOf(inclusion.categories());
        categories.add(category);
        // Adding BAKING drops SNACKS, so a snack cut from a baked block moves to baking alone.
        if (category == RecipeCategory.BAKING) categories.remove(RecipeCategory.SNACKS);
        List<String> reasons = new ArrayList<>(inclusion.reasons());
        reasons.add(reason);
        return new RecipeInclusion(inclusion.included(), inclusion.role(), categories, reasons);
    }

    /** Always-culinary types first, then other processes, other, crafting; then by type and id. */
    private Comparator<CookbookRecipe> recipeOrdering() {
        // Rank 0 for always-culinary types, 1 for other categories, 2 for OTHER and 3 for
        // CRAFTING. A smelting-category and a crafting recipe therefore sort smelting first; ties
        // go by type string, then by id string.
        return Comparator
                .comparingInt((CookbookRecipe recipe) -> {
                    ItemRules.RecipeTypeRule typeRule = rules.recipeTypeOf(recipe.type());
                    if (typeRule != null && typeRule.culinary() == ItemRules.CulinaryPolicy.ALWAYS) return 0;
                    return switch (recipe.category()) {
                        case CRAFTING -> 3;
                        case OTHER -> 2;
                        default -> 1;
                    };
                })
                .thenComparing(recipe -> recipe.type().toString())
                .thenComparing(recipe -> recipe.id().toString());
    }

}
