// Stand-in for Farmer's Delight's ChanceResult (vectorwing.farmersdelight.common.crafting.ingredient.ChanceResult): a plain replacement written from the mod's call sites.
package vectorwing.farmersdelight.common.crafting.ingredient;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;

/** A result stack given with a chance (1 = always). */
public record ChanceResult(ItemStack stack, float chance) {
    /** Reads {"id", "count", "chance"}; count and chance default to 1. */
    public static ChanceResult fromJson(JsonObject json) {
        return new ChanceResult(RecipeSerializer.itemStackFromJson(json), json.has("chance") ? json.get("chance").getAsFloat() : 1.0F);
    }
}
