// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player.Inventory): a plain replacement written from the mod's call sites.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots (0-8 the hotbar, {@link #selected} the main hand) and the off hand. */
public class Inventory {
	public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
	public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
	public int selected;

	public Inventory(Player player) {
	}

	public ItemStack getSelected() {
		return items.get(selected);
	}

	/**
	 * Puts the stack into stacks of the same item first, then into empty slots; what fits is taken
	 * from {@code stack}. True when all of it fitted.
	 */
	public boolean add(ItemStack stack) {
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
				ItemStack here = items.get(slot);
				if (pass == 1 && here.isEmpty()) {
					items.set(slot, stack.split(stack.getMaxStackSize()));
				} else if (pass == 0 && !here.isEmpty() && here.getItem() == stack.getItem()
						&& here.getComponentsPatch().equals(stack.getComponentsPatch())) {
					int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
					if (moved > 0) {
						here.grow(moved);
						stack.shrink(moved);
					}
				}
			}
		}
		return stack.isEmpty();
	}

	public void clearContent() {
		items.replaceAll(stack -> ItemStack.EMPTY);
		offhand.set(0, ItemStack.EMPTY);
	}

	/** Internal: makes the slots copies of {@code other}'s (the server sends its inventory to the client this way). */
	public void copyItemsFrom(Inventory other) {
		for (int slot = 0; slot < items.size(); slot++) {
			items.set(slot, other.items.get(slot).copy());
		}
		offhand.set(0, other.offhand.get(0).copy());
	}
}
