// Stand-in for Minecraft's ProjectileWeaponItem (net.minecraft.world.item.ProjectileWeaponItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** Common parent of the bow and the crossbow. */
public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
