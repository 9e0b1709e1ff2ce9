// Stand-in for Minecraft's MultiPlayerGameMode (net.minecraft.client.multiplayer.MultiPlayerGameMode): a plain replacement written from the mod's call sites.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The player's uses: each runs the item's or block's own code on the client at once and then, as
 * the game's packet would, on the server player (queued on the server). The client's result is
 * returned.
 */
public class MultiPlayerGameMode {
	private final ClientPacketListener connection;

	public MultiPlayerGameMode(ClientPacketListener connection) {
		this.connection = connection;
	}

	/** Uses the held item in the air. */
	public InteractionResult useItem(Player player, InteractionHand hand) {
		InteractionResult result = use(player, hand);
		ServerPlayer serverPlayer = sendPlayerState(player);
		connection.server().execute(() -> use(serverPlayer, hand));
		return result;
	}

	/** Uses the block that was hit, and when the block does not take the use, the held item on it (placing a held block). */
	public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
		InteractionResult result = useOn(player, hand, hit);
		ServerPlayer serverPlayer = sendPlayerState(player);
		connection.server().execute(() -> useOn(serverPlayer, hand, hit));
		return result;
	}

	/** The server learns where the player is, where it looks and which slot it holds. */
	private ServerPlayer sendPlayerState(Player player) {
		ServerPlayer serverPlayer = connection.serverPlayer();
		serverPlayer.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
		serverPlayer.getInventory().selected = player.getInventory().selected;
		return serverPlayer;
	}

	private static InteractionResult use(Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (stack.isEmpty()) {
			return InteractionResult.PASS;
		}
		InteractionResultHolder<ItemStack> used = stack.getItem().use(player.level(), player, hand);
		if (used.getObject() != stack) {
			player.setItemInHand(hand, used.getObject());
		}
		return used.getResult();
	}

	private static InteractionResult useOn(Player player, InteractionHand hand, BlockHitResult hit) {
		InteractionResult result = player.level().getBlockState(hit.getBlockPos()).useWithoutItem(player.level(), player, hit);
		if (result.consumesAction()) {
			return result;
		}
		ItemStack stack = player.getItemInHand(hand);
		return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
	}
}
