// Stand-in for Minecraft's ArmorItem (net.minecraft.world.item.ArmorItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The worn armour item type; the mod only tells item kinds apart by class. */
public class ArmorItem extends Item {
    public ArmorItem(Properties properties) {
        super(properties);
    }
}
