/*
 * Draws one catalogue page every frame and records the header chip rects so clicks can be matched
 * to them afterwards. render first clears those hit lists. It then draws the header chips or
 * decoration, the cached category title, the search bar, the close mark and the nav buttons, and
 * then the 48-slot grid for the requested page. On a raised Z plane it draws favourite markers,
 * the selection frame and the empty-state panel. Footer text and the wrapped empty-state message
 * are cached on small keys, so translation and wrapping happen only when their inputs change.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/** Renders the catalogue page: header chips, title, slot grid and footer. */
public final class CataloguePanel {

    private static final int HEADER_Y = 14;
    private final Font font;

    /**
     * These are parallel lists rebuilt on every render: rect i is a header chip and target i is
     * its value, 0 for the mod chip and 1 for the process chip. chipTargetAt therefore answers
     * using the chips of the last frame drawn.
     */
    private final List<Rect> chipBounds = new ArrayList<>();
    private final List<Integer> chipTargets = new ArrayList<>();

    /**
     * Holds the category whose title was last built. It starts null, so the first render always
     * builds titleText and titleWidth.
     */
    private RecipeCategory category;
    private Component titleText;
    private int titleWidth;

    public static Rect searchFieldBounds() {
        Rect t = BookLayout.SEARCH_BAR;
        // Insets 16 pixels from the left and 14 from the right of the search bar, leaving room for
        // the check icon and close mark that render draws there.
        return new Rect(t.x() + 16, t.y() + 4,
                t.w() - 16 - 14, 9);
    }

    public static Rect closeButtonBounds() {
        Rect t = BookLayout.SEARCH_BAR;
        return new Rect(t.right() - 13, t.y() + 3, 10, 10);
    }

    /** Hit area of the category title row. */
    public static boolean isOverTitleBar(double mx, double my) {
        return new Rect(BookLayout.PAGE_CONTENT.x(), 25, 174, 10).contains(mx, my);
    }

    private static final int ROW_HEIGHT = 10;

    public CataloguePanel(Font font) {
        this.font = font;
    }

    public void render(GuiGraphics g, double mx, double my, RecipeCategory category,
                       List<CatalogueEntry> entries, int page, @Nullable StackKey selected,
                       Favorites favorites, boolean searchFocused, boolean queryEmpty,
                       boolean filterActive, boolean sortActive, @Nullable String modChipText,
                       @Nullable Component processChipText) {
        // Cleared first so that chips from an earlier frame cannot be hit when this frame draws
        // none.
        chipBounds.clear();
        chipTargets.clear();

        Rect content = BookLayout.PAGE_CONTENT;
        int centerX = content.x() + content.w() / 2;

        if (modChipText != null || processChipText != null) {
            // Up to two chips share the header: the mod filter (target 0) and the process filter (target 1).
            List<Component> texts = new ArrayList<>();
            List<Integer> targets = new ArrayList<>();
            if (modChipText != null) { texts.add(Component.literal(modChipText)); targets.add(0); }
            if (processChipText != null) { texts.add(processChipText); targets.add(1); }

            int chipGap = 4, chipH = ROW_HEIGHT;
            // Each chip is capped at an equal share of the content width minus the gaps, and
            // shrinks to its text plus 14 pixels when that is smaller. With a 180-pixel content
            // width, two chips would each be capped at 88.
            int prefChip = (content.w() - chipGap * (texts.size() - 1)) / texts.size();
            int total = 0;
            List<Integer> widths = new ArrayList<>();
            for (Component t : texts) {
                int w = Math.min(prefChip, font.width(t) + 6 + 8);
                widths.add(w);
                total += w;
            }
            total += chipGap * (texts.size() - 1);
            int startX = centerX - total / 2;
            for (int i = 0; i < texts.size(); i++) {
                Rect chip = new Rect(startX, HEADER_Y, widths.get(i), chipH);
                boolean hover = chip.contains(mx, my);
                GuiDraw.drawNineSlice(g, Textures.CHIP, 0, 0, 12, 12, 4,
                        chip.x(), chip.y(), chip.w(), chip.h());
                if (hover) g.fill(chip.x() + 1, chip.y() + 1, chip.right() - 1, chip.bottom() - 1, 0x40FFFFFF);
                // The label is fitted to the chip width minus 14 so it stays clear of the star
                // sprite drawn 9 pixels from the chip's right edge.
                String label = GuiDraw.ellipsize(font, texts.get(i).getString(), chip.w() - 14);
                GuiDraw.drawText(g, font, label, chip.x() + 4, chip.y() + 1, GuiDraw.COLOR_DEEP_GREEN);
                GuiDraw.drawSprite(g, Textures.ICON_STAR, chip.right() - 9, chip.y() + 1);
                chipBounds.add(chip);
                startX += chip.w() + chipGap;
            }
            chipTargets.addAll(targets);
        } else {
            // Header decoration when there are no chips.
            GuiDraw.drawCenteredIcon(g, centerX, 17);
        }

        // Category title, centered under the chip row.
        // Translate+truncate only when the category changes (it can be localized).
        if (category != this.category) {
            String t = TabBar.tabTitle(category).getString();
            this.titleText = Component.literal(GuiDraw.ellipsize(font, t, content.w() - 8))
                    .withStyle(ChatFormatting.BOLD);
            this.titleWidth = font.width(titleText);
            this.category = category;
        }
        g.drawString(font, titleText, centerX - titleWidth / 2, 26, GuiDraw.COLOR_DARK_GREEN, false);
        // Search field background and its icon.
        Rect searchBar = BookLayout.SEARCH_BAR;
        // While searchFocused is set the search field reads from u=16, giving it a second look
        // from the same texture.
        GuiDraw.drawNineSlice(g, Textures.SEARCH_FIELD, searchFocused ? 16 : 0, 0, 16, 16, 4,
                searchBar.x(), searchBar.y(), searchBar.w(), searchBar.h());
        GuiDraw.drawSprite(g, Textures.ICON_CHECK, searchBar.x() + 4, searchBar.y() + 3);

        // Close (★) affordance; hidden while the query is empty.
        Rect closeButton = closeButtonBounds();
        if (!queryEmpty) {
            GuiDraw.drawSprite(g, Textures.ICON_STAR, closeButton.x() + 2, closeButton.y() + 1);
            if (closeButton.contains(mx, my))
                g.fill(closeButton.x() + 1, closeButton.bottom() - 1, closeButton.right() - 1,
                        closeButton.bottom(), GuiDraw.COLOR_CRIMSON);
        }

        // Both buttons are always active. The caller's filterActive and sortActive flags go into
        // buttonState's selected argument.
        GuiDraw.drawButtonIcon(g, BookLayout.FILTER_BUTTON, Textures.ICON_CROSS,
                GuiDraw.buttonState(BookLayout.FILTER_BUTTON, true, filterActive, mx, my));
        GuiDraw.drawButtonIcon(g, BookLayout.SORT_BUTTON, Textures.ICON_ARROW_DOWN,
                GuiDraw.buttonState(BookLayout.SORT_BUTTON, true, sortActive, mx, my));

        // Slot grid for the current book page; favorites get a marker.
        Rect grid = BookLayout.SLOT_GRID;
        // Page 2 starts at entry 96. Slots past the end of the list are drawn locked, and
        // pageSlotIndexAt returns -1 for them.
        int first = page * SlotGrid.PAGE_SIZE;
        int selectedSlot = -1;
        List<Integer> favoriteSlots = new ArrayList<>();
        for (int i = 0; i < SlotGrid.PAGE_SIZE; i++) {
            int sx = SlotGrid.slotX(grid.x(), i);
            int sy = SlotGrid.slotY(grid.y(), i);
            int entryIndex = first + i;
            if (entryIndex >= entries.size()) {
                GuiDraw.drawSprite(g, Textures.SLOT_LOCKED, sx, sy);
                continue;
            }
            CatalogueEntry entry = entries.get(entryIndex);
            Rect slot = new Rect(sx, sy, SlotGrid.SLOT_SIZE, SlotGrid.SLOT_SIZE);
            boolean isSelected = entry.item().equals(selected);
            // The slot background follows the button precedence, and a pressed slot also drops its
            // item icon by one pixel.
            var state = GuiDraw.buttonState(slot, true, isSelected, mx, my);
            var bg = switch (state) {
                case PRESSED  -> Textures.SLOT_FULL;
                case SELECTED -> Textures.SLOT_ACTIVE;
                case HOVER    -> Textures.SLOT_HIGHLIGHT;
                default       -> Textures.SLOT_EMPTY;
            };
            GuiDraw.drawSprite(g, bg, sx, sy);
            IngredientRenderer.renderItemIcon(g, IngredientRenderer.getStackOf(entry.item()),
                    sx + 2, sy + 2 + (state == GuiDraw.ButtonState.PRESSED ? 1 : 0));
            // Markers and the selection frame are only recorded here and drawn after the loop, so
            // they end up above every icon instead of under later slots.
            if (isSelected) selectedSlot = i;
            if (favorites.isFavorite(entry.id())) favoriteSlots.add(i);
        }
        // Markers and the empty-state panel are drawn on a raised Z plane above the slot icons.
        g.pose().pushPose();
        // A Z of 250 lifts the overlays above the item icons, and the push/pop pair confines that
        // shift to this block.
        g.pose().translate(0.0F, 0.0F, 250.0F);
        for (int slotIndex : favoriteSlots) {
            GuiDraw.drawSprite(g, Textures.SLOT_MARKER,
                    SlotGrid.slotX(grid.x(), slotIndex) + 15, SlotGrid.slotY(grid.y(), slotIndex) - 2);
        }
        if (selectedSlot >= 0)
            GuiDraw.drawSprite(g, Textures.SLOT_LARGE,
                    SlotGrid.slotX(grid.x(), selectedSlot) - 3, SlotGrid.slotY(grid.y(), selectedSlot) - 3);

        if (entries.isEmpty()) renderEmptyState(g, category, queryEmpty);
        g.pose().popPose();

        // Three-dot pulse in the progress-dots area.
        if (CatalogueLoader.getInstance().isReady()) {
            Rect dots = BookLayout.PROGRESS_DOTS;
            // Each dot is lit for 350 ms, so the pulse repeats every 1050 ms. At 800 ms the phase
            // is 2, and the third dot is drawn brown.
            int phase = (int) ((Util.getMillis() / 350) % 3);
            for (int d = 0; d < 3; d++) {
                int dx = dots.x() + 3 + d * 5, dy = dots.y() + 6;
                g.fill(dx, dy, dx + 2, dy + 2, d == phase ? GuiDraw.COLOR_BROWN : GuiDraw.COLOR_TAN);
            }
        }

        // Footer: page nav (disabled at the ends) + centered "Page n/m" (or build progress).
        int pages = SlotGrid.pageCount(entries.size());
        // The footer buttons are disabled at the ends. With a single page both are inactive,
        // because pageCount never returns less than 1.
        boolean canPrev = page > 0, canNext = page < pages - 1;
        GuiDraw.drawButtonIcon(g, BookLayout.PREV_PAGE_BUTTON, Textures.ICON_BOOKMARK,
                GuiDraw.buttonState(BookLayout.PREV_PAGE_BUTTON, canPrev, false, mx, my));
        GuiDraw.drawButtonIcon(g, BookLayout.NEXT_PAGE_BUTTON, Textures.ICON_HEART,
                GuiDraw.buttonState(BookLayout.NEXT_PAGE_BUTTON, canNext, false, mx, my));
        // Footer label, recomputed only when its source values change.
        int key;
        if (CatalogueLoader.getInstance().isBuilding() && CatalogueLoader.getInstance().getCatalogue().entryCount() == 0) {
            int p = Math.round(progressFor(CatalogueLoader.getInstance().getProgress()) * 100);
            // At 40% the key is -41. Page keys are at least 1, so the two kinds of key cannot
            // collide.
            key = -1 - p;   // negative namespace keeps the two formats distinct
            if (key != lastPageKey) pageLabel = fitLabel(Component.translatable(
                    "gui.lunchtimecookbook.gathering_short").getString() + " " + p + "%");
        } else {
            // page=2 with 5 pages gives 200005. A change in either value changes the key, which
            // triggers a rebuilt label.
            key = page * 100_000 + pages;   // one int, no allocation per compare
            if (key != lastPageKey) pageLabel = fitLabel(Component.translatable(
                    "gui.lunchtimecookbook.page", page + 1, pages).getString());
        }
        lastPageKey = key;
        // Center between the nav buttons.
        int labelX = (BookLayout.PREV_PAGE_BUTTON.right() + BookLayout.NEXT_PAGE_BUTTON.x()) / 2;
        GuiDraw.drawTextCentered(g, font, pageLabel, labelX, BookLayout.FOOTER.y() + 3, GuiDraw.COLOR_BROWN);
    }

    // Footer text cache; the label is fitted to the span between the nav buttons.
    private int lastPageKey = Integer.MIN_VALUE;
    private String pageLabel = "";

    private String fitLabel(String label) {
        return GuiDraw.ellipsize(font, label,
                BookLayout.NEXT_PAGE_BUTTON.x() - BookLayout.PREV_PAGE_BUTTON.right() - 6);
    }

    /** Staged bar: validation 2%, recipes 80%, item summary 10%, ending 95% when sorted. */
    static float progressFor(CatalogueLoader.Progress progress) {
        // Maps each phase and its fraction onto a single 0-to-1 bar. RECIPES at fraction 0.5 gives
        // 0.40, shown as 40%, and ITEMS at 0.5 gives 0.85.
        return switch (progress.phase()) {
            case VALIDATING -> 0.02f;
            case RECIPES -> 0.80f * progress.fraction();
            case ITEMS -> 0.80f + 0.10f * progress.fraction();
            case SORTING -> 0.95f;
            case IDLE, VIEWER -> 0f;
        };
    }

    private List<FormattedCharSequence> emptyLines = List.of();

    @Nullable private String emptyKey;   // cache: wrapped lines depend only on the message key

    private void renderEmptyState(GuiGraphics g, RecipeCategory category, boolean queryEmpty) {
        boolean catalogueEmpty = CatalogueLoader.getInstance().getCatalogue().entryCount() == 0;
        String key;
        // An empty catalogue takes precedence. Otherwise FAVORITES with an empty query gets the
        // no-favourites text, and every other case gets the no-matches text.
        if (catalogueEmpty) {
            key = "gui.lunchtimecookbook.catalogue_empty";
        } else if (category == RecipeCategory.FAVORITES && queryEmpty) {
            key = "gui.lunchtimecookbook.no_favorites";
        } else {
            key = "gui.lunchtimecookbook.no_matches";
        }
        Rect grid = BookLayout.SLOT_GRID;
        // The translated message is re-split to 128 pixels only when the chosen key differs from
        // the last one.
        if (!key.equals(emptyKey)) {
            emptyKey = key;
            this.emptyLines = font.split(Component.translatable(key), 128);
        }
        List<FormattedCharSequence> lines = emptyLines;
        Textures.Sprite icon = catalogueEmpty ? Textures.DECO_CORNER
                : (category == RecipeCategory.FAVORITES && queryEmpty)
                ? Textures.SLOT_MARKER : Textures.ICON_CHECK;
        // Height is top padding, icon, gap, 10 pixels per line and bottom padding: a 16-pixel icon
        // with two lines gives 54. The panel is centred vertically in the slot grid with a
        // 15-pixel inset on each side.
        int blockH = 8 + icon.h() + 5 + lines.size() * 10 + 5;
        Rect ph = new Rect(grid.x() + 15, grid.y() + (grid.h() - blockH) / 2,
                grid.w() - 30, blockH);
        GuiDraw.drawTextureInRect(g, Textures.DROPDOWN_PANEL, 4, ph);
        int cx = ph.x() + ph.w() / 2;
        GuiDraw.drawSprite(g, icon, cx - icon.w() / 2, ph.y() + 8);
        int y = ph.y() + 8 + icon.h() + 5;
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, cx - font.width(line) / 2, y, GuiDraw.COLOR_BROWN, false);
            y += 10;
        }
    }

    /** Entry index under the mouse on the given page, or -1. */
    public static int pageSlotIndexAt(double mx, double my, int page, int entries) {
        // Maps the cursor to a grid slot and then to an entry index on the page. Slot 5 on page 1
        // is entry 53, and indexes at or past the entry count give -1.
        int s = SlotGrid.slotIndexAt(BookLayout.SLOT_GRID.x(), BookLayout.SLOT_GRID.y(), mx, my);
        if (s < 0) return -1;
        int idx = page * SlotGrid.PAGE_SIZE + s;
        return idx < entries ? idx : -1;
    }

    /** Returns the target of the header chip under the mouse (0 or 1), or -1. */
    public int chipTargetAt(double mx, double my) {
        for (int i = 0; i < chipBounds.size(); i++) {
            if (chipBounds.get(i).contains(mx, my)) return chipTargets.get(i);
        }
        return -1;
    }
}
