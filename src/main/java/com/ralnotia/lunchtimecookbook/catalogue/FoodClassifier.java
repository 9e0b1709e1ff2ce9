/*
 * Decides whether an item becomes a catalogue entry, and if so with which role and recipe
 * categories, from its properties, its recipe usage and the loaded rules and config. classify runs
 * a fixed sequence: config exclusion and inclusion, rule exclusions, an item-type safety net,
 * utensil and beverage detection, role choice, and finally assignCategories for the role it
 * settled on. Any exclusion returns early through unclassified. Every step appends to one reasons
 * list, which ends up in the returned RecipeInclusion, so the trail explains both kept and dropped
 * items. firstTagIn is the tag lookup behind every tag rule.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.catalogue.RecipeInclusion.Role;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Decides, from plain {@link ItemProps}, {@link ItemUsage} and external rules, whether an
 * item belongs in the catalogue and in which recipe categories it is shown.
 *
 * <p>Every decision records a reason trail alongside the result.
 */
public final class FoodClassifier {

    /**
     * Held by reference and read on every call, so loading into or clearing this ItemRules changes
     * later classifications without building a new classifier.
     */
    private final ItemRules rules;
    private final ClassifierConfig config;
    /**
     * Queried only by the exclude_when_present check in step 2.
     */
    private final Predicate<ResourceLocation> isInstalled;

    /**
     * Per-user overrides. configExclude beats everything. configInclude skips all rule exclusions
     * and the item-type safety net, and falls back to the ingredient role. configAdd and
     * configRemove edit the final categories of one item id. maxChainDepth caps how many recipe
     * steps an intermediate may be from food.
     */
    @SuppressWarnings("unused")
    public record ClassifierConfig(
            Set<ResourceLocation> configExclude,
            Set<ResourceLocation> configInclude,
            Map<ResourceLocation, Set<RecipeCategory>> configAdd,
            Map<ResourceLocation, Set<RecipeCategory>> configRemove,
            int maxChainDepth) {

        /**
         * No overrides and the default chain depth, MAX_CHAIN_DEPTH.
         */
        public static final ClassifierConfig DEFAULT =
                new ClassifierConfig(Set.of(), Set.of(), Map.of(), Map.of(), MAX_CHAIN_DEPTH);
    }

    public FoodClassifier(ItemRules rules, ClassifierConfig config) {
        // Reports every id as not installed, so exclude_when_present rules never exclude anything
        // through this constructor.
        this(rules, config, id -> false);
    }

    /**
     * @param isInstalled answers whether an item id is currently installed, backing the
     *                    conditional ({@code exclude_when_present}) presence check
     */
    public FoodClassifier(ItemRules rules, ClassifierConfig config, Predicate<ResourceLocation> isInstalled) {
        this.rules = rules;
        this.config = config;
        this.isInstalled = isInstalled;
    }

    /**
     * The steps run in the numbered order below, and the order matters. Earlier exclusions return
     * before later checks are looked at, and role is set only by the first step that fits, so a
     * beverage never becomes food and a food never becomes an intermediate. The returned inclusion
     * always carries the reasons list, whether the item is included or not.
     */
    public RecipeInclusion classify(ItemProps item, ItemUsage usage) {
        List<String> reasons = new ArrayList<>();
        ResourceLocation id = item.id();
        // An eaten item counts as nourishing when it restores hunger, or when it is
        // drunk and applies an effect. Anything else that is eaten is not food.
        boolean nourishing = item.edible() && (item.nutrition() > 0 || (item.hasEffects() && item.drinkAnimation()));
        // This only adds a reason and does not stop classification, so such an item can still end
        // up as an ingredient or drink by rule or by use. The reason also keeps the generic
        // not-culinary fallback near the end from being added.
        if (item.edible() && !nourishing) {
            reasons.add(item.hasEffects()
                    ? "not food: eaten, restores no hunger, only applies effects (soap, medicine)"
                    : "not nourishing: has food properties but restores no hunger and has no effect");
        }

        // 1. Config: user's final word (force-include / force-exclude).
        if (config.configExclude().contains(id)) {
            reasons.add("excluded by config (excludedItemIds)");
            return unclassified(reasons);
        }
        // known marks an item that config or a rule chose to include; it skips the remaining rule
        // exclusions, the safety net and the final not-culinary drop.
        boolean known = config.configInclude().contains(id);
        if (known) {
            reasons.add("included by config (includedAdditionalItemIds)");
        }

        // 2. Rules: item lists / tag lists / namespaces / conditional presence.
        if (!known) {
            if (rules.excludeItems.contains(id)) {
                reasons.add("excluded by rules: item listed in items.exclude");
                return unclassified(reasons);
            }
            // An item stays out while its listed equivalent is installed.
            if (rules.isExcludedByPresence(id, isInstalled)) {
                reasons.add("excluded by rules: another mod's identical ingredient "
                        + rules.excludeWhenPresent.get(id) + " is installed (items.exclude_when_present)");
                return unclassified(reasons);
            }
            if (rules.excludeNamespaces.contains(item.namespace())) {
                reasons.add("excluded by rules: namespace '" + item.namespace() + "' listed in items.exclude_namespaces");
                return unclassified(reasons);
            }
            // Tag exclusion comes after the id and namespace checks, so the reason names the most
            // specific rule that matched.
            ResourceLocation hit = firstTagIn(item, rules.excludeTags);
            if (hit != null) {
                reasons.add("excluded by rules: in tag #" + hit);
                return unclassified(reasons);
            }
            // Items included here have already passed the exclusions above, because known was
            // still false when those ran.
            if (rules.includeItems.contains(id)) {
                reasons.add("included by rules: item listed in items.include");
                known = true;
            }
        }

        // 3. Safety net: armor, weapons, tools and similar item types stay out of the
        //    catalogue unless configuration or a rule included them or they are nourishing.
        if (!known && !nourishing) {
            // A nourishing item of one of these kinds still passes, for example an edible item
            // whose kinds also include POTION.
            for (ItemCategory cat : new ItemCategory[] {
                    ItemCategory.ARMOR, ItemCategory.WEAPON, ItemCategory.TOOL,
                    ItemCategory.SPAWN_EGG, ItemCategory.VEHICLE, ItemCategory.MUSIC_DISC, ItemCategory.POTION}) {
                if (item.is(cat)) {
                    reasons.add("excluded: item is a " + cat.name().toLowerCase(Locale.ROOT) + " (by item type)");
                    return unclassified(reasons);
                }
            }
        }

        // 4. Utensil: tools like knives and bowls. Utensils are never catalogue entries
        //    themselves; they only appear inside recipe diagrams.
        boolean utensil = rules.utensilItems.contains(id) || firstTagIn(item, rules.utensilTags) != null;
        // The use test applies only when no rule marks a utensil and the item is not nourishing.
        // Ties count as utensil: 4 tool or container uses against 4 ingredient uses makes a
        // utensil, while 3 against 5 does not.
        if (!utensil && !nourishing
                && usage.asToolOrContainer() > 0 && usage.asToolOrContainer() >= usage.culinaryUses()) {
            utensil = true;
            reasons.add("utensil by use: recipes use it as a tool or serving container "
                    + usage.asToolOrContainer() + " times, as an ingredient " + usage.culinaryUses() + " times");
        }

        // 5. Beverage override.
        boolean beverage = isBeverage(item, usage, nourishing, reasons);

        // 6. Role assignment.
        Role role = Role.NONE;
        // Beverage wins over nourishing, so a drink that restores hunger gets DRINK, not FOOD.
        if (beverage) {
            role = Role.DRINK;
        } else if (nourishing) {
            role = Role.FOOD;
            reasons.add("edible: restores " + item.nutrition() + " hunger, " + item.saturation() + " saturation");
        } else if (item.is(ItemCategory.FOOD_BLOCK)) {
            // A non-edible food block is only an entry when some recipe makes or uses it.
            if (!known && !usage.isProduced() && usage.totalUses() == 0) {
                reasons.add("unobtainable placed food: no recipe makes or uses it (a developer/debug block)");
                return unclassified(reasons);
            }
            role = Role.FOOD;
            reasons.add("placeable food block (eaten in the world or sliced)");
        }

        // 7. Culinary ingredient: by tag first, then by how recipes use the item.
        ResourceLocation ingrTag = firstTagIn(item, rules.includeTags);
        // Utensils never take an ingredient role from a tag or from use, and a role set in step 6
        // is never changed here.
        if (role == Role.NONE && ingrTag != null && !utensil) {
            role = Role.INGREDIENT;
            reasons.add("culinary ingredient tag #" + ingrTag);
        }
        boolean decidedByUse = false;
        if (role == Role.NONE && !utensil) {
            // feedsFoodDepth is read as the step count to food, where 0 means it does not lead to
            // food. With a maximum of 3, depth 2 qualifies and depth 4 does not.
            int depth = usage.feedsFoodDepth();
            boolean feedsFood = depth > 0 && depth <= config.maxChainDepth();
            // Blocks and buckets are never intermediates, though they may still pass the by-use
            // ingredient test below.
            boolean craftable = !item.is(ItemCategory.BLOCK) && !item.is(ItemCategory.BUCKET);
            // This branch leaves role at NONE, so the by-use ingredient test below still runs for
            // such an item.
            if (feedsFood && usage.culinaryProducer() && craftable && !usage.mostlyCulinaryUse()) {
                // Leads to food, but is used mostly for other things.
                reasons.add("not culinary: only " + usage.culinaryUses() + " of its " + usage.totalUses()
                        + " uses lead to food (dyes, ores, leather and coal are used mostly elsewhere)");
            } else if (feedsFood && usage.culinaryProducer() && craftable) {
                role = Role.INTERMEDIATE;
                reasons.add("culinary intermediate: made by a culinary process " + usage.producedBy()
                        + " and leads to food in " + depth + " step(s)");
            }
            // Used at least three times and almost only for food: an ingredient, or a
            // drink when it is consumed with the drinking animation.
            if (role == Role.NONE && depth > 0
                    && usage.culinaryUses() >= 3 && usage.culinaryUses() * 100 >= usage.totalUses() * CULINARY_PERCENT) {
                String score = usage.culinaryUses() + " of its " + usage.totalUses()
                        + " uses make food or run at a culinary station";
                if (item.drinkAnimation()) {
                    role = Role.DRINK;
                    // Only this path sets decidedByUse, which later adds Ingredients alongside
                    // Drinks.
                    decidedByUse = true;
                    reasons.add("drinkable culinary ingredient (juice, broth): " + score);
                } else {
                    role = Role.INGREDIENT;
                    reasons.add("culinary ingredient by use: " + score);
                }
            }
        } else if (utensil && role == Role.NONE) {
            reasons.add("utensil/container: shown in recipe diagrams, not as a catalogue entry");
        }

        // Reached with NONE by utensils, undecided items and known items that found no other role.
        if (role == Role.NONE) {
            if (!known) {
                // Skipped when an earlier step already explained the item, such as the
                // non-nourishing edible notes.
                if (reasons.isEmpty()) {
                    reasons.add("not culinary: not edible, no culinary tag, no qualifying recipe relationship");
                }
                // Added after the generic reason, so both may appear in the trail.
                if (usage.isProduced() && usage.feedsFoodDepth() > 0 && !usage.culinaryProducer()) {
                    // Leads to food, but is only made by generic crafting or smelting.
                    reasons.add("not culinary: only made by generic crafting/smelting " + usage.producedBy()
                            + " (glass, ingots and planks also feed food recipes; add a tag or rule if this is an ingredient)");
                }
                return unclassified(reasons);
            }
            // Known items with no other role, utensils among them, end up as ingredients.
            role = Role.INGREDIENT; // included by config or rules
        }

        // 8. Categories.
        EnumSet<RecipeCategory> categories = assignCategories(item, usage, role, reasons);
        // add returns false when the category was already assigned, so the extra reason appears
        // only when Ingredients is newly added.
        if (decidedByUse && categories.add(RecipeCategory.INGREDIENTS)) {
            reasons.add("also an ingredient: mostly used to make other food or drink");
        }
        return new RecipeInclusion(true, role, categories, reasons);
    }

    /**
     * Checks run from strongest to weakest, and the first decisive one wins: not-beverage id or
     * tag, beverage id, beverage tag, categories.drinks, then the drinking animation. The
     * not-beverage lists return false without adding a reason, and a false result from the final
     * step adds none either.
     */
    private boolean isBeverage(ItemProps item, ItemUsage usage, boolean nourishing, List<String> reasons) {
        ResourceLocation id = item.id();
        if (rules.notBeverageItems.contains(id) || firstTagIn(item, rules.notBeverageTags) != null) {
            return false;
        }
        if (rules.beverageItems.contains(id)) {
            reasons.add("beverage: listed in items.beverages");
            return true;
        }
        ResourceLocation bevTag = firstTagIn(item, rules.beverageTags);
        if (bevTag != null) {
            // Example: a nourishing item in a beverage tag that is eaten normally returns false
            // here, and the later checks such as categories.drinks are never reached.
            if (nourishing && !item.drinkAnimation()) {
                // A beverage tag does not make an eaten food a drink.
                reasons.add("not a beverage: in tag #" + bevTag + " but eaten, not drunk");
                return false;
            }
            reasons.add("beverage: in tag #" + bevTag);
            return true;
        }
        if (rules.itemsOf(RecipeCategory.DRINKS).contains(id)) {
            reasons.add("beverage: listed in categories.drinks");
            return true;
        }
        // Potions are left out of the animation test even when they restore hunger. Non-nourishing
        // items pass only when a culinary process makes them.
        if (item.drinkAnimation() && !item.is(ItemCategory.POTION)) {
            if (nourishing) {
                reasons.add("beverage: edible, consumed with the drinking animation");
                return true;
            }
            if (usage.culinaryProducer()) {
                reasons.add("beverage: drinking animation, made by a culinary process " + usage.producedBy());
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the category set in layers: the drink category, a food category chosen by rules or
     * nutrition, Ingredients and Preparation, categories from rules, categories from the recipe
     * types that make the item, and finally config additions and removals. Most layers add a
     * reason only when add reports a new category.
     */
    private EnumSet<RecipeCategory> assignCategories(ItemProps item, ItemUsage usage, Role role, List<String> reasons) {
        EnumSet<RecipeCategory> cats = EnumSet.noneOf(RecipeCategory.class);
        ResourceLocation id = item.id();

        if (role == Role.DRINK) {
            cats.add(RecipeCategory.DRINKS);
        }

        // An ingredient-only rule is absolute. The heat test can add to it, but
        // items.not_ingredient_only blocks only the heat test, not an explicit rule.
        boolean ingredientOnly = rules.ingredientOnlyItems.contains(id)
                || firstTagIn(item, rules.ingredientOnlyTags) != null;
        // An item that heat turns into richer food is treated as ingredient-only,
        // unless items.not_ingredient_only lists it.
        boolean heatFood = !ingredientOnly && usage.heatsIntoRicherFood()
                && !rules.notIngredientOnlyItems.contains(id);
        ingredientOnly |= heatFood;
        // The item counts as baked when a baking process makes it or when a recipe type that makes
        // it files it under Baking.
        boolean baked = usage.producedBy(CulinaryProcess.BAKING)
                || usage.typeCategories().contains(RecipeCategory.BAKING);

        // Whether a rule files the item in a food category by id or by tag.
        boolean listed = false;
        boolean tagged = false;
        // Categories that are not filterable have no rule sets, so itemsOf and tagsOf return empty
        // sets for them and they never set listed or tagged.
        for (RecipeCategory c : FOOD_CATEGORIES) {
            listed |= rules.itemsOf(c).contains(id);
            tagged |= firstTagIn(item, rules.tagsOf(c)) != null;
        }
        // Marks a food that rules keep as ingredient-only and that no food category lists by id;
        // the rule loop below then limits which categories it may take.
        boolean ingredientOnlyFood = role == Role.FOOD && ingredientOnly && !listed;
        if (role == Role.FOOD) {
            // Nothing is added here directly: the rule loop further down adds every category that
            // lists or tags the item.
            if (listed || (tagged && !ingredientOnly)) {
                reasons.add("food category decided by rules, not by nutrition or process");
            } else if (ingredientOnly) {
                cats.add(RecipeCategory.INGREDIENTS);
                reasons.add(heatFood
                        ? "raw ingredient: heat alone turns it into a food at least 1.5x as filling; "
                                + "listed under Ingredients, not Meals/Snacks"
                        : "ingredient-only food (e.g. raw meat): listed under Ingredients, not Meals/Snacks");
            } else {
                // With the default threshold of 6: nutrition 4, not baked, gives Snacks, unless
                // the item returns a container, which gives Meals. Nutrition 8 and baked gives
                // Meals, and nutrition 4 and baked gives Baking.
                boolean meal = item.nutrition() >= rules.mealNutrition;
                if (baked && meal) {
                    cats.add(RecipeCategory.MEALS);
                    reasons.add("baked, but filling as a meal: Meals, not Baking & Desserts");
                } else if (baked) {
                    cats.add(RecipeCategory.BAKING);
                } else if (item.is(ItemCategory.FOOD_BLOCK)) {
                    // Food blocks are full dishes; no nutrition cut applies.
                    cats.add(RecipeCategory.MEALS);
                } else if (!meal && !item.is(ItemCategory.RETURNS_CONTAINER)) {
                    cats.add(RecipeCategory.SNACKS);
                } else {
                    cats.add(RecipeCategory.MEALS);
                }
            }
        }

        if (role == Role.INGREDIENT || role == Role.INTERMEDIATE) {
            cats.add(RecipeCategory.INGREDIENTS);
        }
        boolean foodListed = role == Role.FOOD && listed;
        // A food with a culinary ingredient tag is also listed under Ingredients, unless a rule
        // files it under a food category by id.
        if (role == Role.FOOD && !foodListed && firstTagIn(item, rules.includeTags) != null) {
            cats.add(RecipeCategory.INGREDIENTS);
        }
        // Preparation only follows an intermediate role or an Ingredients placement, and only when
        // a preparation process makes the item. Foods listed by id never get it here, though the
        // rule loop below may still add it.
        if (!foodListed && (role == Role.INTERMEDIATE || cats.contains(RecipeCategory.INGREDIENTS))
                && usage.producedByPreparation()) {
            cats.add(RecipeCategory.PREPARATION);
        }
        // Rule categories; an ingredient-only food only takes Drinks or categories that
        // list it by id.
        for (RecipeCategory c : RecipeCategory.values()) {
            // For an ingredient-only food, a category that only tags it is skipped, while Drinks
            // by tag or any category that lists it by id is still added. Every other item takes
            // every filterable category it matches.
            if (c.isFilterable() && (!ingredientOnlyFood || c == RecipeCategory.DRINKS
                    || rules.itemsOf(c).contains(id))
                    && matchesCategory(item, c) && cats.add(c)) {
                reasons.add("category " + c.getId() + " from rules");
            }
        }

        // Categories of the recipe types that make the item.
        if (role != Role.NONE) {
            // Categories attached to the recipe types that make the item are added without the
            // ingredient-only limit above.
            for (RecipeCategory c : usage.typeCategories()) {
                if (cats.add(c)) {
                    reasons.add("category " + c.getId() + " from the recipe type that makes it");
                }
            }
        }

        // Config overrides last, additions before removals.
        Set<RecipeCategory> add = config.configAdd().get(id);
        // Additions run before removals, so a category named in both ends up removed. Removals can
        // also drop categories that rules or recipe types assigned.
        if (add != null) {
            cats.addAll(add);
            reasons.add("categories added by config: " + add);
        }
        Set<RecipeCategory> remove = config.configRemove().get(id);
        if (remove != null) {
            cats.removeAll(remove);
            reasons.add("categories removed by config: " + remove);
        }
        // The final set is always appended, so every included item's trail ends with its
        // categories.
        reasons.add("categories: " + cats);
        return cats;
    }

    /** The food categories checked for rule membership. */
    private static final RecipeCategory[] FOOD_CATEGORIES = {
            RecipeCategory.MEALS, RecipeCategory.SNACKS, RecipeCategory.BAKING,
            RecipeCategory.INGREDIENTS, RecipeCategory.PREPARATION
    };

    /**
     * True when the category lists the item by id or by any of its tags.
     */
    private boolean matchesCategory(ItemProps item, RecipeCategory c) {
        return rules.itemsOf(c).contains(item.id()) || firstTagIn(item, rules.tagsOf(c)) != null;
    }

    /**
     * Returns null when the filter or the item's tags are empty or nothing matches; otherwise it
     * returns the matching tag that sorts lowest by compareTo. The item's tags come from
     * Set.copyOf, whose iteration order is unspecified, so choosing by sort order rather than by
     * first hit names the same tag on every run.
     */
    private static ResourceLocation firstTagIn(ItemProps item, Set<ResourceLocation> filter) {
        if (filter.isEmpty() || item.tags().isEmpty()) {
            return null;
        }
        ResourceLocation first = null;
        for (ResourceLocation t : item.tags()) { // keep the smallest for a stable result
            if (filter.contains(t) && (first == null || t.compareTo(first) < 0)) {
                first = t;
            }
        }
        return first;
    }

    /**
     * Exclusions keep the full reasons list but carry no role and no categories.
     */
    private static RecipeInclusion unclassified(List<String> reasons) {
        return new RecipeInclusion(false, Role.NONE, EnumSet.noneOf(RecipeCategory.class), reasons);
    }

    /** Default maximum number of recipe steps from an intermediate to food. */
    static final int MAX_CHAIN_DEPTH = 3;

    /** Share, in percent, of an item's uses that must be culinary for it to count as an ingredient by use. */
    static final int CULINARY_PERCENT = 90;
}
