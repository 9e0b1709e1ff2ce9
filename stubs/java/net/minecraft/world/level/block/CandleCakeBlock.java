// Stand-in for Minecraft's CandleCakeBlock (net.minecraft.world.level.block.CandleCakeBlock): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class CandleCakeBlock extends Block {
	public static final MapCodec<CandleCakeBlock> CODEC = simpleCodec(CandleCakeBlock::new);

	public CandleCakeBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<CandleCakeBlock> codec() {
		return CODEC;
	}
}
