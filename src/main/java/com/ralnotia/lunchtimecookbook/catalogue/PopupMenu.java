/*
 * Builds the popup once in the constructor. It measures the labels, fits the row count into the
 * space between the anchor and the bottom of the screen, places the panel, and scrolls a selected
 * entry into view. After that only scrollOffset changes. render, getTooltip, click and entryAt
 * share the same geometry: rows start PADDING below the panel top, each is ROW_HEIGHT tall, and
 * content ends at contentRight(). Because of this, the hover highlight, tooltips and clicks always
 * agree on which entry lies under the pointer.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Dropdown overlay panel rendered below an anchor rectangle. The panel is
 * right-aligned to its anchor and kept inside the screen horizontally, shows a
 * scrollbar when the item count exceeds the available rows and never flips
 * above its anchor.
 */
public final class PopupMenu {
    /**
     * Headers are drawn bold with a dashed underline and never respond to clicks. Options run
     * action when clicked. The constructor scrolls the first selected entry into view.
     */
    public record MenuEntry(Component label, boolean header, boolean selected, @Nullable Runnable action) {
        public static MenuEntry header(Component l) { return new MenuEntry(l, true, false, null); }
        public static MenuEntry option(Component l, boolean sel, Runnable act) { return new MenuEntry(l, false, sel, act); }

        @Nullable
        public Runnable action() { return action; }
    }

    private static final int ROW_HEIGHT = 12;
    private static final int PADDING = 4;
    private static final int TEXT_INDENT = 10;

    private final List<MenuEntry> entries;
    private final Rect anchor;
    private final Rect bounds;
    private final int visibleRows;
    private int scrollOffset;
    private final Font font;

    public PopupMenu(Font font, List<MenuEntry> entries, Rect anchor, Rect screen) {
        this.font = font;
        this.entries = entries;
        this.anchor = anchor;

        int widest = 0;
        for (MenuEntry e : entries) {
            // Headers get 2 extra pixels because they are drawn in bold.
            widest = Math.max(widest, font.width(e.label()) + (e.header() ? 2 : 0));
        }
        // For example, a widest label of 60 gives 60 + 10 + 8 + 8 = 86, capped at the screen
        // width.
        int width = Math.min(screen.w(), widest + TEXT_INDENT + PADDING * 2 + 8);

        // Counts the rows that fit below the 2-pixel gap and the padding, but never fewer than 3,
        // even past the screen bottom. For example, screen bottom 240 and anchor bottom 100 give
        // (240 - 100 - 2 - 8) / 12 = 10.
        int available = Math.max(3, (screen.bottom() - anchor.bottom() - 2 - PADDING * 2) / ROW_HEIGHT);
        this.visibleRows = Math.min(entries.size(), available);
        int height = visibleRows * ROW_HEIGHT + PADDING * 2;

        // Right-aligns to the anchor, then clamps. The width cap above keeps the clamp's upper
        // bound at or above screen.x().
        int x = Mth.clamp(anchor.right() - width, screen.x(), screen.right() - width);
        this.bounds = new Rect(x, anchor.bottom() + 2, width, height);

        // visibleRows must already be set, because maxScroll() reads it. A selected entry past the
        // first page is roughly centered. For example, 20 entries, 10 visible and selection 15
        // give 15 - 5 = 10, within maxScroll 10.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).selected()) {
                if (i >= visibleRows) scrollOffset = Mth.clamp(i - visibleRows / 2, 0, maxScroll());
                break;
            }
        }
    }

    public Rect getAnchor() { return anchor; }

    public boolean contains(double mx, double my) { return bounds.contains(mx, my); }

    private int maxScroll() { return Math.max(0, entries.size() - visibleRows); }

    private boolean canScroll() { return entries.size() > visibleRows; }

    /**
     * Leaves 7 pixels for the scrollbar only while scrolling is possible.
     */
    private int contentRight() { return bounds.right() - PADDING - (canScroll() ? 7 : 0); }

    public void render(GuiGraphics g, double mx, double my) {
        g.pose().pushPose();
        // Raises z so the panel draws over everything else on the screen.
        g.pose().translate(0, 0, 400);

        // Drop shadow offset 2 pixels right and 3 pixels down.
        g.fill(bounds.x() + 2, bounds.y() + 3, bounds.right() + 2, bounds.bottom() + 3, 0x38000000);
        GuiDraw.drawTextureInRect(g, Textures.DROPDOWN_PANEL, 4, bounds);

        int y = bounds.y() + PADDING;
        for (int i = scrollOffset; i < Math.min(entries.size(), scrollOffset + visibleRows); i++) {
            MenuEntry entry = entries.get(i);
            // The hover area runs from 2 pixels inside the left edge to contentRight(), so it
            // excludes the scrollbar strip.
            Rect row = new Rect(bounds.x() + 2, y, contentRight() - bounds.x() - 2, ROW_HEIGHT);
            if (entry.header()) {
                GuiDraw.drawText(g, font, entry.label().copy().withStyle(ChatFormatting.BOLD),
                    bounds.x() + PADDING + 1, y + 2, GuiDraw.COLOR_DARK_GREEN);
                GuiDraw.drawDashedLine(g, bounds.x() + PADDING, contentRight(), y + ROW_HEIGHT - 2, GuiDraw.COLOR_TAN);
            } else {
                if (row.contains(mx, my)) g.fill(row.x(), row.y(), row.right(), row.bottom(), 0xFFFBEEC2);
                if (entry.selected()) {
                    GuiDraw.drawSprite(g, Textures.ICON_SEARCH, bounds.x() + PADDING + 1, y + 3);
                }
                // The same width as in getTooltip, so a tooltip appears exactly when the label is
                // cut short.
                String s = GuiDraw.ellipsize(font, entry.label().getString(),
                    contentRight() - (bounds.x() + PADDING + TEXT_INDENT) - 1);
                GuiDraw.drawText(g, font, s, bounds.x() + PADDING + TEXT_INDENT, y + 2,
                    entry.selected() ? GuiDraw.COLOR_DARK_GREEN : GuiDraw.COLOR_DARK_BROWN);
            }
            y += ROW_HEIGHT;
        }

        if (canScroll()) {
            int trackX = bounds.right() - PADDING - 3;
            int trackTop = bounds.y() + PADDING;
            int trackBot = bounds.bottom() - PADDING;
            g.fill(trackX, trackTop, trackX + 1, trackBot, 0xFFC7AD7C);
            Textures.Sprite t = Textures.ICON_SCROLL_THUMB;
            // The thumb travels the track length minus its own height, in proportion to
            // scrollOffset / maxScroll. For example, a track of 120 with offset 5 of 10 gives 113
            // * 5 / 10 = 56. The max(1, …) keeps the divisor nonzero.
            int ty = trackTop + (trackBot - trackTop - t.h()) * scrollOffset / Math.max(1, maxScroll());
            GuiDraw.drawSprite(g, t, trackX - t.w() / 2, ty);
        }

        g.pose().popPose();
    }

    @Nullable
    public Component getTooltip(double mx, double my) {
        MenuEntry entry = entryAt(mx, my);
        if (entry == null || entry.header()) return null;
        int maxW = contentRight() - (bounds.x() + PADDING + TEXT_INDENT) - 1;
        return font.width(entry.label()) > maxW ? entry.label() : null;
    }

    @Nullable
    private MenuEntry entryAt(double mx, double my) {
        // Points over the scrollbar strip select nothing.
        if (!bounds.contains(mx, my) || mx >= contentRight()) return null;
        int row = (int) Math.floor((my - bounds.y() - PADDING) / ROW_HEIGHT);
        if (row < 0 || row >= visibleRows) return null;
        int idx = scrollOffset + row;
        // Guards against rows that have no entry behind them.
        return idx < entries.size() ? entries.get(idx) : null;
    }

    /** Returns true when an item was activated. */
    public boolean click(double mx, double my) {
        MenuEntry entry = entryAt(mx, my);
        // Returns false for headers, empty rows and entries without an action, so the caller can
        // handle the click itself.
        if (entry == null || entry.header() || entry.action() == null) return false;
        entry.action().run();
        return true;
    }

    public void scroll(double delta) {
        // Moves one row per call whatever the size of delta. A positive delta moves toward the
        // top.
        scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(delta), 0, maxScroll());
    }
}
