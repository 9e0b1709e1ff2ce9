// Stand-in for Minecraft's BowItem (net.minecraft.world.item.BowItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The bow item type; the mod only tells item kinds apart by class. */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }
}
