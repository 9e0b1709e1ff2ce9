// Stand-in for Minecraft's SwordItem (net.minecraft.world.item.SwordItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The sword item type; the mod only tells item kinds apart by class. */
public class SwordItem extends TieredItem {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
