// Stand-in for Minecraft's MultiPlayerGameMode (net.minecraft.client.multiplayer.MultiPlayerGameMode): a plain replacement written from the mod's call sites.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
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

	/**
	 * Breaks the block (the player held attack on it until it broke): it goes from the client at once;
	 * on the server it goes too, and what its loot table drops goes to the player, who is told.
	 */
	public boolean destroyBlock(BlockPos pos) {
		ServerPlayer serverPlayer = connection.serverPlayer();
		connection.server().execute(() -> {
			ServerLevel level = serverPlayer.serverLevel();
			BlockState state = level.getBlockState(pos);
			List<ItemStack> drops = Block.getDrops(state, level, pos, level.getBlockEntity(pos));
			if (!level.removeBlock(pos, false)) return;
			for (ItemStack drop : drops) {
				Component shown = Component.literal("Picked up " + drop.getCount() + " [" + drop.getHoverName().getString() + "]");
				serverPlayer.getInventory().add(drop);
				serverPlayer.sendSystemMessage(shown);
			}
		});
		return connection.getLevel().removeBlock(pos, false);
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
