// Stand-in for Minecraft's TieredItem (net.minecraft.world.item.TieredItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The tools and weapons made of a material item type; the mod only tells item kinds apart by class. */
public class TieredItem extends Item {
    public TieredItem(Properties properties) {
        super(properties);
    }
}
