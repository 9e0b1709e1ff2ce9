// Stand-in for Create's mod class (com.simibubi.create.Create): a plain replacement written from the mod's call sites.
package com.simibubi.create;

import com.google.gson.JsonObject;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.StandinModContent;

/**
 * Create: the mixer with its basin, the millstone and the deployer with the mixing, milling and deploying
 * recipe types, wheat flour and a few sweets. Its recipes are datapack JSON under data/create/recipe.
 */
@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    private static final StandinModContent CONTENT = new StandinModContent(ID);

    public static final DeferredItem<BlockItem> MECHANICAL_MIXER = CONTENT.block("mechanical_mixer", Block::new);
    public static final DeferredItem<BlockItem> BASIN = CONTENT.block("basin", Block::new);
    public static final DeferredItem<BlockItem> MILLSTONE = CONTENT.block("millstone", Block::new);
    public static final DeferredItem<BlockItem> DEPLOYER = CONTENT.block("deployer", Block::new);
    public static final DeferredItem<Item> WHEAT_FLOUR = CONTENT.item("wheat_flour", Item.Properties::new);
    public static final DeferredItem<Item> BAR_OF_CHOCOLATE = CONTENT.food("bar_of_chocolate", 6, 0.3f, false);
    public static final DeferredItem<Item> CHOCOLATE_BREAD = CONTENT.food("chocolate_bread", 8, 0.6f, false);

    public static final DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe<?, ?>>> MIXING = CONTENT.type("mixing");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe<?, ?>>> MIXING_SERIALIZER = CONTENT.serializer("mixing",
            json -> new ProcessingRecipe<>(Create.MIXING, Create.MIXING_SERIALIZER, ProcessingRecipeParams.fromJson(json)), Create::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe<?, ?>>> MILLING = CONTENT.type("milling");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe<?, ?>>> MILLING_SERIALIZER = CONTENT.serializer("milling",
            json -> new ProcessingRecipe<>(Create.MILLING, Create.MILLING_SERIALIZER, ProcessingRecipeParams.fromJson(json)), Create::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<ItemApplicationRecipe>> DEPLOYING = CONTENT.type("deploying");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ItemApplicationRecipe>> DEPLOYING_SERIALIZER = CONTENT.serializer("deploying",
            json -> new ItemApplicationRecipe(Create.DEPLOYING, Create.DEPLOYING_SERIALIZER, ProcessingRecipeParams.fromJson(json)), Create::json);

    public Create(IEventBus modBus) {
        CONTENT.register(modBus);
    }

    /**
     * Writing a recipe out here just returns the JSON it was read from, where Create's serializers
     * encode the recipe's fields.
     */
    private static JsonObject json(ProcessingRecipe<?, ?> recipe) {
        return recipe.getParams().json();
    }
}
