// Stand-in for Minecraft's PlayerList (net.minecraft.server.players.PlayerList): a plain replacement written from the mod's call sites.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** The players on the server. */
public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	/** Internal: adds a player named {@code name} (offline id) at the overworld spawn, facing south. */
	public ServerPlayer placeNewPlayer(String name) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		ServerLevel level = server.overworld();
		ServerPlayer player = new ServerPlayer(level, new GameProfile(id, name));
		BlockPos spawn = level.getSharedSpawnPos();
		player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
		players.add(player);
		return player;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public @Nullable ServerPlayer getPlayer(UUID id) {
		for (ServerPlayer player : players) {
			if (player.getUUID().equals(id)) {
				return player;
			}
		}
		return null;
	}

	public @Nullable ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer player : players) {
			if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}
}
