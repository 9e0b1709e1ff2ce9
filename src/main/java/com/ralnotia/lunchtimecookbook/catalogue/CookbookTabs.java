/*
 * Registers one creative tab whose icon and contents are supplied lazily. The icon supplier and
 * the display-items callback both check isBound on each item holder before calling get. So the tab
 * still builds, with a book icon and without any missing items, if those holders are not bound.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The cookbook's creative-mode tab, holding the cookbook and the stand.
 */
public final class CookbookTabs {

	/** Deferred register for the mod's creative tabs. */
	public static final DeferredRegister<CreativeModeTab> tabs =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "lunchtimecookbook");

	/** The cookbook tab; its icon is the cookbook, or a book while the cookbook is not bound. */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> cookbookTab = tabs.register("cookbook_tab",
			() -> CreativeModeTab.builder()
					.icon(() -> ModItems.cookbookItem.isBound() ? new ItemStack(ModItems.cookbookItem.get()) : new ItemStack(Items.BOOK))
					.title(Component.translatable("itemGroup.lunchtimecookbook"))
					.displayItems((parameters, output) -> {
						// Each item is accepted only when its holder is bound, so the tab lists
						// the cookbook and then the stand, or fewer items.
						if (ModItems.cookbookItem.isBound()) {
							output.accept(ModItems.cookbookItem.get());
						}
						if (ModItems.cookbookStandItem.isBound()) {
							output.accept(ModItems.cookbookStandItem.get());
						}
					})
					.build());

	private CookbookTabs() {
	}
}
