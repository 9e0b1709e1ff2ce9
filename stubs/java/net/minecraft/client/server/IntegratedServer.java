// Stand-in for Minecraft's IntegratedServer (net.minecraft.client.server.IntegratedServer): a plain replacement written from the mod's call sites.
package net.minecraft.client.server;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/** The single-player server, run in the client's process with the one local client. */
public class IntegratedServer extends MinecraftServer {
	private @Nullable ClientPacketListener client;

	public IntegratedServer(Supplier<ResourceManager> dataManager) {
		super(dataManager);
	}

	/** Internal: the local client joins as a new player named {@code name} and gets the recipes. */
	public ClientPacketListener join(String name) {
		client = new ClientPacketListener(this, getPlayerList().placeNewPlayer(name));
		sendRecipes();
		return client;
	}

	@Override
	protected void sendRecipes() {
		if (client != null) {
			client.handleUpdateRecipes(new ClientboundUpdateRecipesPacket(getRecipeManager().getRecipes()));
		}
	}
}
