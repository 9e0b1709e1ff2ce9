// Stand-in for Minecraft's PotionItem (net.minecraft.world.item.PotionItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

/** The potion: drunk rather than eaten. */
public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }
}
