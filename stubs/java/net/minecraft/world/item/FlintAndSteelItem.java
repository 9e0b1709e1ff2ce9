// Stand-in for Minecraft's FlintAndSteelItem (net.minecraft.world.item.FlintAndSteelItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The flint and steel item type; the mod only tells item kinds apart by class. */
public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }
}
