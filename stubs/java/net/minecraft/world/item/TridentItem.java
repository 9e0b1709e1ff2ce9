// Stand-in for Minecraft's TridentItem (net.minecraft.world.item.TridentItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The trident item type; the mod only tells item kinds apart by class. */
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
