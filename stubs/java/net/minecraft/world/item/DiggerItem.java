// Stand-in for Minecraft's DiggerItem (net.minecraft.world.item.DiggerItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The digging tool item type; the mod only tells item kinds apart by class. */
public class DiggerItem extends TieredItem {
    public DiggerItem(Properties properties) {
        super(properties);
    }
}
