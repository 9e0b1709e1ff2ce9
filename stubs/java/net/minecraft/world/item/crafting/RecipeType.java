// Stand-in for Minecraft's RecipeType (net.minecraft.world.item.crafting.RecipeType): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A kind of recipe; {@code net.minecraft.server.Bootstrap} registers the vanilla ones under their ids. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple(ResourceLocation.fromNamespaceAndPath("minecraft", "crafting"));
    RecipeType<SmeltingRecipe> SMELTING = simple(ResourceLocation.fromNamespaceAndPath("minecraft", "smelting"));
    RecipeType<BlastingRecipe> BLASTING = simple(ResourceLocation.fromNamespaceAndPath("minecraft", "blasting"));
    RecipeType<SmokingRecipe> SMOKING = simple(ResourceLocation.fromNamespaceAndPath("minecraft", "smoking"));
    RecipeType<CampfireCookingRecipe> CAMPFIRE_COOKING = simple(ResourceLocation.fromNamespaceAndPath("minecraft", "campfire_cooking"));
    RecipeType<StonecutterRecipe> STONECUTTING = simple(ResourceLocation.fromNamespaceAndPath("minecraft", "stonecutting"));

    /** A type whose text form is its id. */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        String name = id.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
