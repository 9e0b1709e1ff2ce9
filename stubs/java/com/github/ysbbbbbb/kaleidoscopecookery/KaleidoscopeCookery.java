// Stand-in for Kaleidoscope Cookery's mod class (com.github.ysbbbbbb.kaleidoscopecookery.KaleidoscopeCookery): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopecookery;

import java.util.function.Function;
import java.util.function.Supplier;

import com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBiteBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.block.food.FoodBlock;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.BambooTrayRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.ChoppingBoardRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.MillstoneRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.PotRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.SteamerRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.StockpotRecipe;
import com.github.ysbbbbbb.kaleidoscopecookery.crafting.recipe.TeapotRecipe;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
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
 * Kaleidoscope Cookery: the pot, stockpot, chopping board, steamer, bamboo tray, teapot and millstone with
 * their recipe types, the stove, a few dishes, and two food blocks. Its recipes are datapack JSON under
 * data/kaleidoscope_cookery/recipe.
 */
@Mod(KaleidoscopeCookery.MOD_ID)
public class KaleidoscopeCookery {
    public static final String MOD_ID = "kaleidoscope_cookery";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, MOD_ID);
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MOD_ID);

    public static final DeferredItem<BlockItem> POT_BLOCK = block("pot", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> STOVE = block("stove", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> STOCKPOT_BLOCK = block("stockpot", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> CHOPPING_BOARD_BLOCK = block("chopping_board", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> STEAMER_BLOCK = block("steamer", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> BAMBOO_TRAY_BLOCK = block("bamboo_tray", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> TEAPOT_BLOCK = block("teapot", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> MILLSTONE_BLOCK = block("millstone", () -> new Block(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> FRUIT_PLATTER = block("fruit_platter", () -> new FoodBlock(BlockBehaviour.Properties.of()));
    public static final DeferredItem<BlockItem> MEAT_PIE = block("meat_pie", () -> new FoodBiteBlock(BlockBehaviour.Properties.of()));
    public static final DeferredItem<Item> TOMATO = food("tomato", 2, 0.3f, false);
    public static final DeferredItem<Item> FLOUR = ITEMS.register("flour", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> BREAD_SLICE = food("bread_slice", 2, 0.6f, false);
    public static final DeferredItem<Item> STEAMED_BUN = food("steamed_bun", 6, 0.6f, false);
    public static final DeferredItem<Item> DRIED_BEEF = food("dried_beef", 5, 0.8f, false);
    public static final DeferredItem<Item> BEEF_STIR_FRY = food("beef_stir_fry", 10, 0.8f, true);
    public static final DeferredItem<Item> TOMATO_BEEF_SOUP = food("tomato_beef_soup", 10, 0.7f, true);
    public static final DeferredItem<Item> COCOA_TEA = ITEMS.register("cocoa_tea", () -> new DrinkItem(new Item.Properties().stacksTo(16)
            .food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.3f).alwaysEdible()
                    .usingConvertsTo(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("glass_bottle"))).build())));

    public static final DeferredHolder<RecipeType<?>, RecipeType<PotRecipe>> POT = type("pot");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PotRecipe>> POT_SERIALIZER =
            serializer("pot", PotRecipe::fromJson, PotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<StockpotRecipe>> STOCKPOT = type("stockpot");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<StockpotRecipe>> STOCKPOT_SERIALIZER =
            serializer("stockpot", StockpotRecipe::fromJson, StockpotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<ChoppingBoardRecipe>> CHOPPING_BOARD = type("chopping_board");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ChoppingBoardRecipe>> CHOPPING_BOARD_SERIALIZER =
            serializer("chopping_board", ChoppingBoardRecipe::new, ChoppingBoardRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<SteamerRecipe>> STEAMER = type("steamer");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SteamerRecipe>> STEAMER_SERIALIZER =
            serializer("steamer", SteamerRecipe::new, SteamerRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<BambooTrayRecipe>> BAMBOO_TRAY = type("bamboo_tray");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BambooTrayRecipe>> BAMBOO_TRAY_SERIALIZER =
            serializer("bamboo_tray", BambooTrayRecipe::new, BambooTrayRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<TeapotRecipe>> TEAPOT = type("teapot");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TeapotRecipe>> TEAPOT_SERIALIZER =
            serializer("teapot", TeapotRecipe::fromJson, TeapotRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<MillstoneRecipe>> MILLSTONE = type("millstone");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MillstoneRecipe>> MILLSTONE_SERIALIZER =
            serializer("millstone", MillstoneRecipe::fromJson, MillstoneRecipe::json);

    public KaleidoscopeCookery(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
    }

    /** A block with a block item of the same name. */
    private static DeferredItem<BlockItem> block(String name, Supplier<? extends Block> block) {
        return ITEMS.registerSimpleBlockItem(BLOCKS.register(name, block));
    }

    /** A food; a bowl dish stacks to 16 and leaves its bowl. */
    private static DeferredItem<Item> food(String name, int nutrition, float saturation, boolean bowl) {
        return ITEMS.register(name, () -> {
            FoodProperties.Builder food = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation);
            Item.Properties properties = new Item.Properties();
            if (bowl) {
                food.usingConvertsTo(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("bowl")));
                properties.stacksTo(16);
            }
            return new Item(properties.food(food.build()));
        });
    }

    private static <T extends Recipe<?>> DeferredHolder<RecipeType<?>, RecipeType<T>> type(String name) {
        return RECIPE_TYPES.register(name, () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath(MOD_ID, name)));
    }

    private static <T extends Recipe<?>> DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer(String name,
            Function<JsonObject, T> reader, Function<T, JsonObject> json) {
        return RECIPE_SERIALIZERS.register(name, () -> new JsonRecipeSerializer<>(reader, json));
    }

    /** A drink: drunk rather than eaten. */
    private static final class DrinkItem extends Item {
        DrinkItem(Properties properties) {
            super(properties);
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }
    }
}
