// Stand-in for Minecraft's Renderable (net.minecraft.client.gui.components.Renderable): a plain replacement written from the mod's call sites.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/** Something drawn each frame. */
@FunctionalInterface
public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
