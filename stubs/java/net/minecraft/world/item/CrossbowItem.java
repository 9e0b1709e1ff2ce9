// Stand-in for Minecraft's CrossbowItem (net.minecraft.world.item.CrossbowItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The crossbow item type; the mod only tells item kinds apart by class. */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
