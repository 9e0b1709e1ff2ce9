// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel): a plain replacement written from the mod's call sites.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The server's world. Block changes sent to clients (flag 2) and handled block events reach every
 * client level added with {@link #addMirror}, as the game's network would carry them.
 */
public class ServerLevel extends Level {
	private static final BlockPos SPAWN = new BlockPos(0, 64, 0);

	private final MinecraftServer server;
	private final List<Level> mirrors = new ArrayList<>();

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public RecipeManager getRecipeManager() {
		return server.getRecipeManager();
	}

	@Override
	public RegistryAccess registryAccess() {
		return server.registryAccess();
	}

	public BlockPos getSharedSpawnPos() {
		return SPAWN;
	}

	/** One server tick of this level. */
	public void tick() {
		tickTime();
	}

	/** Internal: a client level that gets this level's blocks now and its block changes and block events from now on. */
	public void addMirror(Level mirror) {
		mirrors.add(mirror);
		for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
			mirror.setBlock(entry.getKey(), entry.getValue(), 2);
		}
	}

	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		if ((flags & 2) != 0) {
			for (Level mirror : mirrors) {
				mirror.setBlock(pos, newState, flags);
			}
		}
	}

	@Override
	public void blockEvent(BlockPos pos, Block block, int id, int param) {
		if (runBlockEvent(pos, block, id, param)) {
			for (Level mirror : mirrors) {
				mirror.blockEvent(pos, block, id, param);
			}
		}
	}
}
