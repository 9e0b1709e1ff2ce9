// Stand-in for Kaleidoscope Tavern's mod class (com.github.ysbbbbbb.kaleidoscopetavern.KaleidoscopeTavern): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopetavern;

import java.util.function.Function;

import com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.BarrelRecipe;
import com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.PressingTubRecipe;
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
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Kaleidoscope Tavern: the barrel and pressing tub with their recipe types, grapes, grape juice as a fluid
 * and wine. Its recipes are datapack JSON under data/kaleidoscope_tavern/recipe.
 */
@Mod(KaleidoscopeTavern.MOD_ID)
public class KaleidoscopeTavern {
    public static final String MOD_ID = "kaleidoscope_tavern";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, MOD_ID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, MOD_ID);
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MOD_ID);

    public static final DeferredItem<BlockItem> BARREL_BLOCK = ITEMS.registerSimpleBlockItem(BLOCKS.register("barrel", () -> new Block(BlockBehaviour.Properties.of())));
    public static final DeferredItem<BlockItem> PRESSING_TUB_BLOCK = ITEMS.registerSimpleBlockItem(BLOCKS.register("pressing_tub", () -> new Block(BlockBehaviour.Properties.of())));
    public static final DeferredItem<Item> GRAPE = ITEMS.register("grape", () -> new Item(new Item.Properties()
            .food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.3f).build())));
    public static final DeferredItem<Item> GRAPE_WINE = ITEMS.register("grape_wine", () -> new DrinkItem(new Item.Properties().stacksTo(16)
            .food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.2f).alwaysEdible()
                    .usingConvertsTo(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("glass_bottle"))).build())));
    public static final DeferredHolder<Fluid, Fluid> GRAPE_JUICE = FLUIDS.register("grape_juice", Fluid::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<BarrelRecipe>> BARREL = type("barrel");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BarrelRecipe>> BARREL_SERIALIZER =
            serializer("barrel", BarrelRecipe::fromJson, BarrelRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<PressingTubRecipe>> PRESSING_TUB = type("pressing_tub");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PressingTubRecipe>> PRESSING_TUB_SERIALIZER =
            serializer("pressing_tub", PressingTubRecipe::new, PressingTubRecipe::json);

    public KaleidoscopeTavern(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        FLUIDS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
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
