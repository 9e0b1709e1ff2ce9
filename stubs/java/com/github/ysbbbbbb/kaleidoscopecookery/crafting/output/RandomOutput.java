// Stand-in for Kaleidoscope Cookery's RandomOutput (com.github.ysbbbbbb.kaleidoscopecookery.crafting.output.RandomOutput): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery.crafting.output;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;

/** An output stack given with a chance (1 = always). */
public record RandomOutput(ItemStack stack, float chance) {
    /** Reads {"id", "count", "chance"}; count and chance default to 1. */
    public static RandomOutput fromJson(JsonObject json) {
        return new RandomOutput(RecipeSerializer.itemStackFromJson(json), json.has("chance") ? json.get("chance").getAsFloat() : 1.0F);
    }
}
