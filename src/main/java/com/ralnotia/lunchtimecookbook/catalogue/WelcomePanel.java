/*
 * Lays out and draws the welcome page from top to bottom inside a fixed Rect: icon, wrapped title
 * and subtitle, a cluster of decoration sprites, wrapped info text with live catalogue counts,
 * then a row of recently viewed items. Wrapped text is cached, the title once and the info text
 * until the gathering state or either count changes. render rebuilds recentSlots every frame in
 * the same order as recentItems. slotAt and slotTooltip read those slots, so hit-testing finds
 * nothing before the first render and reflects the most recent one.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * Welcome page: title, basic instructions, live stats, and recently viewed items.
 */
public final class WelcomePanel {

    private final Rect area;
    private final Font font;
    /**
     * Recent items that have a catalogue entry, in the order favorites gave them; the list is
     * fixed after construction.
     */
    private final List<StackKey> recentItems = new ArrayList<>();
    /**
     * Screen rectangles of the slots drawn in the last render; index i belongs to recentItems
     * index i.
     */
    private final List<Rect> recentSlots = new ArrayList<>();

    private List<FormattedCharSequence> titleLines;
    private Component subtitle;

    public WelcomePanel(Rect area, Font font, Favorites favorites) {
        this.area = area;
        this.font = font;
        // Filtering happens once here, so items that gain a catalogue entry later appear only when
        // a new panel is built.
        var catalogue = CatalogueLoader.getInstance().getCatalogue();
        for (ResourceLocation recent : favorites.recentItems()) {
            StackKey stack = StackKey.item(recent);
            if (catalogue.entry(stack) != null) {
                recentItems.add(stack);
            }
        }
    }

    private void ensureTitle() {
        // Lazy, so the wrapping happens on the first render, using the panel width fixed at
        // construction.
        if (titleLines != null) return;
        titleLines = font.split(Component.translatable("gui.lunchtimecookbook.welcome_title").withStyle(ChatFormatting.BOLD), area.w());
        subtitle = (Component.translatable("gui.lunchtimecookbook.welcome_subtitle")).withStyle(ChatFormatting.ITALIC);
    }

    private List<List<FormattedCharSequence>> cachedLines = List.of();
    private boolean cachedGathering;
    /**
     * The -1 starting values make the first call rebuild, provided the counts are non-negative.
     */
    private int cachedEntryCount = -1;
    private int cachedRecipeCount = -1;

    /** Wraps the body copy to the panel width and substitutes the live catalogue stats. Memoized on the gathering state and the stats. */
    private List<List<FormattedCharSequence>> buildInfoLines(RecipeIndex catalogue) {
        // An empty catalogue counts as still gathering, so the stats line never shows zero counts.
        boolean gathering = CatalogueLoader.getInstance().isBuilding() || catalogue.entryCount() == 0;
        if (gathering == cachedGathering && catalogue.entryCount() == cachedEntryCount
                && catalogue.recipeCount() == cachedRecipeCount) {
            return cachedLines;
        }
        List<List<FormattedCharSequence>> out = new ArrayList<>();

        // Both lead paragraphs share one block, so no block gap is added between them.
        List<FormattedCharSequence> lead = new ArrayList<>();
        lead.addAll(font.split(Component.translatable("gui.lunchtimecookbook.welcome_lead_1"), area.w()));
        lead.addAll(font.split(Component.translatable("gui.lunchtimecookbook.welcome_lead_2"), area.w()));
        out.add(lead);

        out.add(font.split(Component.translatable("gui.lunchtimecookbook.welcome_body"), area.w()));

        if (gathering) {
            out.add(font.split((Component.translatable("gui.lunchtimecookbook.gathering")).withStyle(ChatFormatting.ITALIC), area.w()));
        } else {
            out.add(font.split(Component.translatable("gui.lunchtimecookbook.welcome_stats", catalogue.entryCount(), catalogue.recipeCount()), area.w()));
        }
        cachedLines = out;
        cachedGathering = gathering;
        cachedEntryCount = catalogue.entryCount();
        cachedRecipeCount = catalogue.recipeCount();
        return out;
    }

    public void render(GuiGraphics graphics, double mouseX, double mouseY) {
        ensureTitle();
        RecipeIndex catalogue = CatalogueLoader.getInstance().getCatalogue();
        int centerX = area.x() + area.w() / 2;
        int y = area.y();

        GuiDraw.drawCenteredIcon(graphics, centerX, y);
        // Fixed steps set the vertical spacing: 9 below the icon, 10 per title line and 12 after
        // the subtitle.
        y += 9;

        for (FormattedCharSequence line : titleLines) {
            graphics.drawString(font, line, centerX - font.width(line) / 2, y, 0xFF3F5F3A, false);
            y += 10;
        }
        GuiDraw.drawTextCentered(graphics, font, subtitle, centerX, y, 0xFFA13853);
        y += 12;

        // Each decoration sprite is bottom-aligned to decorY by subtracting its own height; the
        // stud, gem and bar are placed relative to the banner's top instead.
        int decorY = y + 17;
        GuiDraw.drawSprite(graphics, Textures.DECO_RIBBON, centerX - 44, decorY - Textures.DECO_RIBBON.h());
        GuiDraw.drawSprite(graphics, Textures.DECO_TAB, centerX - 30, decorY - Textures.DECO_TAB.h());
        GuiDraw.drawSprite(graphics, Textures.DECO_BANNER, centerX - Textures.DECO_BANNER.w() / 2, decorY - Textures.DECO_BANNER.h());
        GuiDraw.drawSprite(graphics, Textures.DECO_STUD, centerX - 10, decorY - Textures.DECO_BANNER.h() - 6);
        GuiDraw.drawSprite(graphics, Textures.DECO_GEM, centerX - 3, decorY - Textures.DECO_BANNER.h() - 8);
        GuiDraw.drawSprite(graphics, Textures.DECO_BAR, centerX + 4, decorY - Textures.DECO_BANNER.h() - Textures.DECO_BAR.h() + 1);
        GuiDraw.drawSprite(graphics, Textures.DECO_BADGE, centerX + 15, decorY - Textures.DECO_BADGE.h() - 1);
        GuiDraw.drawSprite(graphics, Textures.DECO_BADGE, centerX + 24, decorY - Textures.DECO_BADGE.h());
        GuiDraw.drawSprite(graphics, Textures.DECO_CLASP, centerX + 35, decorY - Textures.DECO_CLASP.h());
        y = decorY + 6;

        // Cleared before the text and the fit check, so slotAt finds nothing when either skips the
        // row.
        recentSlots.clear();
        for (List<FormattedCharSequence> block : buildInfoLines(catalogue)) {
            for (FormattedCharSequence line : block) {
                // Text stops once a line would start within 10 pixels of the bottom, and the
                // method returns, so no recent row is drawn either.
                if (y > area.bottom() - 10) return;
                graphics.drawString(font, line, area.x(), y, 0xFF3B2A1E, false);
                y += 10;
            }
            y += 2;
        }

        int slotSize = 20;
        // Needs room for the 12-pixel header plus one 20-pixel slot: with y at 150 and the bottom
        // at 180, 150 + 32 exceeds 180, so the row is skipped.
        if (recentItems.isEmpty() || y + 12 + slotSize > area.bottom()) {
            return;
        }
        y += 2;
        GuiDraw.drawText(graphics, font, (Component.translatable("gui.lunchtimecookbook.recent")).withStyle(ChatFormatting.BOLD), area.x(), y, 0xFF3F5F3A);
        y += 11;
        int x = area.x();
        for (StackKey item : recentItems) {
            // Items that do not fit end the loop rather than being skipped, which keeps
            // recentSlots index-aligned with recentItems.
            if (x + slotSize > area.right()) break;
            Rect slot = new Rect(x, y, slotSize, slotSize);
            boolean hovered = slot.contains(mouseX, mouseY);
            GuiDraw.drawSprite(graphics, hovered ? Textures.SLOT_HIGHLIGHT : Textures.SLOT_EMPTY, x, y);
            // The 16-pixel icon is drawn at +2, which centres it in the 20-pixel slot.
            IngredientRenderer.drawIngredient(graphics, ResultStack.of(item, 1), x + 2, y + 2, false);
            recentSlots.add(slot);
            x += slotSize + 2;
        }
    }

    @Nullable
    public StackKey slotAt(double mouseX, double mouseY) {
        for (int i = 0; i < recentSlots.size(); i++) {
            // Relies on the index alignment with recentItems that render keeps.
            if (recentSlots.get(i).contains(mouseX, mouseY)) return recentItems.get(i);
        }
        return null;
    }

    /** Tooltip for the icon under the cursor, or null if the cursor is not over one. */
    @Nullable
    public List<Component> slotTooltip(double mouseX, double mouseY) {
        StackKey item = slotAt(mouseX, mouseY);
        if (item == null) return null;
        // The stack is built at amount 1 through getStackOf, then the mod-name line is added.
        List<Component> tooltip = IngredientRenderer.itemTooltip(IngredientRenderer.getStackOf(item), item.id());
        IngredientRenderer.addTooltipLine(tooltip, item.id().getNamespace());
        return tooltip;
    }
}
