/*
 * Draws the category bookmarks down the left edge and hit-tests them. Each category's vertical
 * position, artwork row and icon column all come from its ordinal, so the enum order fixes the
 * layout.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Left-hand bookmark tabs. */
public final class TabBar {

    private TabBar() {}

    public static void drawTabIcon(GuiGraphics g, RecipeCategory category, int x, int y) {
        // Icons sit side by side at 16 pixels each, so the third category reads from u=32.
        GuiDraw.drawTextureRegion(g, Textures.TAB_CATEGORY_ICONS, x, y, category.ordinal() * 16, 0, 16, 16);
    }

    public static Component tabTitle(RecipeCategory category) {
        return Component.translatable(category.getTranslationKey());
    }

    /** Draws the inactive tabs; the hovered one peeks out further. */
    public static void drawInactiveTabs(GuiGraphics g, RecipeCategory selected, double mx, double my) {
        for (RecipeCategory category : RecipeCategory.values()) {
            if (category == selected) continue;
            boolean hovered = tabBounds(category, selected).contains(mx, my);
            int variant = hovered ? 1 : 0;
            // Inactive tabs sit 4 pixels from the left, while a hovered one moves to 2 and uses
            // the second artwork column. The selected tab uses the third column at x 0.
            int xOffset = hovered ? 4 - 2 : 4;
            drawTab(g, category, variant, xOffset);
        }
    }

    /** Draws the selected tab. */
    public static void drawSelectedTab(GuiGraphics g, RecipeCategory category) {
        drawTab(g, category, 2, 0);
    }

    private static void drawTab(GuiGraphics g, RecipeCategory category, int variant, int xOffset) {
        // Tabs are spaced 25 pixels apart from y=13, so ordinal 2 lands at y=63 and reads from
        // v=44 of the bookmark sheet.
        int y = 13 + category.ordinal() * 25;
        GuiDraw.drawTextureRegion(g, Textures.TAB_BOOKMARKS, xOffset, y,
                variant * 36, category.ordinal() * 22, 36, 22);
        drawTabIcon(g, category, xOffset + 7, y + 3);
    }

    /** Slightly wider clickable area than the tab artwork. */
    private static Rect tabBounds(RecipeCategory category, RecipeCategory selected) {
        Rect r = BookLayout.tabRegion(category.ordinal(), category == selected);
        return new Rect(r.x() - 2, r.y(), r.w() + 2, r.h());
    }

    @Nullable
    public static RecipeCategory tabAt(RecipeCategory selected, double mx, double my) {
        for (RecipeCategory category : RecipeCategory.values()) {
            // Checks in enum order and returns the first tab whose widened bounds contain the
            // point, or null if none does.
            if (tabBounds(category, selected).contains(mx, my)) return category;
        }
        return null;
    }
}
