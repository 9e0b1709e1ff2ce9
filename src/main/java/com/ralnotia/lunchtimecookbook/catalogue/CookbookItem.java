/*
 * The handheld cookbook. Using it opens the book on the client, when the common config allows a
 * portable cookbook, through RecipeBookClient so that this common class never touches client
 * classes. The stack is handed back unchanged, so using the item never consumes it.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The cookbook item: opens the recipe book when used. */
public class CookbookItem extends Item {

	public CookbookItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// With the portable cookbook switched off the use passes on to whatever else handles it.
		if (!ModConfigs.GENERAL.portableCookbookEnabled.get()) {
			return InteractionResultHolder.pass(stack);
		}
		if (level.isClientSide) {
			RecipeBookClient.openBook();
		}
		// SUCCESS on the client swings the arm; CONSUME on the server. The stack is not shrunk.
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}
}
