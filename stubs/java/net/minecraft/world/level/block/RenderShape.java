// Stand-in for Minecraft's RenderShape (net.minecraft.world.level.block.RenderShape): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

public enum RenderShape {
	INVISIBLE,
	ENTITYBLOCK_ANIMATED,
	MODEL
}
