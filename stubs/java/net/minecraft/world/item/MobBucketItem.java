// Stand-in for Minecraft's MobBucketItem (net.minecraft.world.item.MobBucketItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/** A bucket of fluid with a mob in it. */
public class MobBucketItem extends BucketItem {
    public MobBucketItem(Fluid content, Properties properties) {
        super(content, properties);
    }
}
