// Stand-in for Minecraft's ReloadableServerResources (net.minecraft.server.ReloadableServerResources): a plain replacement written from the mod's call sites.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.storage.loot.LootTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The datapack loader (internal): item, block and fluid tags from data/NS/tags/KIND/PATH.json, recipes
 * from data/NS/recipe/PATH.json (read by the serializer its "type" names) and loot tables from
 * data/NS/loot_table/PATH.json, each with the id NS:PATH. A file that fails to load is logged and skipped.
 */
public final class ReloadableServerResources {
    private static final Logger LOGGER = LogManager.getLogger();
    private final RecipeManager recipeManager;
    private final Map<ResourceLocation, LootTable> lootTables;

    private ReloadableServerResources(RecipeManager recipeManager, Map<ResourceLocation, LootTable> lootTables) {
        this.recipeManager = recipeManager;
        this.lootTables = lootTables;
    }

    /** Binds the item, block and fluid tags, then reads the recipes and loot tables. */
    public static ReloadableServerResources load(ResourceManager data) {
        // Only item, block and fluid tags are loaded in this stub; Minecraft loads tags for every
        // registry that has a tag directory in the data packs.
        bindTags(data, BuiltInRegistries.ITEM, "item");
        bindTags(data, BuiltInRegistries.BLOCK, "block");
        bindTags(data, BuiltInRegistries.FLUID, "fluid");
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        forEachJson(data, "recipe", false, (id, json) -> {
            ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
            if (!BuiltInRegistries.RECIPE_SERIALIZER.containsKey(type)) {
                throw new JsonParseException("Unknown recipe type '" + type + "'");
            }
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
            recipes.add(new RecipeHolder<>(id, serializer.fromJson(json)));
        });
        RecipeManager recipeManager = new RecipeManager();
        recipeManager.replaceRecipes(recipes);
        Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
        forEachJson(data, "loot_table", false, (id, json) -> lootTables.put(id, LootTable.fromJson(json)));
        LOGGER.info("Loaded {} recipes and {} loot tables", recipes.size(), lootTables.size());
        return new ReloadableServerResources(recipeManager, lootTables);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Map<ResourceLocation, LootTable> lootTables() {
        return lootTables;
    }

    /**
     * Tag files list "values": ids, "#tag" ids, or {"id", "required"}; unknown optional entries are dropped.
     * The files of one tag in several packs add up, unless a higher one says "replace": true.
     */
    private static <T> void bindTags(ResourceManager data, Registry<T> registry, String kind) {
        Map<ResourceLocation, List<JsonElement>> files = new LinkedHashMap<>();
        forEachJson(data, "tags/" + kind, true, (id, json) -> {
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                files.remove(id);
            }
            files.computeIfAbsent(id, key -> new ArrayList<>()).addAll(json.getAsJsonArray("values").asList());
        });
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        for (ResourceLocation id : files.keySet()) {
            Set<T> members = new LinkedHashSet<>();
            collect(registry, files, id, members, new LinkedHashSet<>());
            tags.put(TagKey.create(registry.key(), id), members.stream().map(registry::wrapAsHolder).toList());
        }
        registry.bindTags(tags);
    }

    private static <T> void collect(Registry<T> registry, Map<ResourceLocation, List<JsonElement>> files, ResourceLocation tag,
            Set<T> members, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag)) {
            LOGGER.warn("Tag {} includes itself", tag);
            return;
        }
        for (JsonElement entry : files.get(tag)) {
            JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            String value = object != null ? object.get("id").getAsString() : entry.getAsString();
            boolean isTag = value.startsWith("#");
            ResourceLocation id = ResourceLocation.parse(isTag ? value.substring(1) : value);
            if (isTag && files.containsKey(id)) {
                collect(registry, files, id, members, visiting);
            } else if (!isTag && registry.containsKey(id)) {
                members.add(registry.get(id));
            } else if (object == null || !object.has("required") || object.get("required").getAsBoolean()) {
                // An unknown required entry is only logged here, and the tag keeps its other
                // members; Minecraft leaves such a tag out entirely and logs the missing
                // references.
                LOGGER.warn("Tag {} lists unknown entry {}", tag, value);
            }
        }
        visiting.remove(tag);
    }

    /**
     * Runs the action on each data/NS/DIRECTORY/PATH.json, in id order, as (NS:PATH, object): on the
     * highest pack's file, or with allPacks on every pack's file, lowest priority first.
     */
    private static void forEachJson(ResourceManager data, String directory, boolean allPacks, BiConsumer<ResourceLocation, JsonObject> action) {
        Map<ResourceLocation, List<Resource>> found = data.listResourceStacks(directory, file -> file.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, List<Resource>> file : new TreeMap<>(found).entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            List<Resource> stack = new ArrayList<>(allPacks ? file.getValue() : file.getValue().subList(0, 1));
            Collections.reverse(stack);
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    action.accept(id, JsonParser.parseReader(reader).getAsJsonObject());
                } catch (IOException | RuntimeException e) {
                    LOGGER.error("Couldn't load {} {}: {}", directory, id, e.toString());
                }
            }
        }
    }
}
