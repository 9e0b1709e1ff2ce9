// Stand-in for Minecraft's CakeBlock (net.minecraft.world.level.block.CakeBlock): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class CakeBlock extends Block {
	public static final MapCodec<CakeBlock> CODEC = simpleCodec(CakeBlock::new);

	public CakeBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<CakeBlock> codec() {
		return CODEC;
	}
}
