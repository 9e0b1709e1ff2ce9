// Stand-in for Minecraft's GameEvent (net.minecraft.world.level.gameevent.GameEvent): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Something that happened in the world that listeners within the radius could notice; levels record them. */
public record GameEvent(int notificationRadius) {
	private static final Registry<GameEvent> EVENTS = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("game_event")));

	public static final Holder.Reference<GameEvent> BLOCK_ACTIVATE = register("block_activate");

	private static Holder.Reference<GameEvent> register(String name) {
		return Registry.registerForHolder(EVENTS, ResourceLocation.withDefaultNamespace(name), new GameEvent(16));
	}
}
