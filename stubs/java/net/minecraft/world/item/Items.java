// Stand-in for Minecraft's Items (net.minecraft.world.item.Items): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;

/** Vanilla items the code names; they are registered from the content data by {@link Bootstrap}. */
public final class Items {
    public static final Item AIR = get("air");
    public static final Item BOOK = get("book");
    public static final Item CRAFTING_TABLE = get("crafting_table");
    public static final Item FURNACE = get("furnace");
    public static final Item SMOKER = get("smoker");
    public static final Item BLAST_FURNACE = get("blast_furnace");
    public static final Item CAMPFIRE = get("campfire");
    public static final Item STONECUTTER = get("stonecutter");

    private Items() {
    }

    private static Item get(String path) {
        return Bootstrap.registered(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
