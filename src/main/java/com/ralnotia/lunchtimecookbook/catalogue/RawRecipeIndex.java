/*
 * Indexes recipes by id and three ways by stack key: by the stacks in their results, by their
 * ingredients' resolved stacks, and by their catalysts' resolved stacks. Lookups on unknown keys
 * return an empty list.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class RawRecipeIndex {
    /**
     * Keeps insertion order; a repeated id replaces the earlier recipe but keeps its first
     * position, while the key lists keep both recipes.
     */
    private final Map<ResourceLocation, CookbookRecipe> recipesById = new LinkedHashMap<>();
    private final Map<StackKey, List<CookbookRecipe>> recipesByResult = new HashMap<>();
    private final Map<StackKey, List<CookbookRecipe>> recipesByIngredient = new HashMap<>();
    private final Map<StackKey, List<CookbookRecipe>> recipesByCatalyst = new HashMap<>();

    public RawRecipeIndex(Collection<CookbookRecipe> recipes) {
        for (CookbookRecipe r : recipes) {
            recipesById.put(r.id(), r);
            for (ResultStack out : r.results()) index(recipesByResult, out.key(), r);
            for (RecipeIngredient ing : r.ingredients())
                for (ResultStack st : ing.resolveStacks()) index(recipesByIngredient, st.key(), r);
            for (RecipeIngredient cat : r.catalysts())
                for (ResultStack st : cat.resolveStacks()) index(recipesByCatalyst, st.key(), r);
        }
    }

    /**
     * Each recipe's keys are added before the next recipe's, so checking only the last element is
     * enough to list a recipe once per key per map, even when two of its stacks share a key.
     */
    private static void index(Map<StackKey, List<CookbookRecipe>> map, StackKey key, CookbookRecipe r) {
        List<CookbookRecipe> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>(2);
            map.put(key, list);
        } else if (list.get(list.size() - 1) == r) {
            return;
        }
        list.add(r);
    }

    /**
     * Returns the index's own list without copying, so callers that sort must copy it first.
     */
    public List<CookbookRecipe> recipesProducing(StackKey key) { return recipesByResult.getOrDefault(key, Collections.emptyList()); }
    public List<CookbookRecipe> recipesRequiring(StackKey key) { return recipesByIngredient.getOrDefault(key, Collections.emptyList()); }
    public List<CookbookRecipe> recipesWithCatalyst(StackKey key) { return recipesByCatalyst.getOrDefault(key, Collections.emptyList()); }
    public Collection<CookbookRecipe> allRecipes() { return Collections.unmodifiableCollection(recipesById.values()); }

    /**
     * Gathers every key seen as a result, ingredient or catalyst into a new mutable set.
     */
    public Set<StackKey> allItems() {
        Set<StackKey> keys = new HashSet<>(recipesByResult.keySet());
        keys.addAll(recipesByIngredient.keySet());
        keys.addAll(recipesByCatalyst.keySet());
        return keys;
    }

    public int recipeCount() { return recipesById.size(); }
}
