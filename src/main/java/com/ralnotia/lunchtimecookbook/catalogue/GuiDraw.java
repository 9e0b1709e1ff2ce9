/*
 * Provides the drawing helpers the catalogue screens share: a palette of ARGB colours,
 * button-state resolution, sprite and texture blits, nine-slice stretching, scissoring in book
 * coordinates, and shadowless text fitted to a width. Two pieces of static state are shared by
 * every caller: the rect recorded as pressed, which buttonState reads, and the book-to-screen
 * mapper, which enableScissorFor reads. Button drawing builds on drawNineSlice and then centres an
 * icon over it.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ralnotia.lunchtimecookbook.catalogue.Textures.Sprite;
import com.ralnotia.lunchtimecookbook.catalogue.Textures.Texture;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Shared GUI helpers: widget states, nine-slice backgrounds, text fitting. */
public final class GuiDraw {

    public static final int COLOR_DARK_BROWN = 0xFF3B2A1E;
    public static final int COLOR_BROWN = 0xFF6E5640;
    public static final int COLOR_LIGHT_BROWN = 0xFF9C8466;
    public static final int COLOR_DARK_GREEN = 0xFF3F5F3A;
    public static final int COLOR_DEEP_GREEN = 0xFF2E4629;
    public static final int COLOR_GREEN = 0xFF3C7034;
    public static final int COLOR_RED = 0xFFA63A3A;
    public static final int COLOR_GOLD = 0xFFA87A2A;
    public static final int COLOR_CRIMSON = 0xFFA13853;
    public static final int COLOR_TAN = 0xFFCDB585;
    public static final int COLOR_SHADOW = 0xF22B1F15;
    public static final int COLOR_CARAMEL = 0xFFC8955E;
    public static final int COLOR_MID_BROWN = 0xFF7A5230;

    public enum ButtonState { NORMAL, HOVER, PRESSED, SELECTED, DISABLED }

    private GuiDraw() {}

    /**
     * Stores the rect currently held down. buttonState reports PRESSED only while the cursor is
     * over a rect equal to this one, so dragging off a held button stops it showing as pressed.
     */
    public static void setPressedWidget(Rect widget) {
        GuiDraw.pressedWidget = widget;
    }

    private static Rect pressedWidget;

    /**
     * Precedence is DISABLED, then PRESSED, then SELECTED, then HOVER, then NORMAL. A hovered
     * selected button therefore shows SELECTED unless it is also the pressed rect.
     */
    public static ButtonState buttonState(Rect bounds, boolean active, boolean selected, double mx, double my) {
        if (!active) return ButtonState.DISABLED;
        boolean hover = bounds.contains(mx, my);
        if (hover && bounds.equals(pressedWidget)) return ButtonState.PRESSED;
        if (selected) return ButtonState.SELECTED;
        return hover ? ButtonState.HOVER : ButtonState.NORMAL;
    }

    public static void drawSprite(GuiGraphics g, Sprite s, int x, int y) {
        g.blit(s.tex().loc(), x, y, s.u(), s.v(), s.w(), s.h(),
                s.tex().w(), s.tex().h());
    }

    /** Blits a sprite at reduced alpha. */
    public static void drawSpriteAlpha(GuiGraphics g, Sprite s, int x, int y, float alpha) {
        // Blending is enabled so the alpha passed to setColor takes effect. The colour is reset to
        // opaque white afterwards so later blits are not faded.
        RenderSystem.enableBlend();
        g.setColor(1f, 1f, 1f, alpha);
        drawSprite(g, s, x, y);
        g.setColor(1f, 1f, 1f, 1f);
    }

    public static void drawTexture(GuiGraphics g, Texture t, int x, int y) {
        g.blit(t.loc(), x, y, 0.0F, 0.0F, t.w(), t.h(), t.w(), t.h());
    }

    public static void drawTextureRegion(GuiGraphics g, Texture t, int x, int y, int u, int v, int w, int h) {
        g.blit(t.loc(), x, y, u, v, w, h, t.w(), t.h());
    }

    /**
     * Draws a texture stretched to the target rect, keeping the source·ninePatch border
     * corners unscaled.
     */
    public static void drawNineSlice(GuiGraphics g, Texture t, int su, int sv, int sw, int sh,
                                     int np, int x, int y, int w, int h) {
        // Nothing is drawn for an empty or negative target. Corner size is clamped to half the
        // target so opposite corners never overlap: with np=4 and w=6, cw becomes 3, mw is 0, and
        // the top and bottom edges are skipped.
        if (w <= 0 || h <= 0) return;
        int cw = Math.min(np, w / 2);
        int ch = Math.min(np, h / 2);
        // suw and svh measure the source middle band using the full np, while mw and mh measure
        // the destination middle using the clamped corners. For example, a 16x16 source with np=4
        // drawn into a 40x20 rect stretches an 8x8 source centre to 32x12.
        int suw = sw - 2 * np, svh = sh - 2 * np;
        int mw = w - 2 * cw, mh = h - 2 * ch;
        ResourceLocation loc = t.loc();
        int tw = t.w(), th = t.h();
        // Four fixed corners.
        g.blit(loc, x,         y,         su,            sv,            cw, ch, tw, th);
        g.blit(loc, x + w - cw, y,        su + sw - cw,  sv,            cw, ch, tw, th);
        g.blit(loc, x,         y + h - ch, su,           sv + sh - ch,  cw, ch, tw, th);
        g.blit(loc, x + w - cw, y + h - ch, su + sw - cw, sv + sh - ch, cw, ch, tw, th);
        // Four stretched edges.
        if (mw > 0) {
            // The top and bottom edges stretch the source band across mw. Both edges, and likewise
            // the side edges below, are skipped when the corners already cover that span.
            g.blit(loc, x + cw,     y,         mw, ch, su + np, sv,            suw, ch, tw, th);
            g.blit(loc, x + cw,     y + h - ch, mw, ch, su + np, sv + sh - ch, suw, ch, tw, th);
        }
        if (mh > 0) {
            g.blit(loc, x,          y + ch,    cw, mh, su,          sv + np, cw, svh, tw, th);
            g.blit(loc, x + w - cw, y + ch,    cw, mh, su + sw - cw, sv + np, cw, svh, tw, th);
        }
        if (mw > 0 && mh > 0)
            g.blit(loc, x + cw, y + ch, mw, mh, su + np, sv + np, suw, svh, tw, th);
    }

    /** Standard button look: nine-sliced state strip. */
    public static void drawButtonBackground(GuiGraphics g, Rect b, ButtonState state) {
        int column = switch (state) {
            case NORMAL -> 0; case HOVER -> 1; case PRESSED -> 2; case SELECTED -> 3; case DISABLED -> 4;
        };
        // Each state is a 16x16 cell with a 4-pixel border in one horizontal strip, so HOVER reads
        // from u=16 and the button can be any size.
        drawNineSlice(g, Textures.BUTTON, column * 16, 0, 16, 16, 4, b.x(), b.y(), b.w(), b.h());
    }

    public static void drawButtonIcon(GuiGraphics g, Rect b, Sprite icon, ButtonState state) {
        drawButtonBackground(g, b, state);
        // The heart icon is shifted one pixel to the right; pressed and selected icons sink one pixel.
        int ix = icon == Textures.ICON_HEART ? 1 : 0;
        int iy = (state == ButtonState.PRESSED || state == ButtonState.SELECTED) ? 1 : 0;
        // Centring uses integer division: a 9-pixel icon in a 20-pixel button starts 5 pixels in,
        // and the odd spare pixel falls on the right.
        int x = b.x() + (b.w() - icon.w()) / 2 + ix;
        int y = b.y() + (b.h() - icon.h()) / 2 + iy;
        if (state == ButtonState.DISABLED) {
            drawSpriteAlpha(g, icon, x, y, 0.35f);
        } else {
            drawSprite(g, icon, x, y);
        }
    }

    /** Nine-slices a whole texture into the given rect. */
    public static void drawTextureInRect(GuiGraphics g, Texture t, int np, Rect b) {
        drawNineSlice(g, t, 0, 0, t.w(), t.h(), np, b.x(), b.y(), b.w(), b.h());
    }

    /** Draws the header decoration centered on centerX. */
    public static void drawCenteredIcon(GuiGraphics g, int centerX, int y) {
        Sprite s = Textures.DECO_TITLE;
        drawSprite(g, s, centerX - s.w() / 2, y);
    }

    /** Dotted horizontal line: one pixel every 3px. */
    public static void drawDashedLine(GuiGraphics g, int x1, int x2, int y, int color) {
        // x2 is exclusive: with x1=0 and x2=10, pixels 0, 3, 6 and 9 are drawn. Nothing is drawn
        // when x2 is not greater than x1.
        for (int x = x1; x < x2; x += 3) g.fill(x, y, x + 1, y + 1, color);
    }

    // ---- Book coordinates → screen coordinates for scissoring ----

    private static BookLayout.BookTransform screenMapper = new BookLayout.BookTransform(1f, 0f, 0f);

    public static void setScreenMapper(BookLayout.BookTransform m) { screenMapper = m; }

    /**
     * Both corners of the book-space rect go through the shared mapper, so the clip box matches
     * where the book actually appears on screen.
     */
    public static void enableScissorFor(GuiGraphics g, Rect r) {
        g.enableScissor(
                screenMapper.toScreenX(r.x()), screenMapper.toScreenY(r.y()),
                screenMapper.toScreenX(r.right()), screenMapper.toScreenY(r.bottom()));
    }

    /** Renders text without a shadow. */
    public static void drawText(GuiGraphics g, Font font, Component text, int x, int y, int color) {
        g.drawString(font, text, x, y, color, false);
    }

    public static void drawText(GuiGraphics g, Font font, String text, int x, int y, int color) {
        g.drawString(font, text, x, y, color, false);
    }

    public static void drawText(GuiGraphics g, Font font, FormattedCharSequence text, int x, int y, int color) {
        g.drawString(font, text, x, y, color, false);
    }

    public static void drawTextCentered(GuiGraphics g, Font font, Component text, int cx, int y, int color) {
        g.drawString(font, text, cx - font.width(text) / 2, y, color, false);
    }

    public static void drawTextCentered(GuiGraphics g, Font font, String text, int cx, int y, int color) {
        g.drawString(font, text, cx - font.width(text) / 2, y, color, false);
    }

    /** Truncates with an ellipsis so the string fits within maxWidth pixels. */
    public static String ellipsize(Font font, String text, int maxWidth) {
        // Widths of 6 or less give an empty string, and text that already fits is returned
        // unchanged. Otherwise the prefix is cut to maxWidth minus the ellipsis width, so the
        // result stays within maxWidth.
        if (maxWidth <= 6) return "";
        if (font.width(text) <= maxWidth) return text;
        return font.plainSubstrByWidth(text, maxWidth - font.width("…")) + "…";
    }

    /**
     * Styled variant of the plain-string ellipsize, with the same width rules. The clipped prefix
     * keeps its styles and is put into visual order through the current Language, then an unstyled
     * ellipsis is appended.
     */
    public static FormattedCharSequence ellipsize(Font font, Component text, int maxWidth) {
        if (maxWidth <= 6) return FormattedCharSequence.EMPTY;
        if (font.width(text) <= maxWidth) return text.getVisualOrderText();
        FormattedText clipped = font.substrByWidth(text, maxWidth - font.width("…"));
        return FormattedCharSequence.composite(
                Language.getInstance().getVisualOrder(clipped),
                FormattedCharSequence.forward("…", Style.EMPTY));
    }
}
