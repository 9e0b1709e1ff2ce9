// Stand-in for Create's mod class (com.simibubi.create.Create): a plain replacement written from the mod's call sites.
package com.simibubi.create;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.JsonRecipeSerializer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Create: the mixer with its basin, the millstone and the deployer with the mixing, milling and deploying
 * recipe types, wheat flour and a few sweets. Its recipes are datapack JSON under data/create/recipe.
 */
@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, ID);
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);

    public static final DeferredItem<BlockItem> MECHANICAL_MIXER = block("mechanical_mixer");
    public static final DeferredItem<BlockItem> BASIN = block("basin");
    public static final DeferredItem<BlockItem> MILLSTONE = block("millstone");
    public static final DeferredItem<BlockItem> DEPLOYER = block("deployer");
    public static final DeferredItem<Item> WHEAT_FLOUR = ITEMS.register("wheat_flour", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> BAR_OF_CHOCOLATE = food("bar_of_chocolate", 6, 0.3f);
    public static final DeferredItem<Item> CHOCOLATE_BREAD = food("chocolate_bread", 8, 0.6f);

    public static final DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe<?, ?>>> MIXING = type("mixing");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe<?, ?>>> MIXING_SERIALIZER = serializer("mixing",
            json -> new ProcessingRecipe<>(Create.MIXING, Create.MIXING_SERIALIZER, ProcessingRecipeParams.fromJson(json)));
    public static final DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe<?, ?>>> MILLING = type("milling");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe<?, ?>>> MILLING_SERIALIZER = serializer("milling",
            json -> new ProcessingRecipe<>(Create.MILLING, Create.MILLING_SERIALIZER, ProcessingRecipeParams.fromJson(json)));
    public static final DeferredHolder<RecipeType<?>, RecipeType<ItemApplicationRecipe>> DEPLOYING = type("deploying");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ItemApplicationRecipe>> DEPLOYING_SERIALIZER = serializer("deploying",
            json -> new ItemApplicationRecipe(Create.DEPLOYING, Create.DEPLOYING_SERIALIZER, ProcessingRecipeParams.fromJson(json)));

    public Create(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
    }

    /** A plain block with a block item of the same name. */
    private static DeferredItem<BlockItem> block(String name) {
        return ITEMS.registerSimpleBlockItem(BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.of())));
    }

    private static DeferredItem<Item> food(String name, int nutrition, float saturation) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()
                .food(new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation).build())));
    }

    private static <T extends Recipe<?>> DeferredHolder<RecipeType<?>, RecipeType<T>> type(String name) {
        return RECIPE_TYPES.register(name, () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath(ID, name)));
    }

    private static <T extends ProcessingRecipe<?, ?>> DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer(String name,
            Function<JsonObject, T> reader) {
        return RECIPE_SERIALIZERS.register(name, () -> new JsonRecipeSerializer<T>(reader, recipe -> recipe.getParams().json()));
    }
}
