// Stand-in plumbing (no such class in NeoForge): the deferred registers and small helpers the stand-in food mods share.
package net.neoforged.neoforge.registries;

import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.JsonRecipeSerializer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;

/** One stand-in mod's blocks, items, fluids, recipe types and serializers, attached to its bus together. */
public final class StandinModContent {
    private final String modId;
    private final DeferredRegister.Blocks blocks;
    private final DeferredRegister.Items items;
    private final DeferredRegister<Fluid> fluids;
    private final DeferredRegister<RecipeType<?>> recipeTypes;
    private final DeferredRegister<RecipeSerializer<?>> recipeSerializers;

    public StandinModContent(String modId) {
        this.modId = modId;
        blocks = DeferredRegister.createBlocks(modId);
        items = DeferredRegister.createItems(modId);
        fluids = DeferredRegister.create(Registries.FLUID, modId);
        recipeTypes = DeferredRegister.create(Registries.RECIPE_TYPE, modId);
        recipeSerializers = DeferredRegister.create(Registries.RECIPE_SERIALIZER, modId);
    }

    public void register(IEventBus modBus) {
        blocks.register(modBus);
        items.register(modBus);
        fluids.register(modBus);
        recipeTypes.register(modBus);
        recipeSerializers.register(modBus);
    }

    /** A plain item. */
    public DeferredItem<Item> item(String name, Supplier<Item.Properties> properties) {
        return items.register(name, () -> new Item(properties.get()));
    }

    /** A block with a block item of the same name. */
    public DeferredItem<BlockItem> block(String name, Function<BlockBehaviour.Properties, ? extends Block> block) {
        return items.registerSimpleBlockItem(blocks.register(name, () -> block.apply(BlockBehaviour.Properties.of())));
    }

    /** A food; a bowl dish stacks to 16 and leaves its bowl. */
    public DeferredItem<Item> food(String name, int nutrition, float saturation, boolean bowl) {
        return items.register(name, () -> {
            FoodProperties.Builder food = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation);
            Item.Properties properties = new Item.Properties();
            if (bowl) {
                food.usingConvertsTo(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("bowl")));
                properties.stacksTo(16);
            }
            return new Item(properties.food(food.build()));
        });
    }

    /** A drink: drunk rather than eaten, always drinkable, stacks to 16 and leaves its container. */
    public DeferredItem<Item> drink(String name, int nutrition, float saturation, Supplier<Item> container) {
        return items.register(name, () -> new Item(new Item.Properties().stacksTo(16).food(new FoodProperties.Builder()
                .nutrition(nutrition).saturationModifier(saturation).alwaysEdible().usingConvertsTo(container.get()).build())) {
            @Override
            public UseAnim getUseAnimation(ItemStack stack) {
                return UseAnim.DRINK;
            }
        });
    }

    public DeferredHolder<Fluid, Fluid> fluid(String name) {
        return fluids.register(name, Fluid::new);
    }

    public <T extends Recipe<?>> DeferredHolder<RecipeType<?>, RecipeType<T>> type(String name) {
        return recipeTypes.register(name, () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath(modId, name)));
    }

    /** A serializer reading the recipe from its datapack JSON; {@code json} gives that JSON back for the stream form. */
    public <T extends Recipe<?>> DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer(String name,
            Function<JsonObject, T> reader, Function<T, JsonObject> json) {
        return recipeSerializers.register(name, () -> new JsonRecipeSerializer<>(reader, json));
    }
}
