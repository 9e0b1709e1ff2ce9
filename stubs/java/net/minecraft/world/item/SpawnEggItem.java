// Stand-in for Minecraft's SpawnEggItem (net.minecraft.world.item.SpawnEggItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The spawn egg item type; the mod only tells item kinds apart by class. */
public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}
