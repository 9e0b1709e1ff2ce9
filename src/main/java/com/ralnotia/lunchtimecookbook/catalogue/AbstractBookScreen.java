/*
 * The frame of the book screens. It owns the mouse-wheel entry point and hands the wheel to
 * handleScroll, which subclasses override and which falls back to the screen's normal handling
 * through defaultScroll. It also draws the backdrop behind the book and restyles the search box,
 * which the subclass does every tick.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Base class of the cookbook screen: wheel routing, backdrop and edit-box styling. */
public abstract class AbstractBookScreen extends Screen {

    protected AbstractBookScreen(Component title) {
        super(title);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return handleScroll(mouseX, mouseY, scrollY);
    }

    /** Handles a vertical wheel step at a screen position; by default the screen's own handling. */
    protected boolean handleScroll(double mouseX, double mouseY, double scrollY) {
        return defaultScroll(mouseX, mouseY, scrollY);
    }

    /** The screen's normal wheel handling, which offers the step to the focused child. */
    protected boolean defaultScroll(double mouseX, double mouseY, double scrollY) {
        return super.mouseScrolled(mouseX, mouseY, 0, scrollY);
    }

    /** Darkens the world behind the book; the plain gradient keeps the pixel art crisp. */
    protected void renderBackdrop(GuiGraphics graphics) {
        renderTransparentBackground(graphics);
    }

    /** Gives the search box the book's look: no border, brown text. Safe to call every tick. */
    protected void styleEditBox(@Nullable EditBox box) {
        if (box == null) {
            return;
        }
        box.setBordered(false);
        box.setTextColor(GuiDraw.COLOR_DARK_BROWN);
        box.setTextColorUneditable(GuiDraw.COLOR_BROWN);
    }
}
