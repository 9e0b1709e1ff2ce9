// Stand-in for Minecraft's BakedQuad (net.minecraft.client.renderer.block.model.BakedQuad): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

/**
 * One four-cornered face of a model. Each vertex takes 8 ints: x, y, z (float bits), colour,
 * u, v (float bits), light, normal.
 */
public class BakedQuad {
    public static final int VERTEX_SIZE = 8;
    private final int[] vertices;
    private final Direction direction;
    private final TextureAtlasSprite sprite;
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }

    public int[] getVertices() {
        return vertices;
    }

    public Direction getDirection() {
        return direction;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public boolean isShade() {
        return shade;
    }

    /** The unit normal of a direction. */
    public static Vector3f normalOf(Direction direction) {
        return switch (direction) {
            case DOWN -> new Vector3f(0, -1, 0);
            case UP -> new Vector3f(0, 1, 0);
            case NORTH -> new Vector3f(0, 0, -1);
            case SOUTH -> new Vector3f(0, 0, 1);
            case WEST -> new Vector3f(-1, 0, 0);
            case EAST -> new Vector3f(1, 0, 0);
        };
    }
}
