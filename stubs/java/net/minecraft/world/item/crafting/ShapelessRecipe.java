// Stand-in for Minecraft's ShapelessRecipe (net.minecraft.world.item.crafting.ShapelessRecipe): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe whose ingredients may lie anywhere in the grid. */
public class ShapelessRecipe implements CraftingRecipe {
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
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
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    /** Reads "ingredients" (one entry per item) and "result". */
    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public ShapelessRecipe decode(RegistryFriendlyByteBuf buf) {
                String group = buf.readUtf();
                CraftingBookCategory category = buf.readEnum(CraftingBookCategory.class);
                ItemStack result = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                NonNullList<Ingredient> ingredients = NonNullList.create();
                for (int i = buf.readVarInt(); i > 0; i--) {
                    ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                }
                return new ShapelessRecipe(group, category, result, ingredients);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, ShapelessRecipe recipe) {
                buf.writeUtf(recipe.group);
                buf.writeEnum(recipe.category);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, recipe.result);
                buf.writeVarInt(recipe.ingredients.size());
                for (Ingredient ingredient : recipe.ingredients) {
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
                }
            }
        };

        @Override
        public ShapelessRecipe fromJson(JsonObject json) {
            NonNullList<Ingredient> ingredients = NonNullList.create();
            // Vanilla rejects a shapeless recipe with no ingredients or with more than nine; this
            // stub accepts any count, including none.
            for (JsonElement ingredient : json.getAsJsonArray("ingredients")) {
                ingredients.add(Ingredient.fromJson(ingredient));
            }
            return new ShapelessRecipe(RecipeSerializer.group(json), RecipeSerializer.category(json, CraftingBookCategory.MISC),
                    RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")), ingredients);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
