// Stand-in for Minecraft's Fluids (net.minecraft.world.level.material.Fluids): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.material;

/** The vanilla fluids; {@code net.minecraft.server.Bootstrap} registers them as minecraft:empty, water and lava. */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();
    public static final Fluid LAVA = new Fluid();

    private Fluids() {
    }
}
