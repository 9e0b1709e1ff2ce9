// Stand-in for Minecraft's TooltipRenderUtil (net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil): a plain replacement written from the mod's call sites.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.GuiGraphics;

/** Paints a tooltip's box: a background with a one-pixel frame whose colour runs from top to bottom. */
public class TooltipRenderUtil {
    public static void renderTooltipBackground(GuiGraphics graphics, int x, int y, int width, int height, int z) {
        renderTooltipBackground(graphics, x, y, width, height, z, 0xF0100010, 0xF0100010, 0x505000FF, 0x5028007F);
    }

    public static void renderTooltipBackground(GuiGraphics graphics, int x, int y, int width, int height, int z,
            int backgroundTop, int backgroundBottom, int borderTop, int borderBottom) {
        int left = x - 3;
        int top = y - 3;
        int right = x + width + 3;
        int bottom = y + height + 3;
        graphics.fillGradient(left, top - 1, right, bottom + 1, backgroundTop, backgroundBottom);
        graphics.fillGradient(left - 1, top, right + 1, bottom, backgroundTop, backgroundBottom);
        graphics.fillGradient(left, top + 1, left + 1, bottom - 1, borderTop, borderBottom);
        graphics.fillGradient(right - 1, top + 1, right, bottom - 1, borderTop, borderBottom);
        graphics.fill(left, top, right, top + 1, borderTop);
        graphics.fill(left, bottom - 1, right, bottom, borderBottom);
    }
}
