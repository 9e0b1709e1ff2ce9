// Stand-in for Minecraft's Rotation (net.minecraft.world.level.block.Rotation): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis, seen from above. */
public enum Rotation {
	NONE(0),
	CLOCKWISE_90(1),
	CLOCKWISE_180(2),
	COUNTERCLOCKWISE_90(3);

	private static final Direction[] CLOCKWISE = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

	private final int quarterTurns;

	Rotation(int quarterTurns) {
		this.quarterTurns = quarterTurns;
	}

	/** The direction turned by this rotation; up and down stay as they are. */
	public Direction rotate(Direction direction) {
		for (int i = 0; i < CLOCKWISE.length; i++) {
			if (CLOCKWISE[i] == direction) {
				return CLOCKWISE[(i + quarterTurns) % 4];
			}
		}
		return direction;
	}
}
