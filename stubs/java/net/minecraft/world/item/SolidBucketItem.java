// Stand-in for Minecraft's SolidBucketItem (net.minecraft.world.item.SolidBucketItem): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A bucket of a solid that is placed as a block (powder snow). */
public class SolidBucketItem extends BlockItem {
    public SolidBucketItem(Block block, Properties properties) {
        super(block, properties);
    }
}
