// Stand-in for Minecraft's RecipeManager (net.minecraft.world.item.crafting.RecipeManager): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** The loaded recipes by id, in the order they were loaded. */
public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byId = Map.of();

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byId.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> recipes = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) {
                recipes.add((RecipeHolder<T>) holder);
            }
        }
        return recipes;
    }

    /** Replaces every recipe (a datapack load, or the recipes a client receives). */
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            map.put(holder.id(), holder);
        }
        byId = map;
    }
}
