// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer.ClientLevel): a plain replacement written from the mod's call sites.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** The client's level: blocks and block events come from the server level; block entities and game time are its own. */
public class ClientLevel extends Level {
	private final ClientPacketListener connection;
	private final DimensionSpecialEffects effects = new DimensionSpecialEffects(false);

	public ClientLevel(ClientPacketListener connection) {
		super(true);
		this.connection = connection;
	}

	/** One client tick of this level. */
	public void tick() {
		tickTime();
	}

	public DimensionSpecialEffects effects() {
		return effects;
	}

	@Override
	public RecipeManager getRecipeManager() {
		return connection.getRecipeManager();
	}

	@Override
	public RegistryAccess registryAccess() {
		return connection.registryAccess();
	}
}
