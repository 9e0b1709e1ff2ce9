// Stand-in for Minecraft's ShieldItem (net.minecraft.world.item.ShieldItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The shield item type; the mod only tells item kinds apart by class. */
public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
