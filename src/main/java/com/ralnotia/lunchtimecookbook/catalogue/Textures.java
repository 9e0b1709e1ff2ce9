/*
 * Holds one table of GUI images and the regions cut from them. Each Texture names an image under
 * the mod's textures/gui folder together with the full image size. Each Sprite picks a u, v, w, h
 * rectangle out of one of those images. Static fields initialize in textual order, so every Sprite
 * is declared after the Texture it refers to; otherwise it would hold null.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.resources.ResourceLocation;

public final class Textures {
    private Textures() {}

    /** A texture resource together with its pixel dimensions. */
    public record Texture(ResourceLocation loc, int w, int h) {}

    /** A sub-rectangle of a texture. */
    public record Sprite(Texture tex, int u, int v, int w, int h) {}

    /**
     * Fixes the namespace and prefixes the path. For example, "panels/dropdown.png" becomes the
     * path textures/gui/panels/dropdown.png in the lunchtimecookbook namespace.
     */
    private static Texture texture(String name, int w, int h) {
        return new Texture(ResourceLocations.fromParts("lunchtimecookbook", "textures/gui/" + name), w, h);
    }

    /**
     * The w and h values are whole-image sizes in pixels, and every sprite rectangle cut from an
     * image must fit inside them.
     */
    public static final Texture COVER = texture("book/cover.png", 418, 225);
    public static final Texture PAGE_LEFT = texture("pages/page_left.png", 194, 207);
    public static final Texture PAGE_RIGHT = texture("pages/page_right.png", 194, 207);
    public static final Texture TAB_BOOKMARKS = texture("tabs/bookmarks.png", 108, 176);
    public static final Texture TAB_CATEGORY_ICONS = texture("tabs/category_icons.png", 128, 16);
    public static final Texture SLOTS = texture("slots/slots.png", 134, 26);
    public static final Texture BUTTON = texture("buttons/button.png", 80, 16);
    public static final Texture SEARCH_FIELD = texture("widgets/search_field.png", 32, 16);
    public static final Texture CARD_PANEL = texture("panels/card.png", 16, 16);
    public static final Texture RECIPE_PANEL = texture("panels/recipe.png", 16, 16);
    /**
     * PopupMenu passes this texture with 4 to GuiDraw.drawTextureInRect to fill its whole panel
     * bounds.
     */
    public static final Texture DROPDOWN_PANEL = texture("panels/dropdown.png", 16, 16);
    public static final Texture CHIP = texture("panels/chip.png", 12, 12);
    public static final Texture RECIPE_PARTS = texture("recipes/recipe_parts.png", 72, 26);
    public static final Texture ICONS = texture("icons/icons.png", 148, 9);
    public static final Texture DECORATIONS = texture("decorations/decorations.png", 190, 15);

    /**
     * The sheet holds five 20-pixel cells side by side at u 0 to 80, then a 26-pixel large slot
     * from 100 to 126, then a 7-pixel marker ending at 133, inside the width of 134.
     */
    public static final Sprite SLOT_EMPTY = new Sprite(SLOTS, 0, 0, 20, 20);
    public static final Sprite SLOT_HIGHLIGHT = new Sprite(SLOTS, 20, 0, 20, 20);
    public static final Sprite SLOT_ACTIVE = new Sprite(SLOTS, 40, 0, 20, 20);
    public static final Sprite SLOT_LOCKED = new Sprite(SLOTS, 60, 0, 20, 20);
    public static final Sprite SLOT_FULL = new Sprite(SLOTS, 80, 0, 20, 20);
    public static final Sprite SLOT_LARGE = new Sprite(SLOTS, 100, 0, 26, 26);
    public static final Sprite SLOT_MARKER = new Sprite(SLOTS, 126, 0, 7, 7);

    /**
     * Laid out left to right: a 20-pixel slot, an arrow from 20 to 46, and a banner from 46 to 68,
     * inside the width of 72.
     */
    public static final Sprite RECIPE_SLOT = new Sprite(RECIPE_PARTS, 0, 0, 20, 20);
    public static final Sprite RECIPE_ARROW = new Sprite(RECIPE_PARTS, 20, 0, 26, 26);
    public static final Sprite RECIPE_BANNER = new Sprite(RECIPE_PARTS, 46, 0, 22, 11);

    /**
     * All icons sit at v 0 in a strip 9 pixels high, so shorter icons use only the top of that
     * height. PopupMenu draws ICON_SEARCH beside selected options and uses ICON_SCROLL_THUMB's
     * size to place its scrollbar thumb. That thumb ends at 147, inside the width of 148.
     */
    public static final Sprite ICON_CHECK = new Sprite(ICONS, 0, 0, 9, 9);
    public static final Sprite ICON_CROSS = new Sprite(ICONS, 10, 0, 9, 8);
    public static final Sprite ICON_ARROW_DOWN = new Sprite(ICONS, 20, 0, 9, 6);
    public static final Sprite ICON_STAR = new Sprite(ICONS, 30, 0, 7, 7);
    public static final Sprite ICON_SEARCH = new Sprite(ICONS, 38, 0, 7, 6);
    public static final Sprite ICON_BOOKMARK = new Sprite(ICONS, 46, 0, 5, 9);
    public static final Sprite ICON_HEART = new Sprite(ICONS, 52, 0, 5, 9);
    public static final Sprite ICON_CLOCK = new Sprite(ICONS, 58, 0, 10, 8);
    public static final Sprite ICON_FLAME = new Sprite(ICONS, 69, 0, 7, 7);
    public static final Sprite ICON_LOCK = new Sprite(ICONS, 77, 0, 7, 7);
    public static final Sprite ICON_DOT = new Sprite(ICONS, 85, 0, 5, 5);
    public static final Sprite ICON_INFO = new Sprite(ICONS, 91, 0, 7, 7);
    public static final Sprite ICON_WARNING = new Sprite(ICONS, 99, 0, 7, 7);
    public static final Sprite ICON_PLUS = new Sprite(ICONS, 107, 0, 7, 7);
    public static final Sprite ICON_MINUS = new Sprite(ICONS, 115, 0, 9, 9);
    public static final Sprite ICON_HOME = new Sprite(ICONS, 125, 0, 9, 9);
    public static final Sprite ICON_TINY_DOT = new Sprite(ICONS, 135, 0, 4, 4);
    public static final Sprite ICON_SCROLL_THUMB = new Sprite(ICONS, 140, 0, 7, 7);

    /**
     * A strip 15 pixels high. DECO_BADGE starts at v 1, and DECO_TITLE ends at 189, inside the
     * width of 190.
     */
    public static final Sprite DECO_FRAME = new Sprite(DECORATIONS, 1, 0, 13, 15);
    public static final Sprite DECO_BADGE = new Sprite(DECORATIONS, 15, 1, 9, 11);
    public static final Sprite DECO_TAB = new Sprite(DECORATIONS, 26, 0, 5, 15);
    public static final Sprite DECO_STUD = new Sprite(DECORATIONS, 33, 0, 5, 5);
    public static final Sprite DECO_GEM = new Sprite(DECORATIONS, 39, 0, 5, 5);
    public static final Sprite DECO_BAR = new Sprite(DECORATIONS, 46, 0, 3, 9);
    public static final Sprite DECO_CLASP = new Sprite(DECORATIONS, 51, 0, 5, 13);
    public static final Sprite DECO_CORNER = new Sprite(DECORATIONS, 57, 0, 6, 10);
    public static final Sprite DECO_LEAF = new Sprite(DECORATIONS, 64, 0, 16, 12);
    public static final Sprite DECO_RIBBON = new Sprite(DECORATIONS, 82, 0, 12, 15);
    public static final Sprite DECO_BANNER = new Sprite(DECORATIONS, 99, 0, 24, 5);
    public static final Sprite DECO_TITLE = new Sprite(DECORATIONS, 132, 0, 57, 6);
}
