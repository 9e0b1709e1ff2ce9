// Stand-in for Minecraft's Bootstrap (net.minecraft.server.Bootstrap): a plain replacement written from the mod's call sites.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers the vanilla content set: sounds, fluids, recipe types and serializers in code, and the mob
 * effects, blocks and items listed in the content data {@code standin/vanilla.json} (see {@link #bootStrap}).
 */
public final class Bootstrap {
    private static final String CONTENT = "/standin/vanilla.json";
    private static boolean started;
    private static boolean done;

    private Bootstrap() {
    }

    /**
     * Registers everything once. The content data has three objects keyed by path in the minecraft namespace:
     * "effects" ({"category": beneficial|harmful|neutral, "color": rgb}), "blocks" ({"class": simple name in
     * net.minecraft.world.level.block, default Block}) and "items", in registration order: {"class": simple
     * name in net.minecraft.world.item (default Item, or BlockItem with "block")}, "block" or "fluid" (path of the
     * constructor's first argument), "stack", "durability", "remainder" (item path), "food" {"nutrition",
     * "saturation" (modifier), "always", "fast", "converts_to" (item path), "effects": [{"id" (effect path),
     * "duration", "amplifier", "chance"}]}.
     */
    public static synchronized void bootStrap() {
        if (started) {
            return;
        }
        started = true;
        // The vanilla content comes from a JSON resource in this stub; Minecraft creates it in the
        // static initializers of classes such as Blocks, Items and MobEffects, with no data file.
        JsonObject content = readContent();
        // Loading SoundEvents registers the vanilla sounds.
        Objects.requireNonNull(SoundEvents.BOOK_PAGE_TURN);
        register(BuiltInRegistries.FLUID, "empty", Fluids.EMPTY);
        register(BuiltInRegistries.FLUID, "water", Fluids.WATER);
        register(BuiltInRegistries.FLUID, "lava", Fluids.LAVA);
        for (Map.Entry<String, JsonElement> effect : content.getAsJsonObject("effects").entrySet()) {
            JsonObject json = effect.getValue().getAsJsonObject();
            register(BuiltInRegistries.MOB_EFFECT, effect.getKey(), new MobEffect(
                    MobEffectCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT)), json.get("color").getAsInt()));
        }
        for (Map.Entry<String, JsonElement> block : content.getAsJsonObject("blocks").entrySet()) {
            JsonObject json = block.getValue().getAsJsonObject();
            String type = json.has("class") ? json.get("class").getAsString() : "Block";
            // Every block gets the default BlockBehaviour.Properties here, so the strength, sound
            // and other settings of Minecraft's blocks are not reproduced.
            register(BuiltInRegistries.BLOCK, block.getKey(), (Block) construct("net.minecraft.world.level.block." + type,
                    new Class<?>[] {BlockBehaviour.Properties.class}, BlockBehaviour.Properties.of()));
        }
        for (Map.Entry<String, JsonElement> item : content.getAsJsonObject("items").entrySet()) {
            register(BuiltInRegistries.ITEM, item.getKey(), item(item.getValue().getAsJsonObject()));
        }
        register(BuiltInRegistries.RECIPE_TYPE, "crafting", RecipeType.CRAFTING);
        register(BuiltInRegistries.RECIPE_TYPE, "smelting", RecipeType.SMELTING);
        register(BuiltInRegistries.RECIPE_TYPE, "blasting", RecipeType.BLASTING);
        register(BuiltInRegistries.RECIPE_TYPE, "smoking", RecipeType.SMOKING);
        register(BuiltInRegistries.RECIPE_TYPE, "campfire_cooking", RecipeType.CAMPFIRE_COOKING);
        register(BuiltInRegistries.RECIPE_TYPE, "stonecutting", RecipeType.STONECUTTING);
        register(BuiltInRegistries.RECIPE_SERIALIZER, "crafting_shaped", RecipeSerializer.SHAPED_RECIPE);
        register(BuiltInRegistries.RECIPE_SERIALIZER, "crafting_shapeless", RecipeSerializer.SHAPELESS_RECIPE);
        register(BuiltInRegistries.RECIPE_SERIALIZER, "smelting", RecipeSerializer.SMELTING_RECIPE);
        register(BuiltInRegistries.RECIPE_SERIALIZER, "blasting", RecipeSerializer.BLASTING_RECIPE);
        register(BuiltInRegistries.RECIPE_SERIALIZER, "smoking", RecipeSerializer.SMOKING_RECIPE);
        register(BuiltInRegistries.RECIPE_SERIALIZER, "campfire_cooking", RecipeSerializer.CAMPFIRE_COOKING_RECIPE);
        register(BuiltInRegistries.RECIPE_SERIALIZER, "stonecutting", RecipeSerializer.STONECUTTER);
        // The registries are not frozen here; Minecraft's bootstrap freezes its built-in
        // registries when it finishes.
        done = true;
    }

    /** The registered entry behind a vanilla constant (Items, Blocks); bootstraps first. */
    public static <T> T registered(Registry<T> registry, ResourceLocation id) {
        bootStrap();
        if (!done || !registry.containsKey(id)) {
            throw new IllegalStateException("Vanilla constant " + id + " read " + (done ? "but not registered" : "during Bootstrap"));
        }
        return registry.get(id);
    }

    private static Item item(JsonObject json) {
        Item.Properties properties = new Item.Properties();
        if (json.has("stack")) {
            properties.stacksTo(json.get("stack").getAsInt());
        }
        if (json.has("durability")) {
            properties.durability(json.get("durability").getAsInt());
        }
        if (json.has("remainder")) {
            properties.craftRemainder(BuiltInRegistries.ITEM.get(id(json.get("remainder").getAsString())));
        }
        if (json.has("food")) {
            properties.food(food(json.getAsJsonObject("food")));
        }
        String type = "net.minecraft.world.item." + (json.has("class") ? json.get("class").getAsString() : json.has("block") ? "BlockItem" : "Item");
        if (json.has("block")) {
            return (Item) construct(type, new Class<?>[] {Block.class, Item.Properties.class},
                    BuiltInRegistries.BLOCK.get(id(json.get("block").getAsString())), properties);
        }
        if (json.has("fluid")) {
            return (Item) construct(type, new Class<?>[] {Fluid.class, Item.Properties.class},
                    BuiltInRegistries.FLUID.get(id(json.get("fluid").getAsString())), properties);
        }
        return (Item) construct(type, new Class<?>[] {Item.Properties.class}, properties);
    }

    private static FoodProperties food(JsonObject json) {
        FoodProperties.Builder food = new FoodProperties.Builder()
                .nutrition(json.get("nutrition").getAsInt())
                .saturationModifier(json.get("saturation").getAsFloat());
        if (json.has("always") && json.get("always").getAsBoolean()) {
            food.alwaysEdible();
        }
        if (json.has("fast") && json.get("fast").getAsBoolean()) {
            food.fast();
        }
        if (json.has("converts_to")) {
            food.usingConvertsTo(BuiltInRegistries.ITEM.get(id(json.get("converts_to").getAsString())));
        }
        if (json.has("effects")) {
            for (JsonElement element : json.getAsJsonArray("effects")) {
                JsonObject effect = element.getAsJsonObject();
                MobEffect type = BuiltInRegistries.MOB_EFFECT.get(id(effect.get("id").getAsString()));
                food.effect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(type), effect.get("duration").getAsInt(),
                        effect.has("amplifier") ? effect.get("amplifier").getAsInt() : 0), effect.get("chance").getAsFloat());
            }
        }
        return food.build();
    }

    private static Object construct(String className, Class<?>[] parameterTypes, Object... arguments) {
        try {
            return Class.forName(className).getConstructor(parameterTypes).newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + className + " from the content data", e);
        }
    }

    private static <T> void register(Registry<? super T> registry, String path, T value) {
        Registry.register(registry, id(path), value);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    private static JsonObject readContent() {
        InputStream in = Bootstrap.class.getResourceAsStream(CONTENT);
        if (in == null) {
            throw new IllegalStateException("Content data " + CONTENT + " is not on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + CONTENT, e);
        }
    }
}
