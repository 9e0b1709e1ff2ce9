// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): a plain replacement written from the mod's call sites.
package net.minecraft.client.player;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The client's player. */
public class LocalPlayer extends Player {
	public final ClientPacketListener connection;
	/** Internal: where messages to this player go (the launcher prints them). */
	public Consumer<Component> chat = message -> {
	};

	public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile gameProfile) {
		super(level, gameProfile);
		this.connection = connection;
	}

	@Override
	public void sendSystemMessage(Component message) {
		chat.accept(message);
	}
}
