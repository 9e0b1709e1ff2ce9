// Stand-in for Minecraft's Shapes (net.minecraft.world.phys.shapes.Shapes): a plain replacement written from the mod's call sites.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
	private static final VoxelShape EMPTY = new VoxelShape(List.of());
	private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

	private Shapes() {
	}

	public static VoxelShape empty() {
		return EMPTY;
	}

	public static VoxelShape block() {
		return BLOCK;
	}

	/** One box, in block units. */
	public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		if (minX > maxX || minY > maxY || minZ > maxZ) {
			throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
		}
		return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
	}

	/** The union of two shapes. */
	public static VoxelShape or(VoxelShape first, VoxelShape second) {
		List<AABB> boxes = new ArrayList<>(first.toAabbs());
		boxes.addAll(second.toAabbs());
		return new VoxelShape(boxes);
	}
}
