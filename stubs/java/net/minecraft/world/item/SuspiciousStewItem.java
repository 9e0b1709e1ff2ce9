// Stand-in for Minecraft's SuspiciousStewItem (net.minecraft.world.item.SuspiciousStewItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The suspicious stew item type; the mod only tells item kinds apart by class. */
public class SuspiciousStewItem extends Item {
    public SuspiciousStewItem(Properties properties) {
        super(properties);
    }
}
