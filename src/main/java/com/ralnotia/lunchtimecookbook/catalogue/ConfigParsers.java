/*
 * Turns the config's raw string lists into sets and maps of resource locations, display names and
 * category overrides. Each parser skips bad entries and adds a message, naming the context and the
 * entry, to the caller's errors list. It then returns whatever did parse, so bad input never
 * throws here.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Parsing of the config's string lists into typed collections, collecting problems instead of throwing so
 * every issue can be reported at once.
 */
public final class ConfigParsers {

    private ConfigParsers() {
    }

    /**
     * Parses a list of resource-location strings, recording malformed entries.
     */
    public static Set<ResourceLocation> parseResourceLocations(List<? extends String> entries, String context, List<String> errors) {
        // This is a set, so a location listed twice is kept only once.
        Set<ResourceLocation> result = new HashSet<>();
        for (String entry : entries) {
            // A null entry is treated as empty and reported. The message still quotes the raw
            // entry, so it reads 'null'.
            String trimmed = entry == null ? "" : entry.trim();
            ResourceLocation parsed = trimmed.isEmpty() ? null : ResourceLocation.tryParse(trimmed);
            if (parsed == null) {
                errors.add(context + ": '" + entry + "' is not a valid resource location");
                continue;
            }
            result.add(parsed);
        }
        return result;
    }

    /**
     * Parses {@code id=Display Name} entries.
     */
    public static Map<ResourceLocation, String> parseDisplayNames(List<? extends String> entries, String context, List<String> errors) {
        Map<ResourceLocation, String> result = new HashMap<>();
        for (String entry : entries) {
            // A separator of -1 (no '=') or 0 (nothing before it) leaves the id null, so the entry
            // is rejected. The split is at the first '=', so 'mod:smoking=Smoker = Oven' names the
            // type 'Smoker = Oven'.
            int separator = entry == null ? -1 : entry.indexOf('=');
            ResourceLocation id = separator <= 0 ? null : ResourceLocation.tryParse(entry.substring(0, separator).trim());
            String name = separator <= 0 ? "" : entry.substring(separator + 1).trim();
            if (id == null || name.isEmpty()) {
                errors.add(context + ": '" + entry + "' must look like 'mod:recipe_type=Display Name'");
                continue;
            }
            // A later entry for the same id replaces the earlier one.
            result.put(id, name);
        }
        return result;
    }

    /**
     * Parses category assignment overrides ({@code item=category} or {@code item=-category}).
     */
    public static CategoryOverrides parseCategoryOverrides(List<? extends String> entries, String context, List<String> errors) {
        Map<ResourceLocation, Set<RecipeCategory>> additions = new HashMap<>();
        Map<ResourceLocation, Set<RecipeCategory>> removals = new HashMap<>();
        for (String entry : entries) {
            int separator = entry == null ? -1 : entry.indexOf('=');
            if (separator <= 0) {
                errors.add(context + ": '" + entry + "' must look like 'mod:item=category' or 'mod:item=-category'");
                continue;
            }
            ResourceLocation id = ResourceLocation.tryParse(entry.substring(0, separator).trim());
            String categoryName = entry.substring(separator + 1).trim();
            // A leading '-' marks a removal. 'mod:apple=-snacks' looks up 'snacks' and files it
            // under removals; 'mod:apple=snacks' files it under additions.
            boolean remove = categoryName.startsWith("-");
            RecipeCategory category = RecipeCategory.fromString(remove ? categoryName.substring(1) : categoryName);
            // The id is checked before the category, so an entry that is wrong in both reports
            // only the id.
            if (id == null) {
                errors.add(context + ": '" + entry + "' has an invalid item id");
                continue;
            }
            // Known categories that are not filterable are rejected along with unknown names. The
            // message quotes the name with any leading '-' still attached.
            if (category == null || !category.isFilterable()) {
                errors.add(context + ": '" + categoryName + "' is not one of meals, snacks, baking, drinks, ingredients, preparation");
                continue;
            }
            (remove ? removals : additions)
                    .computeIfAbsent(id, ignored -> EnumSet.noneOf(RecipeCategory.class))
                    .add(category);
        }
        // An item can end up in both maps if the list adds some categories for it and removes
        // others. Both maps are returned as built.
        return new CategoryOverrides(additions, removals);
    }

    /**
     * Category overrides keyed by item.
     */
    public record CategoryOverrides(
            Map<ResourceLocation, Set<RecipeCategory>> add,
            Map<ResourceLocation, Set<RecipeCategory>> remove
    ) {
    }
}
