// Stand-in for Minecraft's MilkBucketItem (net.minecraft.world.item.MilkBucketItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The milk bucket: drunk rather than eaten. */
public class MilkBucketItem extends Item {
    public MilkBucketItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }
}
