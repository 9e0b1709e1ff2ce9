// Stand-in for Minecraft's Sheets (net.minecraft.client.renderer.Sheets): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer;

/** Render types for atlas sheets. */
public class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK = new RenderType("translucent_cull_block_sheet");

    public static RenderType translucentCullBlockSheet() {
        return TRANSLUCENT_CULL_BLOCK;
    }
}
