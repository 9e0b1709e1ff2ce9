// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.systems;

/** Render state; the in-memory painter always blends, so this does nothing. */
public class RenderSystem {
    public static void enableBlend() {
    }
}
