// Stand-in for Minecraft's ShearsItem (net.minecraft.world.item.ShearsItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The shears item type; the mod only tells item kinds apart by class. */
public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }
}
