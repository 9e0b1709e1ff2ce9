// Stand-in for Minecraft's RecipeSerializer (net.minecraft.world.item.crafting.RecipeSerializer): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * Reads one recipe type from datapack JSON ({@link #fromJson}) and writes it to a byte buffer
 * ({@link #streamCodec}). {@code net.minecraft.server.Bootstrap} registers the vanilla ones under the
 * ids recipe files name in "type".
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = new ShapedRecipe.Serializer();
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = new ShapelessRecipe.Serializer();
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = new SimpleCookingSerializer<>(SmeltingRecipe::new, 200);
    RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = new SimpleCookingSerializer<>(BlastingRecipe::new, 100);
    RecipeSerializer<SmokingRecipe> SMOKING_RECIPE = new SimpleCookingSerializer<>(SmokingRecipe::new, 100);
    RecipeSerializer<CampfireCookingRecipe> CAMPFIRE_COOKING_RECIPE = new SimpleCookingSerializer<>(CampfireCookingRecipe::new, 100);
    RecipeSerializer<StonecutterRecipe> STONECUTTER = new SingleItemRecipe.Serializer<>(StonecutterRecipe::new);

    /** Builds the recipe from its datapack JSON; throws on malformed data or unknown items. */
    T fromJson(JsonObject json);

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();

    /** Reads a result stack: {"id": item, "count": n} (count defaults to 1). */
    static ItemStack itemStackFromJson(JsonObject json) {
        ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new JsonParseException("Unknown item '" + id + "'");
        }
        return new ItemStack(BuiltInRegistries.ITEM.get(id), json.has("count") ? json.get("count").getAsInt() : 1);
    }

    /** A registered fluid named by id (the stand-in mods' recipes name fluids so). */
    static Fluid fluidFromJson(String id) {
        ResourceLocation location = ResourceLocation.parse(id);
        if (!BuiltInRegistries.FLUID.containsKey(location)) {
            throw new JsonParseException("Unknown fluid '" + location + "'");
        }
        return BuiltInRegistries.FLUID.get(location);
    }

    /** The optional "group" member, or "". */
    static String group(JsonObject json) {
        return json.has("group") ? json.get("group").getAsString() : "";
    }

    /** The optional "category" member (lower-case constant name), or the fallback. */
    static <E extends Enum<E>> E category(JsonObject json, E fallback) {
        return json.has("category")
                ? Enum.valueOf(fallback.getDeclaringClass(), json.get("category").getAsString().toUpperCase(Locale.ROOT))
                : fallback;
    }
}
