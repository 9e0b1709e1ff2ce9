/*
 * Paints the book itself: the cover and the two pages. It draws in book coordinates, since the
 * screen has already translated and scaled the pose, and it runs between the inactive bookmark
 * tabs and the selected one, so only the selected tab is drawn in front of the cover.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.client.gui.GuiGraphics;

/** The cover and pages behind the cookbook's content. */
public final class BookBackgroundRenderer {

    private BookBackgroundRenderer() {
    }

    static void renderBackground(GuiGraphics graphics) {
        GuiDraw.drawTexture(graphics, Textures.COVER, BookLayout.COVER_X, 0);
        GuiDraw.drawTexture(graphics, Textures.PAGE_LEFT, BookLayout.LEFT_PAGE.x(), BookLayout.LEFT_PAGE.y());
        GuiDraw.drawTexture(graphics, Textures.PAGE_RIGHT, BookLayout.RIGHT_PAGE.x(), BookLayout.RIGHT_PAGE.y());
    }
}
