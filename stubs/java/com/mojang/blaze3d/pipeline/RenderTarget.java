// Stand-in for Minecraft's RenderTarget (com.mojang.blaze3d.pipeline.RenderTarget): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

/** The frame buffer: an in-memory ARGB image that each frame is painted into. */
public class RenderTarget {
    public final BufferedImage image;

    public RenderTarget(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }
}
