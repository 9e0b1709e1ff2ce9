/*
 * Holds the rule sets the classifier consults: item and tag lists for inclusion, exclusion,
 * ingredient-only, utensil and beverage handling, plus per-category item and tag lists, recipe
 * type settings and the meal threshold. load merges one parsed JSON file at a time into these
 * public collections, so several files add to the same sets, and clear resets them for a replace.
 * Bad entries never abort a load; each is skipped and described in warnings, and wrong-typed
 * sections are read as absent. The query methods only read these collections, so they see whatever
 * the latest load left.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Data-driven behavior for items and tags, read from JSON rule files.
 *
 * <p>Rule files merge into one object; {@code replace: true} in a file's top-level
 * object discards everything loaded before it.
 */
public final class ItemRules {

    /** How a recipe type's {@code culinary} setting is read. */
    public enum CulinaryPolicy {
        /**
         * Three policies; parseMode decides which one a JSON value means.
         */
        ALWAYS,
        IF_FOOD,
        NEVER;

        // Booleans map to ALWAYS/NEVER; missing or unrecognized values mean IF_FOOD.
        static CulinaryPolicy parseMode(JsonElement el) {
            if (el == null || el.isJsonNull()) return IF_FOOD;
            if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isBoolean()) {
                return el.getAsBoolean() ? ALWAYS : NEVER;
            }
            if (!el.isJsonPrimitive()) return IF_FOOD;
            // Strings are trimmed and lower-cased first, so " True " means ALWAYS, while a number
            // such as 1 falls through to IF_FOOD.
            return switch (el.getAsString().trim().toLowerCase(Locale.ROOT)) {
                case "always", "true" -> ALWAYS;
                case "never", "false" -> NEVER;
                default -> IF_FOOD;
            };
        }
    }

    /**
     * A {@code recipe_types} entry, keyed by the recipe type id.
     *
     * @param culinary    see {@link CulinaryPolicy#parseMode(JsonElement)}
     * @param workstation the workstation id, if given
     * @param name        the display name, if given
     * @param categories  categories the recipe type assigns to what it makes
     */
    public record RecipeTypeRule(
            CulinaryProcess process,
            CulinaryPolicy culinary,
            @Nullable ResourceLocation workstation,
            @Nullable String name,
            Set<RecipeCategory> categories) {

        /**
         * Both overrides only add the nullability annotation to the generated accessors.
         */
        @Override
        public @Nullable ResourceLocation workstation() { return workstation; }

        @Override
        public @Nullable String name() { return name; }
    }

    /**
     * Ids from items.include; in the classifier these are still subject to the other rule
     * exclusions.
     */
    public final Set<ResourceLocation> includeItems = new HashSet<>();
    public final Set<ResourceLocation> excludeItems = new HashSet<>();
    /**
     * Plain namespace strings, compared with the namespace of the item id.
     */
    public final Set<String> excludeNamespaces = new HashSet<>();
    public final Set<ResourceLocation> ingredientOnlyItems = new HashSet<>();
    /** Items the heat test must not mark as ingredient-only. */
    public final Set<ResourceLocation> notIngredientOnlyItems = new HashSet<>();
    public final Set<ResourceLocation> utensilItems = new HashSet<>();
    /** Items always treated as beverages. */
    public final Set<ResourceLocation> beverageItems = new HashSet<>();
    /** Items never treated as beverages. */
    public final Set<ResourceLocation> notBeverageItems = new HashSet<>();

    /** Item id mapped to the id whose presence excludes it. */
    public final Map<ResourceLocation, ResourceLocation> excludeWhenPresent = new HashMap<>();

    /**
     * The tag sets mirror the item lists, except that tags have no not_ingredient_only list;
     * entries may be written with or without a leading #.
     */
    public final Set<ResourceLocation> includeTags = new HashSet<>();
    public final Set<ResourceLocation> excludeTags = new HashSet<>();
    public final Set<ResourceLocation> ingredientOnlyTags = new HashSet<>();
    public final Set<ResourceLocation> utensilTags = new HashSet<>();
    public final Set<ResourceLocation> beverageTags = new HashSet<>();
    public final Set<ResourceLocation> notBeverageTags = new HashSet<>();

    /**
     * Keys exist only for filterable categories. They are created in the constructor and kept by
     * clear, so load can call get on a filterable category without a null check.
     */
    public final Map<RecipeCategory, Set<ResourceLocation>> itemsByCategory = new EnumMap<>(RecipeCategory.class);
    public final Map<RecipeCategory, Set<ResourceLocation>> tagsByCategory = new EnumMap<>(RecipeCategory.class);

    /**
     * A later file's entry for the same recipe type replaces the earlier entry as a whole.
     */
    public final Map<ResourceLocation, RecipeTypeRule> recipeTypes = new HashMap<>();

    /** Minimum nutrition for a food to count as a meal rather than a snack. */
    public int mealNutrition = 6;

    /** Load warnings, already phrased for a log line. */
    public final List<String> warnings = new ArrayList<>();

    /**
     * Creates the per-category sets that itemsOf and tagsOf return and that load fills.
     */
    public ItemRules() {
        for (RecipeCategory c : RecipeCategory.values()) {
            if (c.isFilterable()) {
                itemsByCategory.put(c, new HashSet<>());
                tagsByCategory.put(c, new HashSet<>());
            }
        }
    }

    public Set<ResourceLocation> itemsOf(RecipeCategory cat) {
        // Returns the live set for filterable categories and an immutable empty set for the rest,
        // so adding through the result works only for filterable ones.
        return itemsByCategory.getOrDefault(cat, Collections.emptySet());
    }

    public Set<ResourceLocation> tagsOf(RecipeCategory cat) {
        return tagsByCategory.getOrDefault(cat, Collections.emptySet());
    }

    /** {@code presence} reports whether the mapped equivalent is installed. */
    public boolean isExcludedByPresence(ResourceLocation id, Predicate<ResourceLocation> presence) {
        // An id in items.exclude counts as excluded whatever is installed.
        if (excludeItems.contains(id)) {
            return true;
        }
        ResourceLocation twin = excludeWhenPresent.get(id);
        // presence is asked only when a twin is mapped.
        return twin != null && presence.test(twin);
    }

    /**
     * Null when no loaded file declared the type.
     */
    public @Nullable RecipeTypeRule recipeTypeOf(ResourceLocation type) {
        return recipeTypes.get(type);
    }

    public void clear() {
        // Sets are emptied, not replaced, so references held to them stay valid. warnings is left
        // untouched, so messages from files loaded before a replace remain.
        List.of(includeItems, excludeItems, excludeNamespaces, ingredientOnlyItems, notIngredientOnlyItems, utensilItems, beverageItems, notBeverageItems,
               includeTags, excludeTags, ingredientOnlyTags, utensilTags, beverageTags, notBeverageTags)
                .forEach(Set::clear);
        excludeWhenPresent.clear();
        itemsByCategory.values().forEach(Set::clear);
        // Category keys stay, which keeps get(cat) non-null in load.
        tagsByCategory.values().forEach(Set::clear);
        recipeTypes.clear();
        // Back to the same default as the field initializer.
        mealNutrition = 6;
    }

    /** Parses one rule file and merges it into this object. */
    public void load(JsonObject root, String sourceName) {
        // The replace flag is read before this file's own sections, so it drops only what earlier
        // files loaded.
        if (readFlag(root.get("replace"))) {
            clear();
        }

        JsonObject items = objectOf(root, "items");
        if (items != null) {
            // Each list adds to the existing sets, so an id repeated across files is stored once.
            readIds(items, "include", includeItems, sourceName);
            readIds(items, "exclude", excludeItems, sourceName);
            readIds(items, "ingredient_only", ingredientOnlyItems, sourceName);
            readIds(items, "not_ingredient_only", notIngredientOnlyItems, sourceName);
            readIds(items, "utensils", utensilItems, sourceName);
            readIds(items, "beverages", beverageItems, sourceName);
            readIds(items, "not_beverages", notBeverageItems, sourceName);
            // Maps an item id to the id whose presence excludes it. Keys and values are trimmed,
            // and a later pair for the same key overwrites the earlier one.
            JsonObject cond = objectOf(items, "exclude_when_present");
            if (cond != null) {
                for (Map.Entry<String, JsonElement> e : cond.entrySet()) {
                    var id = ResourceLocation.tryParse(e.getKey().trim());
                    var presentStr = stringOf(e.getValue());
                    var present = presentStr != null
                            ? ResourceLocation.tryParse(presentStr.trim()) : null;
                    // An unparsable or non-string value and an unparsable key give the same
                    // warning, which names only the key.
                    if (id == null || present == null) {
                        warnings.add(sourceName + ": invalid pair '" + e.getKey() + "' in 'exclude_when_present'");
                    } else {
                        excludeWhenPresent.put(id, present);
                    }
                }
            }
            JsonArray namespaces = arrayOf(items, "exclude_namespaces");
            if (namespaces != null) {
                for (JsonElement e : namespaces) {
                    String v = stringOf(e);
                    if (v == null || v.isBlank()) {
                        warnings.add(sourceName + ": invalid namespace " + e + " in 'exclude_namespaces'");
                    } else {
                        // Namespaces are trimmed but not otherwise checked.
                        excludeNamespaces.add(v.trim());
                    }
                }
            }
        }

        JsonObject tags = objectOf(root, "tags");
        if (tags != null) {
            readIds(tags, "include", includeTags, sourceName);
            readIds(tags, "exclude", excludeTags, sourceName);
            readIds(tags, "ingredient_only", ingredientOnlyTags, sourceName);
            readIds(tags, "utensils", utensilTags, sourceName);
            readIds(tags, "beverages", beverageTags, sourceName);
            readIds(tags, "not_beverages", notBeverageTags, sourceName);
        }

        JsonObject categories = objectOf(root, "categories");
        if (categories != null) {
            // Category keys go through RecipeCategory.fromString. A known category whose value is
            // not an object is skipped without a warning.
            for (Map.Entry<String, JsonElement> e : categories.entrySet()) {
                RecipeCategory cat = RecipeCategory.fromString(e.getKey());
                if (cat == null || !cat.isFilterable()) {
                    warnings.add(sourceName + ": unknown or non-assignable category '" + e.getKey() + "'");
                    continue;
                }
                if (!e.getValue().isJsonObject()) continue;
                // get(cat) is non-null here because only filterable categories pass the check
                // above.
                readIds(e.getValue().getAsJsonObject(), "items", itemsByCategory.get(cat), sourceName);
                readIds(e.getValue().getAsJsonObject(), "tags", tagsByCategory.get(cat), sourceName);
            }
        }

        JsonObject recipeTypeObj = objectOf(root, "recipe_types");
        if (recipeTypeObj != null) {
            for (Map.Entry<String, JsonElement> e : recipeTypeObj.entrySet()) {
                // Keys are parsed as given, without trimming.
                var type = ResourceLocation.tryParse(e.getKey());
                if (type == null || !e.getValue().isJsonObject()) {
                    warnings.add(sourceName + ": invalid recipe type entry '" + e.getKey() + "'");
                    continue;
                }
                JsonObject v = e.getValue().getAsJsonObject();
                // A field of the wrong type is reported and then read as absent.
                for (String key : List.of("process", "workstation", "name", "culinary")) {
                    JsonElement field = v.get(key);
                    if (field != null && !field.isJsonNull() && !field.isJsonPrimitive()) {
                        warnings.add(sourceName + ": '" + key + "' for " + type + " must be a string; ignored");
                    }
                }
                String processVal = stringOf(v.get("process"));
                // An unrecognized value becomes OTHER with a warning, while "other" in any letter
                // case becomes OTHER without one. A missing process also becomes OTHER.
                CulinaryProcess process = CulinaryProcess.parse(processVal, CulinaryProcess.OTHER);
                if (processVal != null && process == CulinaryProcess.OTHER && !"other".equalsIgnoreCase(processVal)) {
                    warnings.add(sourceName + ": unknown process '" + processVal + "' for " + type);
                }
                String station = stringOf(v.get("workstation"));
                // A workstation string that fails to parse becomes null without a warning.
                var workstation = station != null ? ResourceLocation.tryParse(station) : null;
                String name = stringOf(v.get("name"));
                EnumSet<RecipeCategory> typeCategories = EnumSet.noneOf(RecipeCategory.class);
                JsonArray categoryList = arrayOf(v, "categories");
                if (categoryList != null) {
                    for (JsonElement el : categoryList) {
                        // Non-string elements give a null name and are reported as unknown.
                        String categoryName = stringOf(el);
                        RecipeCategory cat = categoryName != null ? RecipeCategory.fromString(categoryName) : null;
                        if (cat == null || !cat.isFilterable()) {
                            warnings.add(sourceName + ": unknown category " + el + " for " + type);
                        } else {
                            typeCategories.add(cat);
                        }
                    }
                }
                // A culinary field that is not a primitive was warned about above and now reads as
                // IF_FOOD.
                recipeTypes.put(type, new RecipeTypeRule(
                        process, CulinaryPolicy.parseMode(v.get("culinary")), workstation, name, typeCategories));
            }
        }

        JsonObject settings = objectOf(root, "settings");
        if (settings != null && settings.has("meal_nutrition")) {
            JsonElement meal = settings.get("meal_nutrition");
            try {
                // Throwing here sends non-primitive values down the same warning path as
                // unparsable numbers.
                if (!meal.isJsonPrimitive()) throw new NumberFormatException();
                // Values below 1 are raised to 1, so 0 and -5 both give 1. A string such as "7" is
                // accepted, because Gson's getAsInt parses string primitives.
                mealNutrition = Math.max(1, meal.getAsInt());
            } catch (NumberFormatException ex) {
                warnings.add(sourceName + ": 'meal_nutrition' must be a number; ignored");
            }
        }
    }

    /**
     * A missing or non-array key reads nothing and warns nothing. Each element is trimmed and
     * loses one leading #, so "#forge:x" and "forge:x" give the same id. Non-primitive elements
     * become empty and, like unparsable ones, are warned about and skipped.
     */
    private void readIds(JsonObject obj, String key, Set<ResourceLocation> target, String sourceName) {
        JsonArray arr = arrayOf(obj, key);
        if (arr == null) return;
        for (JsonElement e : arr) {
            String s = e.isJsonPrimitive() ? e.getAsString().trim() : "";
            if (s.startsWith("#")) {
                s = s.substring(1);
            }
            var id = ResourceLocation.tryParse(s);
            if (id == null || s.isEmpty()) {
                warnings.add(sourceName + ": invalid id '" + s + "' in '" + key + "'");
            } else {
                target.add(id);
            }
        }
    }

    /**
     * Numbers and booleans come back as their text.
     */
    private static @Nullable String stringOf(@Nullable JsonElement el) {
        return el != null && el.isJsonPrimitive() ? el.getAsString() : null;
    }

    private static boolean readFlag(@Nullable JsonElement el) {
        // Only a primitive can set the flag; a missing key or an object means no replace.
        return el != null && el.isJsonPrimitive() && el.getAsBoolean();
    }

    /**
     * Missing keys and values of another JSON type both give null, so a wrong-typed section is
     * ignored without a warning.
     */
    private static @Nullable JsonObject objectOf(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
    }

    private static @Nullable JsonArray arrayOf(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el != null && el.isJsonArray() ? el.getAsJsonArray() : null;
    }
}
