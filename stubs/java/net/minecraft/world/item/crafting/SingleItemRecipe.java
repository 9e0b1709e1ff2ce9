// Stand-in for Minecraft's SingleItemRecipe (net.minecraft.world.item.crafting.SingleItemRecipe): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** A recipe turning one ingredient into a result at once (the stonecutter). */
public abstract class SingleItemRecipe implements Recipe<SingleRecipeInput> {
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final String group;
    private final RecipeType<?> type;
    private final RecipeSerializer<?> serializer;

    public SingleItemRecipe(RecipeType<?> type, RecipeSerializer<?> serializer, String group, Ingredient ingredient, ItemStack result) {
        this.type = type;
        this.serializer = serializer;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        ingredients.add(ingredient);
        return ingredients;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return serializer;
    }

    /** The constructor shape single-item recipes share. */
    public interface Factory<T extends SingleItemRecipe> {
        T create(String group, Ingredient ingredient, ItemStack result);
    }

    /** Reads "ingredient" and "result". */
    public static class Serializer<T extends SingleItemRecipe> implements RecipeSerializer<T> {
        private final Factory<T> factory;
        private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec = new StreamCodec<>() {
            @Override
            public T decode(RegistryFriendlyByteBuf buf) {
                String group = buf.readUtf();
                Ingredient ingredient = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                return factory.create(group, ingredient, ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, T recipe) {
                buf.writeUtf(recipe.group);
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.ingredient);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, recipe.result);
            }
        };

        public Serializer(Factory<T> factory) {
            this.factory = factory;
        }

        /**
         * The stub parses the JSON by hand, where Minecraft's serializer uses a MapCodec.
         */
        @Override
        public T fromJson(JsonObject json) {
            return factory.create(RecipeSerializer.group(json), Ingredient.fromJson(json.get("ingredient")),
                    RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")));
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
            return streamCodec;
        }
    }
}
