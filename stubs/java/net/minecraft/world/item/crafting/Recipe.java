// Stand-in for Minecraft's Recipe (net.minecraft.world.item.crafting.Recipe): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A recipe: what it makes, what it takes, and the type and serializer it belongs to. */
public interface Recipe<T extends RecipeInput> {
    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    /** True for recipes whose result depends on the input (map cloning, dyeing...). */
    default boolean isSpecial() {
        return false;
    }

    default String getGroup() {
        return "";
    }

    /** The station shown on the recipe's unlock toast. */
    default ItemStack getToastSymbol() {
        return new ItemStack(Items.CRAFTING_TABLE);
    }
}
