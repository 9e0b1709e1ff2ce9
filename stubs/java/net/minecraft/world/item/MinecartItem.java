// Stand-in for Minecraft's MinecartItem (net.minecraft.world.item.MinecartItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The minecart item type; the mod only tells item kinds apart by class. */
public class MinecartItem extends Item {
    public MinecartItem(Properties properties) {
        super(properties);
    }
}
