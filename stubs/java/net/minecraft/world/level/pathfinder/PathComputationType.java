// Stand-in for Minecraft's PathComputationType (net.minecraft.world.level.pathfinder.PathComputationType): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
	LAND,
	WATER,
	AIR
}
