/*
 * Keeps the player's favourite items and the items viewed most recently, and saves both as one
 * small JSON file, {"favorites": [...], "recent": [...]}. The file is read when the store is
 * created; a missing or unreadable file leaves both lists empty and logs a warning. Changes only
 * mark the store dirty, and flush writes the file. As a RecipeFilter it lets the Favorites tab
 * gather the entries whose item is a favourite.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Favourite items and recently viewed items, persisted in the config directory. */
public final class Favorites implements RecipeFilter {

    /** How many recently viewed items are kept. */
    private static final int RECENT_LIMIT = 12;

    private final Path file;
    private final Set<ResourceLocation> favorites = new LinkedHashSet<>();
    /** Most recent first, without duplicates. */
    private final List<ResourceLocation> recent = new ArrayList<>();
    private boolean dirty;

    Favorites(Path file) {
        this.file = file;
        load();
    }

    public boolean isFavorite(ResourceLocation itemId) {
        return favorites.contains(itemId);
    }

    public void toggle(ResourceLocation itemId) {
        if (!favorites.remove(itemId)) {
            favorites.add(itemId);
        }
        dirty = true;
    }

    public int count() {
        return favorites.size();
    }

    /** Recently viewed item ids, most recent first. */
    public List<ResourceLocation> recentItems() {
        return List.copyOf(recent);
    }

    /** Moves the item to the front of the recently viewed list, dropping the oldest past the limit. */
    public void recordRecent(ResourceLocation itemId) {
        recent.remove(itemId);
        recent.add(0, itemId);
        if (recent.size() > RECENT_LIMIT) {
            recent.remove(RECENT_LIMIT);
        }
        dirty = true;
    }

    /** Writes the file if anything changed since it was read or last written. */
    public void flush() {
        if (!dirty) {
            return;
        }
        JsonObject root = new JsonObject();
        root.add("favorites", toArray(favorites));
        root.add("recent", toArray(recent));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
            dirty = false;
        } catch (IOException e) {
            LunchtimeCookbook.LOGGER.warn("Could not save cookbook favourites to {}: {}", file, e.toString());
        }
    }

    /** An entry counts as a favourite through its own item id. */
    @Override
    public boolean includesItem(ResourceLocation itemId) {
        return isFavorite(itemId);
    }

    /** Recipes themselves are never favourites. */
    @Override
    public boolean includesRecipe(ResourceLocation recipeId) {
        return false;
    }

    private void load() {
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            readIds(root.get("favorites"), favorites);
            readIds(root.get("recent"), recent);
            while (recent.size() > RECENT_LIMIT) {
                recent.remove(recent.size() - 1);
            }
        } catch (IOException | RuntimeException e) {
            favorites.clear();
            recent.clear();
            LunchtimeCookbook.LOGGER.warn("Could not read cookbook favourites from {}; starting empty: {}", file, e.toString());
        }
    }

    /** Adds every valid, not yet present id of a JSON array; anything else is skipped. */
    private static void readIds(JsonElement element, Collection<ResourceLocation> target) {
        if (element == null || !element.isJsonArray()) {
            return;
        }
        for (JsonElement entry : element.getAsJsonArray()) {
            ResourceLocation id = entry.isJsonPrimitive() ? ResourceLocation.tryParse(entry.getAsString()) : null;
            if (id != null && !target.contains(id)) {
                target.add(id);
            }
        }
    }

    private static JsonArray toArray(Collection<ResourceLocation> ids) {
        JsonArray array = new JsonArray();
        for (ResourceLocation id : ids) {
            array.add(id.toString());
        }
        return array;
    }
}
