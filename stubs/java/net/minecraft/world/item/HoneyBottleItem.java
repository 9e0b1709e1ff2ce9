// Stand-in for Minecraft's HoneyBottleItem (net.minecraft.world.item.HoneyBottleItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The honey bottle: drunk rather than eaten. */
public class HoneyBottleItem extends Item {
    public HoneyBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }
}
