// Stand-in for Minecraft's ElytraItem (net.minecraft.world.item.ElytraItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The elytra item type; the mod only tells item kinds apart by class. */
public class ElytraItem extends Item {
    public ElytraItem(Properties properties) {
        super(properties);
    }
}
