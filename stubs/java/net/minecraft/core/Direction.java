// Stand-in for Minecraft's Direction (net.minecraft.core.Direction): a plain replacement written from the mod's call sites.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/** The six block faces. Horizontal ones have a 2D value: south 0, west 1, north 2, east 3 (yaw / 90). */
public enum Direction implements StringRepresentable {
    DOWN(-1, 0, -1, 0),
    UP(-1, 0, 1, 0),
    NORTH(2, 0, 0, -1),
    SOUTH(0, 0, 0, 1),
    WEST(1, -1, 0, 0),
    EAST(3, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data2d;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int data2d, int stepX, int stepY, int stepZ) {
        this.data2d = data2d;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.abs(value % 4)];
    }

    /** The horizontal direction a yaw (degrees) faces; yaw 0 faces south. */
    public static Direction fromYRot(double yaw) {
        return from2DDataValue((int) Math.floor(yaw / 90.0 + 0.5) & 3);
    }

    public float toYRot() {
        return (data2d & 3) * 90;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static @Nullable Direction byName(@Nullable String name) {
        for (Direction direction : values())
            if (direction.getName().equals(name)) return direction;
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Unlike Minecraft's Direction.Plane, which also implements Predicate and offers
     * test(Direction) to check whether a face lies in the plane, this stub's Plane can only be
     * iterated over.
     */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
