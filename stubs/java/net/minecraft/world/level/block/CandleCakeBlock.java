// Stand-in for Minecraft's CandleCakeBlock (net.minecraft.world.level.block.CandleCakeBlock): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

public class CandleCakeBlock extends Block {
	public CandleCakeBlock(Properties properties) {
		super(properties);
	}
}
