// Stand-in for Minecraft's FishingRodItem (net.minecraft.world.item.FishingRodItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The fishing rod item type; the mod only tells item kinds apart by class. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
