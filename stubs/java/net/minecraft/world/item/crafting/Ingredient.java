// Stand-in for Minecraft's Ingredient (net.minecraft.world.item.crafting.Ingredient): a plain replacement written from the mod's call sites.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What a recipe slot accepts: listed items and item tags. Tags resolve through the item registry's current tags. */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Value[0]);

    /** The accepted stacks, as the game sends them: a count, then each stack. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Ingredient decode(RegistryFriendlyByteBuf buf) {
            ItemStack[] stacks = new ItemStack[buf.readVarInt()];
            for (int i = 0; i < stacks.length; i++) {
                stacks[i] = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            }
            return of(stacks);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
            ItemStack[] stacks = ingredient.getItems();
            buf.writeVarInt(stacks.length);
            for (ItemStack stack : stacks) {
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
            }
        }
    };

    private final Value[] values;

    private Ingredient(Value[] values) {
        this.values = values;
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(stack -> !stack.isEmpty()).map(ItemValue::new).toArray(Value[]::new));
    }

    /** Reads recipe JSON: {"item": id}, {"tag": id}, or an array of those. */
    public static Ingredient fromJson(JsonElement json) {
        List<Value> values = new ArrayList<>();
        for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("tag")) {
                values.add(new TagValue(TagKey.create(Registries.ITEM, ResourceLocation.parse(object.get("tag").getAsString()))));
            } else if (object.has("item")) {
                ResourceLocation id = ResourceLocation.parse(object.get("item").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) {
                    throw new JsonParseException("Unknown item '" + id + "'");
                }
                values.add(new ItemValue(new ItemStack(BuiltInRegistries.ITEM.get(id))));
            } else {
                throw new JsonParseException("An ingredient needs an 'item' or a 'tag'");
            }
        }
        return values.isEmpty() ? EMPTY : new Ingredient(values.toArray(Value[]::new));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (Value value : values) {
            if (value instanceof TagValue tag ? stack.is(tag.tag()) : stack.is(((ItemValue) value).item().getItem())) {
                return true;
            }
        }
        return false;
    }

    /** Every accepted stack, read afresh so tag changes show at once. */
    public ItemStack[] getItems() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Value value : values) {
            stacks.addAll(value.getItems());
        }
        return stacks.toArray(ItemStack[]::new);
    }

    /** NeoForge: the listed values. */
    public Value[] getValues() {
        return values;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    /** NeoForge: whether a custom ingredient type stands behind this one; this stand-in has none. */
    public boolean isCustom() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient ingredient && Arrays.equals(values, ingredient.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    /** One entry of an ingredient. */
    public interface Value {
        Collection<ItemStack> getItems();
    }

    /** Every item in an item tag. */
    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            List<ItemStack> stacks = new ArrayList<>();
            BuiltInRegistries.ITEM.getTag(tag).ifPresent(set -> {
                for (Holder<Item> holder : set) {
                    stacks.add(new ItemStack(holder));
                }
            });
            return stacks;
        }
    }

    /** One listed item; equal when the item is the same. */
    public record ItemValue(ItemStack item) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ItemValue value && value.item.getItem() == item.getItem();
        }

        @Override
        public int hashCode() {
            return item.getItem().hashCode();
        }
    }
}
