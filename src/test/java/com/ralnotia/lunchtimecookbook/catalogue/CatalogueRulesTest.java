/*
 * Tests the catalogue rules directly, without a game: item classification, rule-file loading,
 * config list parsing, recipe merging, the LRU cache, book scaling, and the on-disk index cache.
 * Small helpers build ids, item properties, usage counts and bread recipes, so each case changes
 * only what it tests. Several tests mutate one object step by step, so later assertions depend on
 * the earlier calls.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeInclusion.Role;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the catalogue jobs (J22-J26, J29) rest on, without the game. */
class CatalogueRulesTest {

    /**
     * A path without a namespace gets "t2:". For example, "apple" becomes t2:apple, while
     * "minecraft:bread" stays as it is.
     */
    private static ResourceLocation id(final String path) {
        return ResourceLocation.parse(path.contains(":") ? path : "t2:" + path);
    }

    /**
     * An item counts as edible exactly when nutrition is above zero, and it takes at most one tag.
     * The other property arguments are fixed at 1f and three falses.
     */
    private static ItemProps item(final String path, final int nutrition, final String tag, final ItemCategory... kinds) {
        return new ItemProps(id(path), nutrition > 0, nutrition, 1f, false, false, false,
                tag == null ? Set.of() : Set.of(id(tag)), Set.of(kinds));
    }

    /**
     * The culinary count fills both the fourth and the last fields, and asTool fills the sixth;
     * the other fields stay constant.
     */
    private static ItemUsage uses(final int culinary, final int asTool) {
        return new ItemUsage(Set.of(), false, Set.of(), culinary, 1, asTool, culinary);
    }

    /** FoodClassifier: config beats rules, rules beat edibility, the type net and utensil use come before roles. */
    @Test
    void classifierDecidesInclusionInOrder() {
        final ItemRules rules = new ItemRules();
        // Apple is listed in both items.include and items.exclude. The reason asserted below shows
        // that exclude wins.
        rules.excludeItems.addAll(List.of(id("apple"), id("sword")));
        rules.includeItems.add(id("apple"));
        // Pie is in both config sets and ends up excluded. Sword, only in the second set, is kept
        // as an ingredient even though it is a weapon. So the first set takes precedence over the
        // second.
        final FoodClassifier classifier = new FoodClassifier(rules, new FoodClassifier.ClassifierConfig(Set.of(id("pie")),
                Set.of(id("pie"), id("sword")), Map.of(), Map.of(), 3));
        assertFalse(classifier.classify(item("pie", 8, null), ItemUsage.NONE).included());
        final RecipeInclusion sword = classifier.classify(item("sword", 0, null, ItemCategory.WEAPON), ItemUsage.NONE);
        assertTrue(sword.included() && sword.role() == Role.INGREDIENT, sword::toString);
        assertEquals(List.of("excluded by rules: item listed in items.exclude"),
                classifier.classify(item("apple", 4, null), ItemUsage.NONE).reasons());
        // A non-edible potion stays out even with five culinary uses. An edible potion type
        // ("elixir") is classified as FOOD.
        assertFalse(classifier.classify(item("potion", 0, null, ItemCategory.POTION), uses(5, 0)).included());
        assertEquals(Role.FOOD, classifier.classify(item("elixir", 4, null, ItemCategory.POTION), ItemUsage.NONE).role());
        // The bowl has as many tool uses as culinary uses (4 and 4) and is left out. Flour (5
        // culinary, 3 tool) becomes an ingredient. Dust, with only 2 culinary uses, is left out,
        // below the 3 given last to ClassifierConfig.
        assertFalse(classifier.classify(item("bowl", 0, null), uses(4, 4)).included());
        assertEquals(Role.INGREDIENT, classifier.classify(item("flour", 0, null), uses(5, 3)).role());
        assertFalse(classifier.classify(item("dust", 0, null), uses(2, 0)).included());
    }

    /** FoodClassifier: not-beverage beats beverage, a drink beats food, meal_nutrition splits meals from snacks, config adds then removes. */
    @Test
    void classifierAssignsRolesAndCategoriesInOrder() {
        final ItemRules rules = new ItemRules();
        rules.beverageItems.addAll(List.of(id("honey"), id("stew")));
        rules.notBeverageTags.add(id("c:foods/soup"));
        rules.beverageTags.add(id("c:drinks"));
        final FoodClassifier classifier = new FoodClassifier(rules, new FoodClassifier.ClassifierConfig(Set.of(), Set.of(),
                Map.of(id("cookie"), Set.of(RecipeCategory.BAKING, RecipeCategory.DRINKS)), Map.of(id("cookie"), Set.of(RecipeCategory.BAKING)), 3));
        final RecipeInclusion honey = classifier.classify(item("honey", 6, null), ItemUsage.NONE);
        assertEquals(Role.DRINK, honey.role());
        assertEquals(Set.of(RecipeCategory.DRINKS), honey.categories());
        // Stew is listed in beverageItems but carries the not-beverage tag c:foods/soup, so it
        // ends up FOOD. With 6 nutrition it goes under MEALS.
        final RecipeInclusion stew = classifier.classify(item("stew", 6, "c:foods/soup", ItemCategory.RETURNS_CONTAINER), ItemUsage.NONE);
        assertEquals(Role.FOOD, stew.role());
        assertEquals(Set.of(RecipeCategory.MEALS), stew.categories());
        // Jelly has the beverage tag c:drinks yet is still classified as FOOD with 3 nutrition.
        assertEquals(Role.FOOD, classifier.classify(item("jelly", 3, "c:drinks"), ItemUsage.NONE).role());
        // At the default meal_nutrition of 6, roll (5) is a snack and steak (6) is a meal. So an
        // item reaches MEALS at nutrition of at least meal_nutrition.
        assertEquals(Set.of(RecipeCategory.SNACKS), classifier.classify(item("roll", 5, null), ItemUsage.NONE).categories());
        assertEquals(Set.of(RecipeCategory.MEALS), classifier.classify(item("steak", 6, null), ItemUsage.NONE).categories());
        // The rules are changed after the classifier was built, and the next call sees the change.
        // With meal_nutrition 7, steak's 6 now falls to SNACKS.
        rules.mealNutrition = 7;
        assertEquals(Set.of(RecipeCategory.SNACKS), classifier.classify(item("steak", 6, null), ItemUsage.NONE).categories());
        // Cookie (2 nutrition) is a snack, plus DRINKS from the config add. BAKING is both added
        // and removed, so it is dropped.
        assertEquals(Set.of(RecipeCategory.SNACKS, RecipeCategory.DRINKS), classifier.classify(item("cookie", 2, null), ItemUsage.NONE).categories());
    }

    /** ItemRules.load: bad entries are skipped with a warning and the good ones kept; "replace" drops earlier files. */
    @Test
    void ruleFilesSkipBadEntriesAndReplaceEarlierOnes() {
        final ItemRules rules = new ItemRules();
        rules.load(JsonParser.parseString("""
                {"items": {"include": ["minecraft:apple", "Not An Id", ""], "exclude_when_present": {"t2:a": "t2:b", "t2:c": []},
                           "exclude_namespaces": ["bad_mod", " "]},
                 "tags": {"include": ["#c:crops", "c:eggs"]},
                 "categories": {"drinks": {"items": ["minecraft:milk_bucket"]}, "all": {}, "soups": {}},
                 "recipe_types": {"minecraft:smoking": {"process": "cooking", "culinary": "always", "workstation": "minecraft:smoker",
                                  "categories": ["meal", "tea"]}, "t2:grill": {"process": "grilling", "culinary": false}, "t2:x": 3},
                 "settings": {"meal_nutrition": "lots"}}""").getAsJsonObject(), "first.json");
        // "Not An Id" and "" are dropped; only the valid id is kept.
        assertEquals(Set.of(id("minecraft:apple")), rules.includeItems);
        // The pair with an array value is rejected, leaving only t2:a mapped to t2:b.
        assertEquals(Map.of(id("a"), id("b")), rules.excludeWhenPresent);
        assertEquals(Set.of("bad_mod"), rules.excludeNamespaces);
        // The leading "#" of "#c:crops" is stripped, and a plain "c:eggs" is accepted as well.
        assertEquals(Set.of(id("c:crops"), id("c:eggs")), rules.includeTags);
        // Of the categories, only drinks is loaded. "all" cannot be assigned to, and "soups" is
        // not a category.
        assertEquals(Set.of(id("minecraft:milk_bucket")), rules.itemsOf(RecipeCategory.DRINKS));
        final ItemRules.RecipeTypeRule smoking = rules.recipeTypeOf(id("minecraft:smoking"));
        // "meal" is read as MEALS, and the unknown "tea" is dropped with a warning; "always"
        // becomes the ALWAYS policy.
        assertEquals(new ItemRules.RecipeTypeRule(CulinaryProcess.COOKING, ItemRules.CulinaryPolicy.ALWAYS, id("minecraft:smoker"), null,
                Set.of(RecipeCategory.MEALS)), smoking);
        // An unknown process falls back to OTHER, and culinary false becomes NEVER; "t2:x" with a
        // number is skipped entirely.
        assertEquals(CulinaryProcess.OTHER, rules.recipeTypeOf(id("grill")).process());
        assertEquals(ItemRules.CulinaryPolicy.NEVER, rules.recipeTypeOf(id("grill")).culinary());
        // The non-numeric "lots" is ignored, so meal_nutrition keeps its value of 6.
        assertEquals(6, rules.mealNutrition);
        // There are ten warnings in all, counting some whose text is not checked here.
        assertEquals(10, rules.warnings.size());
        assertTrue(rules.warnings.containsAll(List.of("first.json: invalid id 'Not An Id' in 'include'",
                "first.json: invalid pair 't2:c' in 'exclude_when_present'", "first.json: unknown or non-assignable category 'all'",
                "first.json: unknown category \"tea\" for minecraft:smoking", "first.json: unknown process 'grilling' for t2:grill",
                "first.json: invalid recipe type entry 't2:x'", "first.json: 'meal_nutrition' must be a number; ignored")), rules.warnings::toString);
        rules.load(JsonParser.parseString("{\"items\": {\"include\": [\"minecraft:bread\"]}}").getAsJsonObject(), "second.json");
        // Without "replace", a later file adds to the earlier ones: bread joins apple.
        assertEquals(Set.of(id("minecraft:apple"), id("minecraft:bread")), rules.includeItems);
        rules.load(JsonParser.parseString("{\"replace\": true, \"items\": {\"exclude\": [\"minecraft:bowl\"]}, \"settings\": {\"meal_nutrition\": 0}}")
                .getAsJsonObject(), "third.json");
        // "replace": true clears what first.json and second.json loaded before third.json's own
        // entries are applied.
        assertTrue(rules.includeItems.isEmpty() && rules.includeTags.isEmpty() && rules.recipeTypes.isEmpty() && rules.itemsOf(RecipeCategory.DRINKS).isEmpty());
        assertEquals(Set.of(id("minecraft:bowl")), rules.excludeItems);
        // A meal_nutrition of 0 comes out as 1.
        assertEquals(1, rules.mealNutrition);
        // The count is still 10: replace keeps the earlier warnings, and third.json adds none.
        assertEquals(10, rules.warnings.size());
    }

    /** ConfigParsers: each list keeps its good entries and reports every bad one. */
    @Test
    void configListsKeepGoodEntriesAndReportBadOnes() {
        final List<String> errors = new ArrayList<>();
        assertEquals(Set.of(id("minecraft:bread"), id("t2:pie")),
                ConfigParsers.parseResourceLocations(Arrays.asList(" minecraft:bread ", "t2:pie", "Bad Id", "", null), "ids", errors));
        assertEquals(Map.of(id("t2:grill"), "Grill = Oven"), ConfigParsers.parseDisplayNames(
                Arrays.asList("t2:grill=Grill = Oven", "=Nameless", "t2:blank=  ", "no separator", null), "aliases", errors));
        final ConfigParsers.CategoryOverrides overrides = ConfigParsers.parseCategoryOverrides(List.of("t2:pie=Baking",
                "t2:pie=-snacks", "t2:pie=drink", "t2:pie=all", "t2:pie=soup", "Bad Id=meals", "t2:pie"), "assignments", errors);
        assertEquals(Map.of(id("pie"), EnumSet.of(RecipeCategory.BAKING, RecipeCategory.DRINKS)), overrides.add());
        assertEquals(Map.of(id("pie"), EnumSet.of(RecipeCategory.SNACKS)), overrides.remove());
        // There are eleven errors across the three lists; only some are checked by text.
        assertEquals(11, errors.size());
        assertTrue(errors.containsAll(List.of("ids: 'Bad Id' is not a valid resource location", "ids: 'null' is not a valid resource location",
                "aliases: 't2:blank=  ' must look like 'mod:recipe_type=Display Name'",
                "assignments: 'all' is not one of meals, snacks, baking, drinks, ingredients, preparation",
                "assignments: 'Bad Id=meals' has an invalid item id")), errors::toString);
    }

    /**
     * Builds a bread recipe with `slots` inputs of wheat, each of 3 / slots items. Three slots
     * give three inputs of 1, and one slot gives one input of 3. That way both shapes hold 3
     * wheat, and only the slot layout, source, inferred flag and time differ.
     */
    private static CookbookRecipe bread(final String id, final IntegrationSource source, final boolean inferred, final int slots, final int time) {
        final CookbookRecipe.RecipeBuilder builder = CookbookRecipe.builder(id(id), id("minecraft:crafting"), source).withVirtual(inferred).time(time)
                .output(ResultStack.of(StackKey.item("minecraft:bread"), 1));
        for (int slot = 0; slot < slots; slot++) {
            builder.input(RecipeIngredient.ofStack(ResultStack.of(StackKey.item("minecraft:wheat"), 3 / slots), RecipeIngredient.IngredientRole.INPUT));
        }
        return builder.build();
    }

    /** RecipeMerger: inferred never replaces authored, the higher score wins, structural duplicates of two sources become one. */
    @Test
    void mergerKeepsAuthoredRecipesAndFoldsDuplicates() {
        final RecipeMerger merger = new RecipeMerger();
        final CookbookRecipe authored = bread("minecraft:bread", IntegrationSource.NATIVE, false, 3, 0);
        assertSame(authored, merger.add(authored));
        // The inferred EMI copy does not replace the authored recipe. It is folded in, giving
        // authored its time of 200 and the EMI source, as the next two assertions show.
        assertSame(authored, merger.add(bread("t2:emi_bread", IntegrationSource.EMI, true, 1, 200)));
        assertEquals(200, authored.time());
        assertEquals(Set.of(IntegrationSource.NATIVE, IntegrationSource.EMI), authored.sources());
        final CookbookRecipe other = bread("t2:other_bread", IntegrationSource.DATA, false, 3, 0);
        assertSame(other, merger.add(other));
        final CookbookRecipe better = bread("t2:other_bread", IntegrationSource.REI, false, 3, 100);
        // The REI copy differs from the DATA one only by time 100, and it replaces it: add returns
        // the new recipe.
        assertSame(better, merger.add(better));
        // The JEI copy ties with the REI one, so the REI recipe is kept.
        assertSame(better, merger.add(bread("t2:other_bread", IntegrationSource.JEI, false, 3, 100)));
        // A recipe with an output but no inputs is not added: add returns null and it is counted
        // as skipped.
        assertNull(merger.add(CookbookRecipe.builder(id("t2:empty"), id("minecraft:crafting"), IntegrationSource.NATIVE)
                .output(ResultStack.of(StackKey.item("minecraft:bread"), 1)).build()));
        assertEquals(List.of(authored, better), merger.all());
        // That makes three merges: EMI folded into authored, REI replacing DATA, and JEI folded
        // into REI.
        assertEquals(3, merger.mergedCount());
        assertEquals(1, merger.skippedCount());

        final RecipeMerger late = new RecipeMerger();
        // A recipe in the synthetic namespace that was added first is replaced by the authored
        // bread that follows. The authored one still takes over its time of 200.
        final CookbookRecipe inferred = bread(RecipeMerger.SYNTHETIC_NAMESPACE + ":bread", IntegrationSource.EMI, false, 1, 200);
        late.add(inferred);
        final CookbookRecipe plain = bread("minecraft:bread", IntegrationSource.NATIVE, false, 3, 0);
        assertSame(plain, late.add(plain));
        assertEquals(List.of(plain), late.all());
        assertEquals(200, plain.time());
    }

    /** LruCache: the least recently used entry is evicted first; a null result is not kept. */
    @Test
    void lruCacheEvictsTheLeastRecentlyUsed() {
        final LruCache<String, String> cache = new LruCache<>(2);
        cache.put("a", "A");
        cache.put("b", "B");
        // Reading "a" makes it the most recently used, so putting "c" into the full cache of two
        // evicts "b".
        assertEquals("A", cache.get("a"));
        assertEquals("C", cache.getOrCompute("c", String::toUpperCase));
        assertFalse(cache.containsKey("b"));
        assertTrue(cache.containsKey("a") && cache.containsKey("c"));
        // A key already held returns its cached value; the compute function is not run.
        assertEquals("A", cache.getOrCompute("a", key -> "fresh"));
        // A null result is returned but not stored, so nothing is evicted for "d".
        assertNull(cache.getOrCompute("d", key -> null));
        assertTrue(cache.containsKey("a") && cache.containsKey("c") && !cache.containsKey("d"));
        assertEquals(1, cache.getEvictions());
        // Only the get of "a" and the getOrCompute of "a" count as hits; computing "c" does not.
        assertEquals(2, cache.getHits());
    }

    /** BookLayout.fitBook: the largest whole-number scale up to the maximum, a fractional one only when the book cannot fit, centred. */
    @Test
    void bookFitsAtWholeNumberScales() {
        // The numbers fit a 446 by 232 book. At 1920×1080, scale 4 fits, since 5 × 446 = 2230 >
        // 1920. That leaves (1920 − 1784) / 2 = 68 and (1080 − 928) / 2 = 76 as margins. With a
        // maximum of 2, the margins are (1920 − 892) / 2 = 514 and (1080 − 464) / 2 = 308.
        assertEquals(new BookLayout.BookTransform(4f, 68f, 76f), BookLayout.fitBook(1920, 1080, 64));
        assertEquals(new BookLayout.BookTransform(2f, 514f, 308f), BookLayout.fitBook(1920, 1080, 2));
        // 1400 / 446 is about 3.1, so the whole-number scale is 3, below the maximum of 6.
        assertEquals(3f, BookLayout.fitBook(1400, 1000, 6).scale());
        final BookLayout.BookTransform small = BookLayout.fitBook(320, 240, 64);
        // At 320 wide even scale 1 is too large, so a fractional scale is used that keeps the book
        // at no more than 312 pixels wide.
        assertTrue(small.scale() < 1f && small.scale() * 446 <= 312, small::toString);
    }

    /** IndexCache: a stored index loads for its fingerprint, misses for another one and keeps the file; a corrupt file is deleted. */
    @Test
    void indexCacheMissesOnAChangedFingerprint(@TempDir final Path gameDir) throws Exception {
        final IndexCache cache = new IndexCache(gameDir);
        final RecipeFingerprint.FingerprintResult stored = new RecipeFingerprint.FingerprintResult(new byte[] {1, 2}, 0, 0, 0, List.of());
        cache.store(RecipeStore.EMPTY, stored, IndexCache.CacheKind.GAME);
        final Path file = gameDir.resolve("lunchtimecookbook/index-cache/game.index");
        // Loading with the fingerprint the file was stored under succeeds.
        assertNotNull(cache.load(stored, IndexCache.CacheKind.GAME));
        // A different fingerprint is a miss, but the file stays on disk, as the next line checks.
        assertNull(cache.load(new RecipeFingerprint.FingerprintResult(new byte[] {1, 3}, 0, 0, 0, List.of()), IndexCache.CacheKind.GAME));
        assertTrue(Files.exists(file));
        // COMPLETE looks in its own file, so GAME's file does not satisfy it.
        assertNull(cache.load(stored, IndexCache.CacheKind.COMPLETE));
        final byte[] data = Files.readAllBytes(file);
        // Flipping the last byte corrupts the stored data. The load below returns null and deletes
        // the file.
        data[data.length - 1] ^= 1;
        Files.write(file, data);
        assertNull(cache.load(stored, IndexCache.CacheKind.GAME));
        assertFalse(Files.exists(file));
        assertEquals(0, cache.stats()[0]);
    }
}
