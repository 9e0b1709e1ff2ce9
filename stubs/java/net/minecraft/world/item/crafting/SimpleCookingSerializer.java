// Stand-in for Minecraft's SimpleCookingSerializer (net.minecraft.world.item.crafting.SimpleCookingSerializer): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** Reads "ingredient", "result", "experience" and "cookingtime" (default per station) for any cooking recipe. */
public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final AbstractCookingRecipe.Factory<T> factory;
    private final int defaultCookingTime;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec = new StreamCodec<>() {
        @Override
        public T decode(RegistryFriendlyByteBuf buf) {
            String group = buf.readUtf();
            CookingBookCategory category = buf.readEnum(CookingBookCategory.class);
            Ingredient ingredient = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
            ItemStack result = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            float experience = buf.readFloat();
            return factory.create(group, category, ingredient, result, experience, buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, T recipe) {
            buf.writeUtf(recipe.getGroup());
            buf.writeEnum(recipe.category());
            Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.ingredient);
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, recipe.result);
            buf.writeFloat(recipe.getExperience());
            buf.writeVarInt(recipe.getCookingTime());
        }
    };

    public SimpleCookingSerializer(AbstractCookingRecipe.Factory<T> factory, int defaultCookingTime) {
        this.factory = factory;
        this.defaultCookingTime = defaultCookingTime;
    }

    /**
     * The stub reads the recipe JSON by hand, while Minecraft's serializer reads it through a
     * MapCodec; missing experience gives 0 and missing cooking time the station's default.
     */
    @Override
    public T fromJson(JsonObject json) {
        return factory.create(RecipeSerializer.group(json), RecipeSerializer.category(json, CookingBookCategory.MISC),
                Ingredient.fromJson(json.get("ingredient")), RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")),
                json.has("experience") ? json.get("experience").getAsFloat() : 0.0F,
                json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultCookingTime);
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }
}
