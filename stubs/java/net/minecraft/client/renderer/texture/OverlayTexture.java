// Stand-in for Minecraft's OverlayTexture (net.minecraft.client.renderer.texture.OverlayTexture): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (hurt flash and white flash). */
public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
}
