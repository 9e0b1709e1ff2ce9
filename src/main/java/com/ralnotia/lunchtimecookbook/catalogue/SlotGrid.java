/*
 * Holds the geometry of a fixed 8-by-6 grid of 20-pixel slots on a 22-pixel pitch. It converts
 * between slot indices and pixel positions and counts pages of 48.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/** Pure slot-grid geometry shared by CataloguePanel rendering and hit-testing. */
public final class SlotGrid {

    public static final int COLUMNS = 8;
    public static final int ROWS = 6;
    public static final int PAGE_SIZE = COLUMNS * ROWS;   // 48 slots per book page
    public static final int SLOT_SIZE = 20;
    public static final int SLOT_PITCH = 22;
    private SlotGrid() {}

    public static int panelWidth()  { return COLUMNS * SLOT_PITCH - 2; }
    public static int panelHeight() { return ROWS * SLOT_PITCH - 2; }

    /**
     * Slot 13 lies in column 5, row 1, so it is placed at originX+110, originY+22.
     */
    public static int slotX(int originX, int slot) { return originX + (slot % COLUMNS) * SLOT_PITCH; }
    public static int slotY(int originY, int slot) { return originY + (slot / COLUMNS) * SLOT_PITCH; }

    /** Returns the slot index under (mx,my), or -1. */
    public static int slotIndexAt(int originX, int originY, double mx, double my) {
        if (mx < originX || my < originY) return -1;
        int col = (int) ((mx - originX) / SLOT_PITCH);
        int row = (int) ((my - originY) / SLOT_PITCH);
        if (col >= COLUMNS || row >= ROWS) return -1;
        // Points in the 2-pixel gutter miss. An offset of 42 lands in column 1 with remainder 20,
        // which is not below SLOT_SIZE, so the result is -1.
        if (mx - originX - col * SLOT_PITCH >= SLOT_SIZE || my - originY - row * SLOT_PITCH >= SLOT_SIZE) return -1;
        return row * COLUMNS + col;
    }

    /**
     * Uses ceiling division with a minimum of one page: 0 and 48 entries give 1 page, and 49
     * entries give 2.
     */
    public static int pageCount(int entries) {
        return Math.max(1, (entries + PAGE_SIZE - 1) / PAGE_SIZE);
    }
}
