// Stand-in for Minecraft's LightTexture (net.minecraft.client.renderer.LightTexture): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer;

/** Packed block and sky light values. */
public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
}
