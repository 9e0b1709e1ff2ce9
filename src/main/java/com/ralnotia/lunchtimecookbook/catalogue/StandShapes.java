/*
 * A fixed table of nine coordinate boxes for the cookbook stand. The class is package-private and
 * cannot be instantiated, so only code in the same package reads the table.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/**
 * The cookbook stand's shape boxes, each as {@code {x1, y1, z1, x2, y2, z2}}.
 */
final class StandShapes {

	private StandShapes() {
	}

	static final double[][] boxes = {
		{2, 0, 3, 14, 1, 13},
		{1, 1, 2, 15, 3, 14},
		{1, 3, 1, 15, 7.5, 3},
		{1, 3, 3, 15, 9.5, 5},
		{1, 3, 5, 15, 11.5, 7},
		{1, 3, 7, 15, 13.5, 9},
		{1, 3, 9, 15, 13.5, 11},
		{1, 3, 11, 15, 14, 13},
		{1, 3, 13, 15, 13.5, 15},
	};
}
