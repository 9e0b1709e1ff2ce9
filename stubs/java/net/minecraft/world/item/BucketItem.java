// Stand-in for Minecraft's BucketItem (net.minecraft.world.item.BucketItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/** A bucket holding a fluid (the empty bucket holds {@code Fluids.EMPTY}). */
public class BucketItem extends Item {
    public BucketItem(Fluid content, Properties properties) {
        super(properties);
    }
}
