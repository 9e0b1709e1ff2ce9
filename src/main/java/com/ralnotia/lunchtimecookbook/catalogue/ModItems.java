/*
 * Registers the cookbook item, which stacks to one, and a plain block item for the stand on the
 * mod's item register. The stand item is created from the stand block holder, so that block is
 * resolved when the register fires.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Cookbook item and stand item registration. */
public final class ModItems {

	/** Deferred register for the mod's items. */
	public static final DeferredRegister.Items items = DeferredRegister.createItems("lunchtimecookbook");

	/** The cookbook item, stacking to one. */
	public static final DeferredItem<CookbookItem> cookbookItem = items
			.register("cookbook", () -> new CookbookItem(new Item.Properties().stacksTo(1)));

	/** The block item for the cookbook stand. */
	public static final DeferredItem<BlockItem> cookbookStandItem = items.registerSimpleBlockItem(ModBlocks.cookbookStandBlock);

	private ModItems() {
		// Utility registry class
	}
}
