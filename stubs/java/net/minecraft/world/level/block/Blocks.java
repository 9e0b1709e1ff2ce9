// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;

/** Vanilla blocks of the content set; they are registered from the content data by {@link Bootstrap}. */
public final class Blocks {
    public static final Block AIR = get("air");
    public static final Block STONE = get("stone");
    public static final Block CRAFTING_TABLE = get("crafting_table");
    public static final Block FURNACE = get("furnace");
    public static final Block SMOKER = get("smoker");
    public static final Block BLAST_FURNACE = get("blast_furnace");
    public static final Block CAMPFIRE = get("campfire");
    public static final Block CAKE = get("cake");
    public static final Block CANDLE_CAKE = get("candle_cake");
    public static final Block PUMPKIN = get("pumpkin");
    public static final Block HONEY_BLOCK = get("honey_block");
    public static final Block BROWN_MUSHROOM = get("brown_mushroom");
    public static final Block RED_MUSHROOM = get("red_mushroom");

    private Blocks() {
    }

    private static Block get(String path) {
        return Bootstrap.registered(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
