// Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer.ClientPacketListener): a plain replacement written from the mod's call sites.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * The client's connection to the integrated server. Made when the client joins: it builds the
 * client level (a mirror of the server's overworld) and the local player (the client copy of
 * the server player), and holds the recipes the server sent.
 */
public class ClientPacketListener {
	private final IntegratedServer server;
	private final ServerPlayer serverPlayer;
	private final ClientLevel level;
	private final LocalPlayer player;
	private final RecipeManager recipeManager = new RecipeManager();

	public ClientPacketListener(IntegratedServer server, ServerPlayer serverPlayer) {
		this.server = server;
		this.serverPlayer = serverPlayer;
		this.level = new ClientLevel(this);
		server.overworld().addMirror(level);
		this.player = new LocalPlayer(level, this, serverPlayer.getGameProfile());
		player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
		player.getInventory().copyItemsFrom(serverPlayer.getInventory());
		serverPlayer.clientPlayer = player;
	}

	/** The recipes arrive from the server: they replace the client's. */
	public void handleUpdateRecipes(ClientboundUpdateRecipesPacket packet) {
		recipeManager.replaceRecipes(packet.getRecipes());
	}

	/** Runs a command (without the leading slash) on the server as this player. */
	public void sendCommand(String command) {
		server.execute(() -> server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command));
	}

	public RecipeManager getRecipeManager() {
		return recipeManager;
	}

	public RegistryAccess.Frozen registryAccess() {
		return server.registryAccess();
	}

	public ClientLevel getLevel() {
		return level;
	}

	/** Internal: the local player made at join. */
	public LocalPlayer getPlayer() {
		return player;
	}

	IntegratedServer server() {
		return server;
	}

	ServerPlayer serverPlayer() {
		return serverPlayer;
	}
}
