// Stand-in for Minecraft's CollisionContext (net.minecraft.world.phys.shapes.CollisionContext): a plain replacement written from the mod's call sites.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in world has no collisions, so there is only the empty context. */
public interface CollisionContext {
}
