// Stand-in for Minecraft's Mirror (net.minecraft.world.level.block.Mirror): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A reflection in the horizontal plane: LEFT_RIGHT swaps north and south, FRONT_BACK swaps east and west. */
public enum Mirror {
	NONE,
	LEFT_RIGHT,
	FRONT_BACK;

	/** The rotation that has the same effect on a block facing {@code direction}. */
	public Rotation getRotation(Direction direction) {
		boolean alongZ = direction == Direction.NORTH || direction == Direction.SOUTH;
		boolean alongX = direction == Direction.EAST || direction == Direction.WEST;
		if ((this == LEFT_RIGHT && alongZ) || (this == FRONT_BACK && alongX)) {
			return Rotation.CLOCKWISE_180;
		}
		return Rotation.NONE;
	}
}
