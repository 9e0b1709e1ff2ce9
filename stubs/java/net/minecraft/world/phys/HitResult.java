// Stand-in for Minecraft's HitResult (net.minecraft.world.phys.HitResult): a plain replacement written from the mod's call sites.
package net.minecraft.world.phys;

public abstract class HitResult {
	protected HitResult(Vec3 location) {
	}
}
