// Stand-in for Minecraft's ShapedRecipe (net.minecraft.world.item.crafting.ShapedRecipe): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe with a fixed grid; the ingredients are listed row by row, empty cells as {@link Ingredient#EMPTY}. */
public class ShapedRecipe implements CraftingRecipe {
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;
    private final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, int width, int height,
            NonNullList<Ingredient> ingredients, ItemStack result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
        this.showNotification = showNotification;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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

    public boolean showNotification() {
        return showNotification;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    /** Reads "pattern" (rows of key characters, space = empty), "key" and "result". */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public ShapedRecipe decode(RegistryFriendlyByteBuf buf) {
                String group = buf.readUtf();
                CraftingBookCategory category = buf.readEnum(CraftingBookCategory.class);
                int width = buf.readVarInt();
                int height = buf.readVarInt();
                NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
                ingredients.replaceAll(empty -> Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                ItemStack result = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                return new ShapedRecipe(group, category, width, height, ingredients, result, buf.readBoolean());
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, ShapedRecipe recipe) {
                buf.writeUtf(recipe.group);
                buf.writeEnum(recipe.category);
                buf.writeVarInt(recipe.width);
                buf.writeVarInt(recipe.height);
                for (Ingredient ingredient : recipe.ingredients) {
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
                }
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, recipe.result);
                buf.writeBoolean(recipe.showNotification);
            }
        };

        @Override
        public ShapedRecipe fromJson(JsonObject json) {
            // Vanilla rejects an empty pattern, a pattern larger than three by three, a space used
            // as a key symbol, and key symbols the pattern never uses; this stub checks none of
            // these, and an empty pattern throws at get(0) instead.
            List<JsonElement> rows = json.getAsJsonArray("pattern").asList();
            Map<String, JsonElement> key = json.getAsJsonObject("key").asMap();
            int height = rows.size();
            int width = rows.get(0).getAsString().length();
            // Unlike vanilla, which trims empty outer rows and columns off the pattern, this stub
            // keeps the grid exactly as written, so width and height always equal the JSON's.
            NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
            for (int y = 0; y < height; y++) {
                String row = rows.get(y).getAsString();
                if (row.length() != width) {
                    throw new JsonParseException("Pattern rows must have the same width");
                }
                for (int x = 0; x < width; x++) {
                    String symbol = String.valueOf(row.charAt(x));
                    if (symbol.equals(" ")) {
                        continue;
                    }
                    JsonElement ingredient = key.get(symbol);
                    if (ingredient == null) {
                        throw new JsonParseException("Pattern symbol '" + symbol + "' is not in the key");
                    }
                    ingredients.set(y * width + x, Ingredient.fromJson(ingredient));
                }
            }
            boolean notify = !json.has("show_notification") || json.get("show_notification").getAsBoolean();
            return new ShapedRecipe(RecipeSerializer.group(json), RecipeSerializer.category(json, CraftingBookCategory.MISC),
                    width, height, ingredients, RecipeSerializer.itemStackFromJson(json.getAsJsonObject("result")), notify);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
