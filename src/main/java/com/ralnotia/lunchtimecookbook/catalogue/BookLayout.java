/*
 * Fixes the book's geometry in book units: the book is 446 by 232 units, the cover starts at
 * x 28 so the bookmark tabs stick out to its left, the left page holds the search bar, the
 * filter and sort buttons, the 8-by-6 slot grid and the footer, and the right page holds the
 * detail panel. fitBook picks the scale and offset that put the book on a screen; BookTransform
 * maps between screen and book coordinates.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/** Book-space rectangles and the book-to-screen transform. */
public final class BookLayout {

    private static final int BOOK_WIDTH = 446;
    private static final int BOOK_HEIGHT = 232;
    /** Units left free around the book on every side of the screen. */
    private static final int MARGIN = 4;
    /** Left edge of the cover; the tabs occupy the strip before it. */
    static final int COVER_X = 28;

    /** Left page bounds. */
    public static final Rect LEFT_PAGE = new Rect(40, 9, 194, 207);
    /** Content column of the left page: header chips and category title. */
    public static final Rect PAGE_CONTENT = new Rect(50, 14, 174, 197);
    /** The search bar. */
    public static final Rect SEARCH_BAR = new Rect(50, 37, 138, 16);
    /** The filter button. */
    public static final Rect FILTER_BUTTON = new Rect(190, 37, 16, 16);
    /** The sort button. */
    public static final Rect SORT_BUTTON = new Rect(208, 37, 16, 16);
    /** The slot grid: exactly SlotGrid.panelWidth() by panelHeight(). */
    public static final Rect SLOT_GRID = new Rect(50, 57, 174, 130);
    /** The footer row. */
    public static final Rect FOOTER = new Rect(50, 191, 174, 16);
    /** The previous-page button in the footer. */
    public static final Rect PREV_PAGE_BUTTON = new Rect(50, 191, 16, 16);
    /** The next-page button in the footer. */
    public static final Rect NEXT_PAGE_BUTTON = new Rect(208, 191, 16, 16);
    /** The "discovering" dots in the footer. */
    public static final Rect PROGRESS_DOTS = new Rect(186, 191, 20, 16);
    /** The gutter between the pages. */
    public static final Rect SPINE = new Rect(234, 9, 6, 207);
    /** The right-page panel area. */
    public static final Rect RIGHT_PANEL = new Rect(250, 15, 174, 195);
    /** The right page, where the wheel goes to the detail panel first. */
    public static final Rect RIGHT_PAGE = new Rect(240, 9, 194, 207);

    private BookLayout() {
    }

    /** Scale and top-left screen offset of the book. */
    public record BookTransform(float scale, float x, float y) {

        public double toBookX(double screenX) {
            return (screenX - x) / scale;
        }

        public double toBookY(double screenY) {
            return (screenY - y) / scale;
        }

        public int toScreenX(int bookX) {
            return Math.round(x + bookX * scale);
        }

        public int toScreenY(int bookY) {
            return Math.round(y + bookY * scale);
        }
    }

    /**
     * Fits the book into a screen with a margin on every side: a whole-number scale, at most
     * maxScale, whenever the book fits at scale 1, and otherwise the fractional scale that just
     * fits. The book is centred, with the offsets rounded down.
     */
    public static BookTransform fitBook(int screenW, int screenH, int maxScale) {
        float fit = Math.min((screenW - 2f * MARGIN) / BOOK_WIDTH, (screenH - 2f * MARGIN) / BOOK_HEIGHT);
        float scale = fit >= 1f ? Math.min(Math.max(1, maxScale), (float) Math.floor(fit)) : Math.max(fit, 0.05f);
        float x = (float) Math.floor((screenW - BOOK_WIDTH * scale) / 2f);
        float y = (float) Math.floor((screenH - BOOK_HEIGHT * scale) / 2f);
        return new BookTransform(scale, x, y);
    }

    /**
     * The part of a bookmark tab that sticks out left of the cover. Tabs sit 25 units apart from
     * y 13 and are 22 high; the selected tab starts at x 0 and the others at x 4.
     */
    public static Rect tabRegion(int ordinal, boolean selected) {
        int x = selected ? 0 : 4;
        return new Rect(x, 13 + 25 * ordinal, COVER_X - x, 22);
    }
}
