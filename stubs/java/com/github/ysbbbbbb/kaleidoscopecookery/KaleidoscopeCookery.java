// Stand-in for Kaleidoscope Cookery's mod class (com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery;

import com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBiteBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.BambooTrayRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.ChoppingBoardRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.MillstoneRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.PotRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.SteamerRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.StockpotRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.TeapotRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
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
 * Kaleidoscope Cookery: the pot, stockpot, chopping board, steamer, bamboo tray, teapot and millstone with
 * their recipe types, the stove, a few dishes, and two food blocks. Its recipes are datapack JSON under
 * data/kaleidoscope_cookery/recipe.
 */
@Mod(KaleidoscopeCookery.MOD_ID)
public class KaleidoscopeCookery {
    public static final String MOD_ID = "kaleidoscope_cookery";

    private static final StandinModContent CONTENT = new StandinModContent(MOD_ID);

    /**
     * In this stub these kitchen blocks are plain Block instances with no block entity, cooking
     * state or interaction, unlike the real mod, whose pot and stove are blocks with their own
     * behaviour.
     */
    public static final DeferredItem<BlockItem> POT_BLOCK = CONTENT.block("pot", Block::new);
    public static final DeferredItem<BlockItem> STOVE = CONTENT.block("stove", Block::new);
    public static final DeferredItem<BlockItem> STOCKPOT_BLOCK = CONTENT.block("stockpot", Block::new);
    public static final DeferredItem<BlockItem> CHOPPING_BOARD_BLOCK = CONTENT.block("chopping_board", Block::new);
    public static final DeferredItem<BlockItem> STEAMER_BLOCK = CONTENT.block("steamer", Block::new);
    public static final DeferredItem<BlockItem> BAMBOO_TRAY_BLOCK = CONTENT.block("bamboo_tray", Block::new);
    public static final DeferredItem<BlockItem> TEAPOT_BLOCK = CONTENT.block("teapot", Block::new);
    public static final DeferredItem<BlockItem> MILLSTONE_BLOCK = CONTENT.block("millstone", Block::new);
    public static final DeferredItem<BlockItem> FRUIT_PLATTER = CONTENT.block("fruit_platter", FoodBlock::new);
    public static final DeferredItem<BlockItem> MEAT_PIE = CONTENT.block("meat_pie", FoodBiteBlock::new);
    public static final DeferredItem<Item> TOMATO = CONTENT.food("tomato", 2, 0.3f, false);
    public static final DeferredItem<Item> FLOUR = CONTENT.item("flour", Item.Properties::new);
    public static final DeferredItem<Item> BREAD_SLICE = CONTENT.food("bread_slice", 2, 0.6f, false);
    public static final DeferredItem<Item> STEAMED_BUN = CONTENT.food("steamed_bun", 6, 0.6f, false);
    public static final DeferredItem<Item> DRIED_BEEF = CONTENT.food("dried_beef", 5, 0.8f, false);
    public static final DeferredItem<Item> BEEF_STIR_FRY = CONTENT.food("beef_stir_fry", 10, 0.8f, true);
    public static final DeferredItem<Item> TOMATO_BEEF_SOUP = CONTENT.food("tomato_beef_soup", 10, 0.7f, true);
    public static final DeferredItem<Item> COCOA_TEA = CONTENT.drink("cocoa_tea", 2, 0.3f, () -> BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("glass_bottle")));

    public static final DeferredHolder<RecipeType<?>, RecipeType<PotRecipe>> POT = CONTENT.type("pot");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PotRecipe>> POT_SERIALIZER =
            CONTENT.serializer("pot", PotRecipe::fromJson, PotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<StockpotRecipe>> STOCKPOT = CONTENT.type("stockpot");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<StockpotRecipe>> STOCKPOT_SERIALIZER =
            CONTENT.serializer("stockpot", StockpotRecipe::fromJson, StockpotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<ChoppingBoardRecipe>> CHOPPING_BOARD = CONTENT.type("chopping_board");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ChoppingBoardRecipe>> CHOPPING_BOARD_SERIALIZER =
            CONTENT.serializer("chopping_board", ChoppingBoardRecipe::new, ChoppingBoardRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<SteamerRecipe>> STEAMER = CONTENT.type("steamer");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SteamerRecipe>> STEAMER_SERIALIZER =
            CONTENT.serializer("steamer", SteamerRecipe::new, SteamerRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<BambooTrayRecipe>> BAMBOO_TRAY = CONTENT.type("bamboo_tray");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BambooTrayRecipe>> BAMBOO_TRAY_SERIALIZER =
            CONTENT.serializer("bamboo_tray", BambooTrayRecipe::new, BambooTrayRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<TeapotRecipe>> TEAPOT = CONTENT.type("teapot");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TeapotRecipe>> TEAPOT_SERIALIZER =
            CONTENT.serializer("teapot", TeapotRecipe::fromJson, TeapotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<MillstoneRecipe>> MILLSTONE = CONTENT.type("millstone");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MillstoneRecipe>> MILLSTONE_SERIALIZER =
            CONTENT.serializer("millstone", MillstoneRecipe::fromJson, MillstoneRecipe::json);

    public KaleidoscopeCookery(IEventBus modBus) {
        CONTENT.register(modBus);
    }
}
