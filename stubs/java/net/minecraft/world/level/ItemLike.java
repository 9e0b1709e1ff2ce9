// Stand-in for Minecraft's ItemLike (net.minecraft.world.level.ItemLike): a plain replacement written from the mod's call sites.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item (an item, or a block through its block item). */
public interface ItemLike {
    Item asItem();
}
