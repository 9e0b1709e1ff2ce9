// Stand-in for Minecraft's SoundType (net.minecraft.world.level.block.SoundType): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block;

/** How a block sounds; the stand-in keeps only volume and pitch. */
public class SoundType {
	public static final SoundType STONE = new SoundType(1.0F, 1.0F);
	public static final SoundType WOOD = new SoundType(1.0F, 1.0F);

	public final float volume;
	public final float pitch;

	public SoundType(float volume, float pitch) {
		this.volume = volume;
		this.pitch = pitch;
	}
}
