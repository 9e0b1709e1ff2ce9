// Stand-in for Create's ProcessingOutput (com.simibubi.create.content.processing.recipe.ProcessingOutput): a plain replacement written from the mod's call sites.
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;

/** An item a processing recipe gives, with a chance (1 = always). */
public class ProcessingOutput {
    private final ItemStack stack;
    private final float chance;

    public ProcessingOutput(ItemStack stack, float chance) {
        this.stack = stack;
        this.chance = chance;
    }

    /** Reads {"id", "count", "chance"}; count and chance default to 1. */
    public static ProcessingOutput fromJson(JsonObject json) {
        return new ProcessingOutput(RecipeSerializer.itemStackFromJson(json), json.has("chance") ? json.get("chance").getAsFloat() : 1.0F);
    }

    public ItemStack getStack() {
        return stack;
    }

    public float getChance() {
        return chance;
    }
}
