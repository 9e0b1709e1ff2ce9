// Stand-in for NeoForge's RenderTooltipEvent (net.neoforged.neoforge.client.event.RenderTooltipEvent): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Tooltip rendering events, posted on the game bus. */
public abstract class RenderTooltipEvent extends Event {
    protected RenderTooltipEvent(final ItemStack itemStack, final GuiGraphics graphics, final int x, final int y, final Font font) {
    }

    /** Lets listeners change the tooltip's ARGB background and border gradient colours. */
    public static class Color extends RenderTooltipEvent {
        private int backgroundStart;
        private int backgroundEnd;
        private int borderStart;
        private int borderEnd;

        public Color(final ItemStack itemStack, final GuiGraphics graphics, final int x, final int y, final Font font,
                final int background, final int borderStart, final int borderEnd) {
            super(itemStack, graphics, x, y, font);
            this.backgroundStart = background;
            this.backgroundEnd = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        /** Sets both ends of the background gradient. */
        public void setBackground(final int background) {
            this.backgroundStart = background;
            this.backgroundEnd = background;
        }

        public int getBackgroundStart() {
            return backgroundStart;
        }

        public int getBackgroundEnd() {
            return backgroundEnd;
        }

        public int getBorderStart() {
            return borderStart;
        }

        public void setBorderStart(final int borderStart) {
            this.borderStart = borderStart;
        }

        public int getBorderEnd() {
            return borderEnd;
        }

        public void setBorderEnd(final int borderEnd) {
            this.borderEnd = borderEnd;
        }
    }
}
