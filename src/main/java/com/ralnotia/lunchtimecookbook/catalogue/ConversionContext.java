/*
 * Carries the state recipe adapters read during conversion: registry access for resolving results
 * and the id of the recipe being converted, which NativeRecipeSource binds before each adapter
 * run. One instance is reused across recipes, so the id reflects the last setCurrentRecipeId call.
 * Static helpers build one-unit labels and resolve a recipe type's key through fallbacks.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.Nullable;

/**
 * State handed to recipe adapters during conversion: registry access and the id of the recipe being converted,
 * plus shared recipe helpers.
 */
public final class ConversionContext {
    private final RegistryAccess registryAccess;
    /** Bound per conversion by {@link NativeRecipeSource}. */
    private @Nullable ResourceLocation currentRecipeId;

    public ConversionContext(final RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    void setCurrentRecipeId(final ResourceLocation id) {
        this.currentRecipeId = id;
    }

    /** The id of the recipe currently being converted. */
    public ResourceLocation getCurrentRecipeId() {
        // Calling convert or getCurrentRecipeId before any id is bound throws instead of building
        // a recipe with no id.
        if (this.currentRecipeId == null) {
            throw new IllegalStateException("no recipe is being converted");
        }
        return this.currentRecipeId;
    }

    public RegistryAccess getRegistryAccess() {
        return this.registryAccess;
    }

    /** The recipe type's registry key; never {@code null}, with fallbacks. */
    public ResourceLocation recipeKey(final Recipe<?> recipe) {
        return resolveKey(recipe);
    }

    /** Start a builder pre-bound to this recipe's id and type key. */
    public CookbookRecipe.RecipeBuilder convert(final Recipe<?> recipe, final IntegrationSource source) {
        // Needs a bound id, since getCurrentRecipeId throws otherwise; the type key comes from
        // recipeKey, so it is never null.
        return CookbookRecipe.builder(getCurrentRecipeId(), recipeKey(recipe), source).withOriginal(recipe);
    }

    /** The recipe's result stack, or {@link ItemStack#EMPTY} when it has none or resolution throws. */
    public ItemStack getResultStack(final Recipe<?> recipe) {
        try {
            final ItemStack result = recipe.getResultItem(this.registryAccess);
            return result == null ? ItemStack.EMPTY : result;
        } catch (final RuntimeException e) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * True for crafting recipes of type {@link RecipeType#CRAFTING}.
     */
    public static boolean isCraftingRecipe(final Recipe<?> recipe) {
        return recipe instanceof CraftingRecipe && recipe.getType() == RecipeType.CRAFTING;
    }

    /** The one stack a recipe's completion toast shows, or {@link Label#NONE}. */
    public Label getToastIcons(final Recipe<?> recipe) {
        try {
            final ItemStack toast = recipe.getToastSymbol();
            // A crafting table symbol is only kept for actual crafting recipes.
            if (toast == null || (toast.is(Items.CRAFTING_TABLE) && !isCraftingRecipe(recipe))) {
                return Label.NONE;
            }
            final ResultStack stack = StackConversions.toItemAmount(toast);
            // The icon is always one unit regardless of the toast stack's count; stacks without a
            // registry key also give NONE.
            return stack == null ? Label.NONE : new Label(List.of(stack.withAmount(1L)), null);
        } catch (final RuntimeException e) {
            return Label.NONE;
        }
    }

    /** A label of one unit per stack, empty stacks dropped. */
    public static Label ofStacks(@Nullable final String locKey, final ItemStack... stacks) {
        final List<ResultStack> entries = new ArrayList<>();
        for (final ItemStack icon : stacks) {
            final ResultStack stack = StackConversions.toItemAmount(icon);
            if (stack != null) {
                // Each icon is forced to amount 1, so ofStacks(key, a stack of 3 bread, EMPTY)
                // gives one entry of 1 bread.
                entries.add(stack.withAmount(1L));
            }
        }
        return new Label(entries, locKey);
    }

    /** A label of one unit per registered item id, unregistered ids dropped. */
    public static Label ofItemIds(final ResourceLocation... iconIds) {
        final List<ResultStack> entries = new ArrayList<>();
        for (final ResourceLocation iconId : iconIds) {
            // Ids absent from the item registry are skipped, so passing only unknown ids yields a
            // label with an empty list and no localisation key.
            if (BuiltInRegistries.ITEM.containsKey(iconId)) {
                entries.add(ResultStack.of(StackKey.item(iconId), 1L));
            }
        }
        return new Label(entries, null);
    }

    public static ResourceLocation resolveKey(final Recipe<?> recipe) {
        ResourceLocation key = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        if (key == null) {
            key = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        }
        if (key == null) {
            try {
                // Reached when the type itself is unregistered; a serializer lookup that throws is
                // ignored and the chain continues.
                key = BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer());
            } catch (final RuntimeException e) {
                // no serializer for this type; fall through to the fallback key
            }
        }
        if (key == null) {
            // Last registry-free attempt: the type's toString is parsed as a location, which gives
            // null for text that is not a valid location.
            key = ResourceLocation.tryParse(String.valueOf(recipe.getType()));
        }
        // The unknown:unregistered key keeps recipeKey non-null, so such recipes still reach the
        // type-keyed adapter lookup and the defaults.
        return key != null ? key : ResourceLocations.fromParts("unknown", "unregistered");
    }
}
