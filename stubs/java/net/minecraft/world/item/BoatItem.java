// Stand-in for Minecraft's BoatItem (net.minecraft.world.item.BoatItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The boat item type; the mod only tells item kinds apart by class. */
public class BoatItem extends Item {
    public BoatItem(Properties properties) {
        super(properties);
    }
}
