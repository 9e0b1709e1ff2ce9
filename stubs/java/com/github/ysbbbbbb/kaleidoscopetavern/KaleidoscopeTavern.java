// Stand-in for Kaleidoscope Tavern's mod class (com.github.ysbbbbbb.kaleidoscopetavern.KaleidoscopeTavern): a plain replacement written from the mod's call sites.
package com.github.ysbbbbbb.kaleidoscopetavern;

import com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.BarrelRecipe;
import com.github.ysbbbbbb.kaleidoscopetavern.crafting.recipe.PressingTubRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.StandinModContent;

/**
 * Kaleidoscope Tavern: the barrel and pressing tub with their recipe types, grapes, grape juice as a fluid
 * and wine. Its recipes are datapack JSON under data/kaleidoscope_tavern/recipe.
 */
@Mod(KaleidoscopeTavern.MOD_ID)
public class KaleidoscopeTavern {
    public static final String MOD_ID = "kaleidoscope_tavern";

    private static final StandinModContent CONTENT = new StandinModContent(MOD_ID);

    /**
     * The barrel and pressing tub are registered as bare Block instances, with no block entity and
     * no interaction. In this stub they can only be held and placed. In the mod they are working
     * machines that take ingredients and run these recipe types.
     */
    public static final DeferredItem<BlockItem> BARREL_BLOCK = CONTENT.block("barrel", Block::new);
    public static final DeferredItem<BlockItem> PRESSING_TUB_BLOCK = CONTENT.block("pressing_tub", Block::new);
    public static final DeferredItem<Item> GRAPE = CONTENT.food("grape", 2, 0.3f, false);
    public static final DeferredItem<Item> GRAPE_WINE = CONTENT.drink("grape_wine", 2, 0.2f,
            () -> BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("glass_bottle")));
    public static final DeferredHolder<Fluid, Fluid> GRAPE_JUICE = CONTENT.fluid("grape_juice");

    public static final DeferredHolder<RecipeType<?>, RecipeType<BarrelRecipe>> BARREL = CONTENT.type("barrel");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BarrelRecipe>> BARREL_SERIALIZER =
            CONTENT.serializer("barrel", BarrelRecipe::fromJson, BarrelRecipe::json);
    public static final DeferredHolder<RecipeType<?>, RecipeType<PressingTubRecipe>> PRESSING_TUB = CONTENT.type("pressing_tub");
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PressingTubRecipe>> PRESSING_TUB_SERIALIZER =
            CONTENT.serializer("pressing_tub", PressingTubRecipe::new, PressingTubRecipe::json);

    public KaleidoscopeTavern(IEventBus modBus) {
        CONTENT.register(modBus);
    }
}
