// Stand-in for Minecraft's TickRateManager (net.minecraft.world.TickRateManager): a plain replacement written from the mod's call sites.
package net.minecraft.world;

/** The level's tick rate: the stand-in game always runs at 20 ticks per second. */
public class TickRateManager {
	public float tickrate() {
		return 20f;
	}
}
