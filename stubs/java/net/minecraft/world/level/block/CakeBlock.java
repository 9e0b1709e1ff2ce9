// Stand-in for Minecraft's CakeBlock (net.minecraft.world.level.block.CakeBlock): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

public class CakeBlock extends Block {
	public CakeBlock(Properties properties) {
		super(properties);
	}
}
