// Stand-in for Minecraft's BlockStateProperties (net.minecraft.world.level.block.state.properties.BlockStateProperties): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing",
			Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

	private BlockStateProperties() {
	}
}
