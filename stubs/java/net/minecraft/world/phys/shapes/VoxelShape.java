// Stand-in for Minecraft's VoxelShape (net.minecraft.world.phys.shapes.VoxelShape): a plain replacement written from the mod's call sites.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape as the union of boxes in block units. */
public class VoxelShape {
	private final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public List<AABB> toAabbs() {
		return boxes;
	}

	/**
	 * The same union with fewer boxes: boxes inside another are dropped, and two boxes that agree on
	 * two axes and touch or overlap on the third become one.
	 */
	public VoxelShape optimize() {
		List<AABB> list = new ArrayList<>(boxes);
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < list.size() && !changed; i++) {
				for (int j = 0; j < list.size() && !changed; j++) {
					AABB merged = i == j ? null : merge(list.get(i), list.get(j));
					if (merged != null) {
						list.set(i, merged);
						list.remove(j);
						changed = true;
					}
				}
			}
		}
		return new VoxelShape(list);
	}

	private static AABB merge(AABB a, AABB b) {
		if (a.minX <= b.minX && a.minY <= b.minY && a.minZ <= b.minZ
				&& a.maxX >= b.maxX && a.maxY >= b.maxY && a.maxZ >= b.maxZ) {
			return a;
		}
		boolean sameX = a.minX == b.minX && a.maxX == b.maxX;
		boolean sameY = a.minY == b.minY && a.maxY == b.maxY;
		boolean sameZ = a.minZ == b.minZ && a.maxZ == b.maxZ;
		boolean meetX = a.maxX >= b.minX && b.maxX >= a.minX;
		boolean meetY = a.maxY >= b.minY && b.maxY >= a.minY;
		boolean meetZ = a.maxZ >= b.minZ && b.maxZ >= a.minZ;
		if ((sameY && sameZ && meetX) || (sameX && sameZ && meetY) || (sameX && sameY && meetZ)) {
			return new AABB(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY), Math.min(a.minZ, b.minZ),
					Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY), Math.max(a.maxZ, b.maxZ));
		}
		return null;
	}

	@Override
	public String toString() {
		return "VoxelShape" + boxes;
	}
}
