// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer): a plain replacement written from the mod's call sites.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** The server's player. Its client copy, when one joined, gets its messages, teleports and (each server tick) its inventory. */
public class ServerPlayer extends Player {
	/** Internal: the client's copy of this player, set when the client joins. */
	public @Nullable Player clientPlayer;

	public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
		super(level, gameProfile);
	}

	public ServerLevel serverLevel() {
		return (ServerLevel) level();
	}

	/** Moves the player (the stand-in has one level, so {@code level} must be this player's). */
	public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
		moveTo(x, y, z, yRot, xRot);
		if (clientPlayer != null) {
			clientPlayer.moveTo(x, y, z, yRot, xRot);
		}
	}

	/** A command source for commands this player runs; their output goes to the player. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this::sendSystemMessage, serverLevel().getServer(), this);
	}

	@Override
	public void sendSystemMessage(Component message) {
		if (clientPlayer != null) {
			clientPlayer.sendSystemMessage(message);
		}
	}
}
