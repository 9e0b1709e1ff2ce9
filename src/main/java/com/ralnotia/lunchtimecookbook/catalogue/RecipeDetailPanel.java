/*
 * Builds and drives the full-size detail view for one catalogue entry. The constructor does all
 * layout once: header rectangles, the title wrapped to at most two lines, the food stats and
 * effects from loadDetails, the tab and paging geometry, and the diagram viewport. It then loads
 * the lookups for the current mode and clamps the restored page and scroll. render draws four
 * parts in a fixed order: header, stats card, tabs, diagram. getTooltip, hitBounds, click and the
 * scroll/drag methods hit-test the same rectangles. Diagrams are built lazily per lookup and
 * cached in a list of the same length, and several display strings are cached after their first
 * draw.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Full-size view of one item: an icon card with the title and mod, a card of
 * food/effect/trait stats, the Recipes|Uses tabs with prev/next paging, and the
 * large diagram viewport.
 */
public final class RecipeDetailPanel {

    /**
     * Selects which catalogue query fills the pages: recipes producing the entry, or recipes
     * consuming it.
     */
    public enum LookupMode { RECIPES, USES }

    /** An effect row: its instance plus its pre-composed display line. */
    record EffectEntry(MobEffectInstance instance, Component text, boolean harmful) {}

    /**
     * What a {@link #click} means to the containing screen: open a recipe
     * elsewhere in the book, step back, or just re-render.
     */
    public sealed interface Action {}
    /**
     * Returned only by click, when a diagram slot shows a key other than this panel's own entry.
     */
    public record OpenRecipe(StackKey key) implements Action {}
    /**
     * Returned only by click, when the back button is drawn and was hit.
     */
    public record BackAction() implements Action {}
    /**
     * Returned whenever a click was handled but the panel itself stays as it is: a favorite
     * toggle, a page step, a scrollbar grab, or a tab click that did not change the mode.
     */
    public record StayAction() implements Action {}
    /**
     * Returned only by click, when setMode actually changed the tab.
     */
    public record SwitchAction() implements Action {}
    /**
     * Side of the square icon card; the header text is vertically centred within this height.
     */
    private static final int ICON_SIZE = 34;
    private static final int BUTTON_SIZE = 16;
    private static final int MARGIN = 2;

    /**
     * The catalogue key this panel describes; slots showing this same key are not offered as links
     * or as other-entry tooltips.
     */
    private final StackKey entry;
    /**
     * A one-count stack of the entry, used for drawing the icon, the display name and the tooltip.
     */
    private final ResultStack stack;
    private final Rect bounds;
    private final Font font;
    private final Rect iconBounds;
    /**
     * Both header buttons sit flush with the top edge; the favorite button is in the right corner
     * and the back button 3 pixels to its left.
     */
    private final Rect favoriteButton;
    private final Rect backButton;

    /** The title wrapped to one or two lines, the mod name under it. */
    private final List<FormattedCharSequence> lines;
    /**
     * The unwrapped display name, kept for the title hover tooltip, which shows it in full even
     * when the drawn title was clipped.
     */
    private final Component title;
    /**
     * The namespace of the entry id, passed through IngredientRenderer.styledText and flattened to
     * a plain string.
     */
    private final String modName;
    /** The cached mod-name line, once it has been ellipsized to fit. */
    @Nullable
    private Component modLine;
    /** Whether the back button is drawn (and the mod line must fit around it). */
    private final boolean hasBackButton;
    /** The title a back click returns to, fetched when the panel is built. */
    @Nullable
    private final Component backTitle;

    /** Nutrition from the food stats, or -1 when there is none. */
    private int hunger = -1;
    /**
     * Only meaningful when hunger is 0 or more; it is never written otherwise.
     */
    private float saturation;
    /**
     * At most two rows; loadDetails sends every later effect to extraEffects.
     */
    private final List<EffectEntry> effects = new ArrayList<>();
    /**
     * Overflow effects, already coloured red or green, shown on the card only as a count and in
     * full in the stats tooltip.
     */
    private final List<Component> extraEffects = new ArrayList<>();
    /** Trait lines: always-edible, fast eating, and the filterable categories. */
    private final List<Component> traits = new ArrayList<>();
    /** The stats line's fallback: the item's role when it has no food effects. */
    @Nullable
    private Component role;
    /** Stats values' display strings, cached once. */
    @Nullable
    private String saturationText;
    /**
     * Its height is fixed at construction from the row count, so the card never resizes after
     * loadDetails.
     */
    private final Rect effectsBounds;

    /** Hit-test rectangles, for tooltips: the stats line's parts. */
    private Rect hungerBounds;
    /**
     * Like hungerBounds, left null when the entry has no food stats; getTooltip checks for null
     * before hit-testing either.
     */
    private Rect saturationBounds;

    /** The effect rows' names, ellipsized to fit the card, once. */
    @Nullable
    private List<String> effectLines;
    /** The role line, ellipsized to fit the stats card, once. */
    @Nullable
    private String roleText;
    /** The empty-state message, wrapped, once picked. */
    @Nullable
    private List<FormattedCharSequence> emptyLines;

    /**
     * Final tab texts after the constructor's shortening and ellipsizing; fitsLayout compares
     * their widths against the tab rectangles.
     */
    private final Component recipesLabel;

    private final Component usesLabel;

    /** Recipe-book content: the tabs, the paging, and the viewport. */
    private final Rect recipesTab;
    private final Rect usesTab;
    private final Rect prevButton;
    private final Rect nextButton;
    /**
     * The scissored area the diagram scrolls inside; its height is at least 24 even when the panel
     * leaves less space.
     */
    private final Rect diagramArea;

    /** Counts per tab ({@code x/y} paging), fetched once from the catalogue. */
    private final int recipeCount;

    /**
     * Both counts are read once; setMode uses them to refuse a switch to an empty tab.
     */
    private final int usesCount;

    /** The cached page label and the page it was rendered for. */
    @Nullable
    private String pageLabel;

    /**
     * The selectedIndex the cached pageLabel was built for; -1 forces a rebuild, and setMode
     * resets it to that.
     */
    private int labelIndex = -1;

    private LookupMode mode;
    /**
     * The pages for the current mode; the constructor fills it through refreshLookups before
     * clamping selectedIndex.
     */
    private List<CookbookRecipe> lookups = List.of();
    private int selectedIndex;
    /** One diagram per lookup, built on first view. */
    private final List<RecipeLayout> diagrams = new ArrayList<>();
    /**
     * Pixel offset of the diagram inside diagramArea, kept between 0 and maxScroll by every
     * writer.
     */
    private double scroll;
    /**
     * Set by a click on the scrollbar strip and cleared only by stopDrag; while set, continueDrag
     * keeps moving the scroll.
     */
    private boolean dragging;

    public RecipeDetailPanel(StackKey entry, Rect bounds, Font font,
            LookupMode mode, int selectedIndex, double scroll, boolean hasBackButton,
            @Nullable StackKey backTarget) {
        // The order of the constructor matters: loadDetails must run before effectsBounds is
        // sized, the tab row is placed under the stats card, and lookups, diagramArea and the
        // null-filled diagram list must all exist before maxScroll is called at the end.
        this.entry = entry;
        this.bounds = bounds;
        this.font = font;
        this.mode = mode;
        this.hasBackButton = hasBackButton;
        // Built before loadDetails, which reads the item from this stack.
        this.stack = ResultStack.of(entry, 1L);
        CatalogueLoader catalogue = CatalogueLoader.getInstance();
        RecipeIndex index = catalogue.getCatalogue();
        CatalogueEntry info = index.entry(entry);

        iconBounds = new Rect(bounds.x(), bounds.y(), ICON_SIZE, ICON_SIZE);
        favoriteButton = new Rect(bounds.right() - BUTTON_SIZE, bounds.y(), BUTTON_SIZE, BUTTON_SIZE);
        backButton = new Rect(favoriteButton.x() - 3 - BUTTON_SIZE, bounds.y(), BUTTON_SIZE, BUTTON_SIZE);
        // The back target's name is resolved now, so the back tooltip does not need to look it up
        // on each hover.
        this.backTitle = backTarget == null ? null : IngredientRenderer.displayName(ResultStack.of(backTarget, 1L));

        // The title grows into the space between the icon and its buttons.
        int textLeft = iconBounds.right() + MARGIN + 4;
        // Example: with the icon's right edge at 44, textLeft is 50; if the panel's right edge is
        // 210, the favorite button starts at 194 and the back button at 175, so the title gets 175
        // - 4 - 50 = 121 pixels with a back button and 140 without. It never drops below 20.
        int titleWidth = Math.max(20, (hasBackButton ? backButton.x() : favoriteButton.x()) - 4 - textLeft);
        this.title = IngredientRenderer.displayName(stack);
        // The wrap is measured in bold because the title is drawn bold; measuring the plain name
        // would give lines that are too narrow.
        List<FormattedCharSequence> titleLines = font.split(title.copy().withStyle(ChatFormatting.BOLD), titleWidth);
        if (titleLines.size() > 2) {
            // More than two lines: keep the first and bring the remainder back
            // as the ellipsized second line.
            StringBuilder consumed = new StringBuilder();
            // The first line's code points are collected so the remainder of the raw title can be
            // found by length and re-set as one line.
            titleLines.get(0).accept((charIndex, style, cp) -> {
                consumed.appendCodePoint(cp);
                return true;
            });
            String raw = title.getString();
            String rest = raw.substring(Math.min(consumed.length(), raw.length())).stripLeading();
            Style bold = Style.EMPTY.withBold(true);
            String clipped = rest;
            // Characters are dropped from the end one at a time until the text plus the ellipsis
            // fits in titleWidth, again measured in bold. If nothing fits, the line is a bare
            // ellipsis.
            while (!clipped.isEmpty()
                    && font.width(Component.literal(clipped + "…").withStyle(bold)) > titleWidth) {
                clipped = clipped.substring(0, clipped.length() - 1);
            }
            // stripTrailing: a clip at a space would otherwise render two gaps.
            titleLines = List.of(titleLines.get(0), Component.literal(clipped.stripTrailing() + "…").withStyle(bold).getVisualOrderText());
        }
        this.lines = titleLines;
        // The mod line is stored unsized here; renderHeader ellipsizes it on first draw.
        this.modName = IngredientRenderer.styledText(entry.id().getNamespace()).getString();
        loadDetails(info);

        // Rows on the stats card: one for hunger and saturation, one per shown effect (at most
        // two), and one for the "+N more" line. Example: food with four effects gives 1 + 2 + 1 =
        // 4 rows, so the card is 6 + 4 * 11 = 50 pixels tall.
        int statRows = (hunger >= 0 ? 1 : 0) + effects.size() + (extraEffects.isEmpty() ? 0 : 1);
        if (statRows == 0) {
            // An entry with no stats and no effects still gets one row for the role text, even
            // when role is null.
            statRows = 1; // the role line
        }
        effectsBounds = new Rect(bounds.x(), iconBounds.bottom() + MARGIN + 2, bounds.w(), 6 + statRows * 11);
        if (hunger >= 0) {
            int rowY = effectsBounds.y() + 4;
            // Both stats sit on the first row. Their widths come from labelWidth, which uses the
            // same terms as renderStat, so the hit boxes match what is drawn. Saturation starts 8
            // pixels after hunger ends.
            hungerBounds = new Rect(effectsBounds.x() + 5, rowY,
                    labelWidth(Integer.toString(hunger), "gui.lunchtimecookbook.hunger"), 10);
            saturationBounds = new Rect(hungerBounds.right() + 8, rowY,
                    labelWidth(String.format(Locale.ROOT, "%.1f", saturation), "gui.lunchtimecookbook.saturation"), 10);
        }

        this.recipeCount = index.recipesFor(entry).size();
        this.usesCount = index.usesOf(entry).size();
        int tabY = effectsBounds.bottom() + MARGIN + 2;
        // The page label is sized for the larger of the two counts, so the paging buttons keep one
        // position across both tabs. Example: 12 recipes and 3 uses measure "12/12", plus 8 pixels
        // of padding.
        int pages = Math.max(recipeCount, usesCount);
        int pageWidth = font.width(pages + "/" + pages) + 2 * 4;
        this.nextButton = new Rect(bounds.right() - 14, tabY + 1, 14, 14);
        this.prevButton = new Rect(nextButton.x() - pageWidth - 14, tabY + 1, 14, 14);

        // Tabs fill the space over the paging, shortening as they must.
        int tabsWidth = (pages > 1 ? prevButton.x() - 3 : bounds.right()) - bounds.x();
        Component tabRecipes = Component.translatable("gui.lunchtimecookbook.tab_recipes", recipeCount);
        Component tabUses = Component.translatable("gui.lunchtimecookbook.tab_uses", usesCount);
        int horizontalPadding = 10;
        // The tabs overlap by one pixel, which is why the sum of both paddings is reduced by 1. If
        // the full labels do not fit, the shorter uses label and tighter padding are tried first.
        if (font.width(tabRecipes) + font.width(tabUses) + 2 * horizontalPadding - 1 > tabsWidth) {
            tabUses = Component.translatable("gui.lunchtimecookbook.tab_uses_short", usesCount);
            horizontalPadding = 6;
        }
        // Anything still too wide is ellipsized, so the label never renders into
        // the page buttons.
        int labelBudget = tabsWidth - (2 * horizontalPadding - 1);
        if (font.width(tabRecipes) + font.width(tabUses) > labelBudget) {
            // The recipes label gets half the budget, and the uses label gets whatever the recipes
            // label actually used up, so spare width from a short first label goes to the second.
            tabRecipes = Component.literal(GuiDraw.ellipsize(font, tabRecipes.getString(), labelBudget / 2));
            tabUses = Component.literal(GuiDraw.ellipsize(font, tabUses.getString(), labelBudget - font.width(tabRecipes)));
        }
        this.recipesLabel = tabRecipes;
        this.usesLabel = tabUses;
        this.recipesTab = new Rect(bounds.x(), tabY, font.width(recipesLabel) + horizontalPadding, 16);
        // Starts one pixel left of the recipes tab's right edge so the two tab borders share a
        // column.
        this.usesTab = new Rect(recipesTab.right() - 1, tabY, font.width(usesLabel) + horizontalPadding, 16);

        refreshLookups();
        // A restored page index is clamped to the current page count; with no lookups it becomes
        // 0, and diagramAt then returns null for it.
        this.selectedIndex = Mth.clamp(selectedIndex, 0, Math.max(0, lookups.size() - 1));
        // Viewport pad spans the full width.
        int viewX = bounds.x();
        int viewY = tabY + 20;
        this.diagramArea = new Rect(viewX, viewY, bounds.w(), Math.max(24, bounds.bottom() - viewY));
        // Pads the cache to one slot per lookup, so diagramAt can use get and set by index without
        // growing the list.
        for (int i = 0; i < lookups.size(); i++) {
            diagrams.add(null);
        }
        // maxScroll builds the selected diagram to learn its height, so a restored scroll is cut
        // back to the new content.
        this.scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    /**
     * Reads the food stats and effects for the stats card, the trait lines, and
     * the item's role.
     */
    private void loadDetails(@Nullable CatalogueEntry info) {
        // The player is passed to the food lookup; whatever Mods.getFoodProperties does with it is
        // decided there.
        Minecraft mc = Minecraft.getInstance();
        FoodProperties food = null;
        if (entry.isItem()) {
            ItemStack item = IngredientRenderer.getStack(stack);
            // Only items have food stats; fluids and empty stacks leave food null, so hunger stays
            // -1.
            food = item.isEmpty() ? null : Mods.getFoodProperties(item, mc.player);
        }
        if (food != null) {
            // An entry can have food properties but fail FoodUtil.isFood; it then still gets its
            // effects and traits but no hunger row.
            if (FoodUtil.isFood(food)) {
                hunger = FoodUtil.getNutrition(food);
                saturation = FoodUtil.getSaturation(food);
            }
            for (FoodUtil.EffectChance ec : FoodUtil.toEffectChances(food)) {
                // Entries without an effect instance are skipped and do not count toward the
                // two-row limit.
                if (ec.effect() == null) {
                    continue;
                }
                MutableComponent text = Component.translatable(ec.effect().getDescriptionId());
                if (ec.effect().getAmplifier() > 0) {
                    // Amplifier 0 is shown without a potency suffix; amplifier 1 appends the
                    // potion.potency.1 text.
                    text.append(" ").append(Component.translatable("potion.potency." + ec.effect().getAmplifier()));
                }
                // Durations of 20 ticks (one second) or less are left out of the line.
                if (ec.effect().getDuration() > 20) {
                    text.append("  ").append(FoodUtil.getDurationText(ec.effect()));
                }
                if (ec.probability() < 1.0f) {
                    // Chances below 1 are shown as a rounded percent, for example 0.25f becomes
                    // "25%". Certain effects show no percent.
                    text.append("  " + Math.round(ec.probability() * 100.0f) + "%");
                }
                boolean harmful = FoodUtil.isHarmful(ec.effect());
                // The first two effects get icon rows on the card. Later ones are coloured now,
                // because they only appear as finished lines in the tooltip.
                if (effects.size() < 2) {
                    effects.add(new EffectEntry(ec.effect(), text, harmful));
                } else {
                    extraEffects.add(text.withStyle(harmful ? ChatFormatting.RED : ChatFormatting.GREEN));
                }
            }
            if (food.canAlwaysEat()) {
                traits.add(Component.translatable("gui.lunchtimecookbook.trait.always_edible"));
            }
            if (FoodUtil.isQuickEat(food)) {
                traits.add(Component.translatable("gui.lunchtimecookbook.trait.fast"));
            }
        }

        String roleKey = null;
        if (info != null) {
            roleKey = switch (info.status().role()) {
                // Eatable food needs no role line, because its stats fill the card. Only food-role
                // entries without food properties get the food-block role.
                case FOOD -> food != null ? null : "gui.lunchtimecookbook.role.food_block";
                case DRINK -> "gui.lunchtimecookbook.role.drink";
                case INGREDIENT -> "gui.lunchtimecookbook.role.ingredient";
                case INTERMEDIATE -> "gui.lunchtimecookbook.role.intermediate";
                default -> null;
            };
            // Only filterable categories become traits. They show in the icon tooltip and the
            // stats tooltip, never on the card itself.
            for (var category : info.categories()) {
                if (category.isFilterable()) {
                    traits.add(Component.translatable(category.getTranslationKey()));
                }
            }
        } else if (entry.isFluid()) {
            roleKey = "gui.lunchtimecookbook.role.fluid";
        } else {
            roleKey = "gui.lunchtimecookbook.role.not_catalogued";
        }
        if (roleKey != null) {
            role = Component.translatable(roleKey);
        }
    }

    /** Stat width: icon + bold number + the lowercase caption. */
    private int labelWidth(String value, String captionKey) {
        // Icon allowance of 12, the bold number, a 3-pixel gap, then the caption. This mirrors the
        // offsets in renderStat.
        return 12 + font.width(Component.literal(value).withStyle(ChatFormatting.BOLD)) + 3 + font.width(Component.translatable(captionKey));
    }

    /**
     * Replaces lookups wholesale. It is called only from the constructor, so the size of the
     * diagram cache set up there follows this list.
     */
    private void refreshLookups() {
        Profiler.increment("detail.recipe.lookups");
        RecipeIndex index = CatalogueLoader.getInstance().getCatalogue();
        lookups = mode == LookupMode.RECIPES ? index.recipesFor(entry) : index.usesOf(entry);
    }

    /** The diagram for a lookup, built on first view. */
    @Nullable
    private RecipeLayout diagramAt(int index) {
        // Out-of-range indexes, including index 0 when there are no lookups, give null instead of
        // throwing.
        if (index < 0 || index >= lookups.size()) {
            return null;
        }
        RecipeLayout diagram = diagrams.get(index);
        if (diagram == null) {
            Profiler.Sample sample = Profiler.start();
            // Built 7 pixels narrower than the viewport, leaving room on the right for the
            // scrollbar track and thumb.
            diagram = new RecipeLayout(lookups.get(index), diagramArea.w() - 7, font);
            Profiler.endStage("diagram.build", sample);
            Profiler.increment("diagrams.built");
            diagrams.set(index, diagram);
        }
        return diagram;
    }

    public StackKey getEntry() {
        return entry;
    }

    public LookupMode getMode() {
        return mode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public double getScroll() {
        return scroll;
    }

    private int diagramHeight() {
        // Calling this builds the selected diagram if it has not been built yet.
        RecipeLayout diagram = diagramAt(selectedIndex);
        return diagram == null ? 0 : diagram.getHeight();
    }

    private int maxScroll() {
        // Zero when the diagram fits the viewport; callers use that to hide the scrollbar and to
        // ignore wheel and drag input.
        return Math.max(0, diagramHeight() - diagramArea.h());
    }

    /**
     * Moves the recipe page by {@code delta}, wrapping around. Returns whether
     * the page changed.
     */
    public boolean moveSelection(int delta) {
        // With zero or one page there is nothing to step to, so the index and scroll stay
        // unchanged.
        if (lookups.size() < 2) {
            return false;
        }
        // floorMod wraps in both directions: on 3 pages, stepping -1 from page 0 gives 2, and
        // stepping +1 from 2 gives 0.
        selectedIndex = Math.floorMod(selectedIndex + delta, lookups.size());
        scroll = 0;
        return true;
    }

    /** Switches the recipes/uses tab. Returns whether the mode changed. */
    public boolean setMode(LookupMode newMode) {
        if (mode == newMode) {
            return false;
        }
        // A tab with no entries cannot be selected, so the current mode stays and false is
        // returned.
        int count = newMode == LookupMode.RECIPES ? recipeCount : usesCount;
        if (count == 0) {
            return false;
        }
        mode = newMode;
        selectedIndex = 0;
        scroll = 0;
        // The empty message and page label depend on the mode, so their caches are cleared for the
        // next draw.
        emptyLines = null;
        labelIndex = -1;
        return true;
    }

    public void render(GuiGraphics graphics, double mouseX, double mouseY, Favorites favorites) {
        renderHeader(graphics, mouseX, mouseY, favorites);
        renderEffects(graphics);
        renderTabs(graphics, mouseX, mouseY);
        renderDiagram(graphics, mouseX, mouseY, favorites);
    }

    private void renderHeader(GuiGraphics graphics, double mouseX, double mouseY, Favorites favorites) {
        // The icon card is nine-sliced from the recipe parts texture. The stack is then drawn at
        // 1.5 scale inside a 5-pixel inset; the pose push and pop keep that scale from reaching
        // later drawing.
        GuiDraw.drawNineSlice(graphics, Textures.RECIPE_PARTS, Textures.RECIPE_ARROW.u(), Textures.RECIPE_ARROW.v(), 26, 26, 6, iconBounds.x(), iconBounds.y(), ICON_SIZE, ICON_SIZE);
        graphics.pose().pushPose();
        graphics.pose().translate(iconBounds.x() + 5, iconBounds.y() + 5, 0.0f);
        graphics.pose().scale(1.5f, 1.5f, 1.0f);
        IngredientRenderer.drawIngredient(graphics, stack, 0, 0, false);
        graphics.pose().popPose();
        int textX = iconBounds.right() + 6;
        int totalLines = lines.size() * 10 + 10;
        // Centres the title lines plus the mod line inside the icon height. Example: two title
        // lines give 30 pixels, so drawing starts (34 - 30) / 2 + 1 = 3 pixels down. One line
        // gives 20, so it starts 8 down.
        int ty = iconBounds.y() + Math.max(1, (ICON_SIZE - totalLines) / 2 + 1);
        for (FormattedCharSequence line : lines) {
            graphics.drawString(font, line, textX, ty, GuiDraw.COLOR_DARK_GREEN, false);
            ty += 10;
        }
        // The mod line shares space with the buttons: ellipsized once per
        // available width (= per detail layout), not per frame.
        if (modLine == null) {
            // The mod line uses the same right limit as the title: the back button when it is
            // shown, otherwise the favorite button.
            int modLineRight = hasBackButton ? backButton.x() : favoriteButton.x();
            int modLineWidth = modLineRight - 4 - textX;
            modLine = Component.literal(GuiDraw.ellipsize(font, modName, modLineWidth)).withStyle(ChatFormatting.ITALIC);
        }
        graphics.drawString(font, modLine, textX, ty, GuiDraw.COLOR_BROWN, false);

        // Favorite toggle, for items only: the flame when favorited or hovered.
        if (entry.isItem()) {
            // The favorite button is drawn and clickable only for items, so fluids have neither
            // the icon nor the toggle.
            boolean favorite = favorites.isFavorite(entry.id());
            GuiDraw.ButtonState state = GuiDraw.buttonState(favoriteButton, true, favorite, mouseX, mouseY);
            GuiDraw.drawButtonIcon(graphics, favoriteButton, favorite || state == GuiDraw.ButtonState.HOVER
                    ? Textures.ICON_FLAME : Textures.ICON_LOCK, state);
        }
        // The back button (clock), when something opened this detail.
        if (hasBackButton) {
            GuiDraw.drawButtonIcon(graphics, backButton, Textures.ICON_CLOCK,
                    GuiDraw.buttonState(backButton, true, false, mouseX, mouseY));
        }
    }

    private void renderEffects(GuiGraphics graphics) {
        GuiDraw.drawTextureInRect(graphics, Textures.CARD_PANEL, 4, effectsBounds);
        int rowY = effectsBounds.y() + 4;
        // The hunger value is turned into a string on every frame, while the saturation string is
        // formatted once and cached.
        if (hunger >= 0) {
            renderStat(graphics, hungerBounds, Textures.ICON_MINUS, Integer.toString(hunger), "gui.lunchtimecookbook.hunger");
            if (saturationText == null) {
                saturationText = String.format(Locale.ROOT, "%.1f", saturation);
            }
            renderStat(graphics, saturationBounds, Textures.ICON_HOME, saturationText, "gui.lunchtimecookbook.saturation");
            rowY += 11;
        }
        // Effect names are ellipsized once, leaving room for the 17-pixel icon indent and a right
        // margin.
        if (effectLines == null) {
            effectLines = new ArrayList<>(effects.size());
            for (EffectEntry effect : effects) {
                effectLines.add(GuiDraw.ellipsize(font, effect.text().getString(), effectsBounds.w() - 22));
            }
        }
        // Each effect row shows its effect's sprite from the client's effect texture atlas at 9x9,
        // then its text in red or green depending on harmful.
        var effectSprites = Minecraft.getInstance().getMobEffectTextures();
        for (int i = 0; i < effects.size(); i++) {
            EffectEntry effect = effects.get(i);
            TextureAtlasSprite sprite = effectSprites.get(effect.instance().getEffect());
            graphics.blit(effectsBounds.x() + 5, rowY, 0, 9, 9, sprite);
            GuiDraw.drawText(graphics, font, effectLines.get(i), effectsBounds.x() + 17, rowY + 1, effect.harmful() ? GuiDraw.COLOR_RED : GuiDraw.COLOR_GREEN);
            rowY += 11;
        }
        if (!extraEffects.isEmpty()) {
            GuiDraw.drawText(graphics, font, Component.translatable("gui.lunchtimecookbook.more_effects", extraEffects.size()),
                    effectsBounds.x() + 17, rowY + 1, GuiDraw.COLOR_LIGHT_BROWN);
            rowY += 11;
        }
        // Matches the constructor's fallback row: the role is shown only when the card has no
        // stats and no effect rows.
        if (hunger < 0 && effects.isEmpty() && role != null) {
            if (roleText == null) {
                roleText = GuiDraw.ellipsize(font, role.getString(), effectsBounds.w() - 12);
            }
            GuiDraw.drawText(graphics, font, roleText, effectsBounds.x() + 6, rowY + 1, GuiDraw.COLOR_BROWN);
        }
    }

    /** One stat: icon, bold number, the lowercase caption after it. */
    private void renderStat(GuiGraphics graphics, Rect statBounds, Textures.Sprite icon, String value, String captionKey) {
        GuiDraw.drawSprite(graphics, icon, statBounds.x(), statBounds.y());
        MutableComponent number = Component.literal(value).withStyle(ChatFormatting.BOLD);
        // The number sits right of the icon's own width, and the caption follows the bold number
        // after another 3 pixels.
        graphics.drawString(font, number, statBounds.x() + icon.w() + 3, statBounds.y() + 1, GuiDraw.COLOR_DARK_BROWN, false);
        GuiDraw.drawText(graphics, font, Component.translatable(captionKey),
                statBounds.x() + icon.w() + 3 + font.width(number) + 3, statBounds.y() + 1, GuiDraw.COLOR_BROWN);
    }

    /** Whether the header, stats card, and tabs all lie within the panel. */
    public boolean fitsLayout() {
        // True only if the uses tab ends before the paging (or before the panel edge when there is
        // no paging), each label is narrower than its tab, the title has at most two lines, and
        // the next button stays inside the panel.
        return usesTab.right() <= (Math.max(recipeCount, usesCount) > 1 ? prevButton.x() : bounds.right())
                && font.width(recipesLabel) < recipesTab.w()
                && font.width(usesLabel) < usesTab.w()
                && lines.size() <= 2
                && nextButton.right() <= bounds.right();
    }

    private void renderTabs(GuiGraphics graphics, double mouseX, double mouseY) {
        renderTab(graphics, recipesTab, recipesLabel, mode == LookupMode.RECIPES, recipeCount > 0, mouseX, mouseY);
        renderTab(graphics, usesTab, usesLabel, mode == LookupMode.USES, usesCount > 0, mouseX, mouseY);

        // Paging and the page label are drawn only when the current mode has more than one lookup.
        if (lookups.size() > 1) {
            GuiDraw.drawButtonIcon(graphics, prevButton, Textures.ICON_BOOKMARK,
                    GuiDraw.buttonState(prevButton, true, false, mouseX, mouseY));
            GuiDraw.drawButtonIcon(graphics, nextButton, Textures.ICON_HEART,
                    GuiDraw.buttonState(nextButton, true, false, mouseX, mouseY));
            // The "n/total" label is rebuilt only when the page changes, and is ellipsized to the
            // gap between the two paging buttons.
            if (labelIndex != selectedIndex) {
                labelIndex = selectedIndex;
                pageLabel = GuiDraw.ellipsize(font, (selectedIndex + 1) + "/" + lookups.size(),
                        nextButton.x() - prevButton.right() - 2);
            }
            int pageCenter = (prevButton.right() + nextButton.x() + 1) / 2;
            GuiDraw.drawTextCentered(graphics, font, pageLabel, pageCenter, prevButton.y() + 3, GuiDraw.COLOR_BROWN);
        }
    }

    private void renderTab(GuiGraphics graphics, Rect tab, Component label, boolean selected, boolean populated, double mouseX, double mouseY) {
        // A tab is enabled when it has content or is already selected, so an empty selected tab is
        // not drawn as disabled.
        GuiDraw.ButtonState state = GuiDraw.buttonState(tab, populated || selected, selected, mouseX, mouseY);
        GuiDraw.drawButtonBackground(graphics, tab, state);
        int textColor = state == GuiDraw.ButtonState.DISABLED ? GuiDraw.COLOR_LIGHT_BROWN
                : selected ? GuiDraw.COLOR_DEEP_GREEN : GuiDraw.COLOR_BROWN;
        // Pressed and selected tabs shift their label down one pixel to look pushed in.
        int textOffset = state == GuiDraw.ButtonState.PRESSED || state == GuiDraw.ButtonState.SELECTED ? 1 : 0;
        GuiDraw.drawTextCentered(graphics, font, label, tab.x() + tab.w() / 2, tab.y() + 4 + textOffset, textColor);
    }

    private void renderDiagram(GuiGraphics graphics, double mouseX, double mouseY, Favorites favorites) {
        // No lookups in this mode shows the empty card in place of a diagram.
        if (lookups.isEmpty()) {
            renderEmpty(graphics);
            return;
        }
        RecipeLayout diagram = diagramAt(selectedIndex);
        if (diagram == null) {
            return;
        }
        // The diagram is drawn shifted up by the scroll offset and clipped to the viewport. The
        // mouse position is passed only when inside the viewport, and -1 otherwise, so hovering
        // outside highlights nothing.
        boolean over = diagramArea.contains(mouseX, mouseY);
        GuiDraw.enableScissorFor(graphics, diagramArea);
        diagram.render(graphics, font, diagramArea.x(), diagramArea.y() - (int) scroll, over ? mouseX : -1, over ? mouseY : -1);
        graphics.disableScissor();

        if (maxScroll() > 0) {
            int trackX = diagramArea.right() - 3;
            graphics.fill(trackX, diagramArea.y() + 2, trackX + 1, diagramArea.bottom() - 2, 0xFFC7AD7C);
            Textures.Sprite thumb = Textures.ICON_SCROLL_THUMB;
            // The thumb travels down the track from 0 to full in proportion to scroll / maxScroll;
            // this matches the mapping that setScrollFromY inverts.
            int thumbY = diagramArea.y() + 2 + (int) ((diagramArea.h() - 4 - thumb.h()) * (scroll / maxScroll()));
            GuiDraw.drawSprite(graphics, thumb, trackX - thumb.w() / 2, thumbY);
        } else if (diagramArea.h() - diagramHeight() >= 30) {
            renderHint(graphics, diagramArea.y() + diagramHeight() + 10);
        }
    }

    /** The below-recipe hint: leaf · cardmount · corner · badge · gem. */
    private void renderHint(GuiGraphics graphics, int placeAfter) {
        int centerX = diagramArea.x() + diagramArea.w() / 2;
        int rowBottom = Math.min(placeAfter + 16, diagramArea.bottom() - 2);
        Textures.Sprite leaf = Textures.DECO_LEAF;
        Textures.Sprite corner = Textures.DECO_CORNER;
        Textures.Sprite badge = Textures.DECO_BADGE;
        Textures.Sprite cardmount = Textures.DECO_TAB;
        // The row is bottom-aligned 16 pixels below placeAfter but clamped to the viewport. It is
        // skipped if that clamping would push the tallest sprite more than 6 pixels above
        // placeAfter.
        if (rowBottom - Math.max(leaf.h(), cardmount.h()) < placeAfter - 6) {
            return;
        }
        GuiDraw.drawSprite(graphics, leaf, centerX - 30, rowBottom - leaf.h());
        GuiDraw.drawSprite(graphics, cardmount, centerX - 13, rowBottom - cardmount.h());
        GuiDraw.drawSprite(graphics, corner, centerX - 3, rowBottom - corner.h());
        GuiDraw.drawSprite(graphics, badge, centerX + 6, rowBottom - badge.h());
        GuiDraw.drawSprite(graphics, Textures.DECO_GEM, centerX + 17, rowBottom - 6);
    }

    private void renderEmpty(GuiGraphics graphics) {
        MutableComponent message = Component.translatable(mode == LookupMode.RECIPES
                ? "gui.lunchtimecookbook.no_recipes" : "gui.lunchtimecookbook.no_uses");

        // Two small icons (leaf + cardmount) over a text card.
        int centerX = diagramArea.x() + diagramArea.w() / 2;
        // Wrapped once per mode; setMode clears this so a switch of tab picks up the other
        // message.
        if (emptyLines == null) {
            emptyLines = font.split(message, diagramArea.w() - 20);
        }
        List<FormattedCharSequence> wrapped = emptyLines;
        // Leaves 29 pixels for the icons and padding, 10 per text line and 4 below. The card never
        // grows taller than the viewport.
        int cardHeight = 29 + wrapped.size() * 10 + 4;
        Rect card = new Rect(diagramArea.x(), diagramArea.y(), diagramArea.w() - 7,
                Math.min(diagramArea.h(), cardHeight));
        GuiDraw.drawTextureInRect(graphics, Textures.RECIPE_PANEL, 6, card);

        Textures.Sprite leaf = Textures.DECO_LEAF;
        Textures.Sprite cardmount = Textures.DECO_TAB;
        int iconY = card.y() + 6;
        GuiDraw.drawSprite(graphics, leaf, centerX - leaf.w() - 2, iconY);
        GuiDraw.drawSprite(graphics, cardmount, centerX + 3, iconY);

        int lineY = iconY + Math.max(leaf.h(), cardmount.h()) + 4;
        for (FormattedCharSequence line : wrapped) {
            // Lines are centred 3 pixels left of the viewport centre, roughly on the card, which
            // is 7 pixels narrower than the viewport.
            graphics.drawString(font, line, centerX - 3 - font.width(line) / 2, lineY, GuiDraw.COLOR_BROWN, false);
            lineY += 10;
        }
    }

    /** Tooltip for the header elements and the diagram under the mouse. */
    @Nullable
    public List<Component> getTooltip(double mouseX, double mouseY) {
        // The checks run in a fixed priority: header buttons, icon, title area, stats, effects
        // card, paging, then the diagram. The first region hit wins, so overlapping rectangles
        // resolve in that order.
        if (favoriteButton.contains(mouseX, mouseY) && entry.isItem()) {
            return List.of(Component.translatable("gui.lunchtimecookbook.toggle_favorite_item"));
        }
        if (hasBackButton && backButton.contains(mouseX, mouseY)) {
            List<Component> lines = new ArrayList<>();
            lines.add(backTitle == null ? Component.translatable("gui.lunchtimecookbook.back")
                    : Component.translatable("gui.lunchtimecookbook.back_to", backTitle));
            lines.add(Component.translatable("gui.lunchtimecookbook.back_key").withStyle(ChatFormatting.GRAY));
            return lines;
        }
        // The icon tooltip is the stack's own tooltip with the trait lines added at the end in
        // dark green.
        if (iconBounds.contains(mouseX, mouseY)) {
            List<Component> tooltip = new ArrayList<>(IngredientRenderer.buildTooltip(stack, null, false));
            for (Component trait : traits) {
                tooltip.add(trait.copy().withStyle(ChatFormatting.DARK_GREEN));
            }
            return tooltip;
        }
        int textLeft = iconBounds.right() + MARGIN + 4;
        // The title hover area is recomputed here from the same edges the constructor used for the
        // title width, spanning the full icon height.
        Rect titleArea = new Rect(textLeft, bounds.y(),
                (hasBackButton ? backButton.x() : favoriteButton.x()) - textLeft, ICON_SIZE);
        if (titleArea.contains(mouseX, mouseY)) {
            // The full title and mod name.
            List<Component> lines = new ArrayList<>();
            lines.add(title);
            lines.add(Component.literal(modName).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            return lines;
        }
        if (hungerBounds != null && hungerBounds.contains(mouseX, mouseY)) {
            // The second argument is hunger halved, for example 7 nutrition passes 3.5.
            return List.of(Component.translatable("gui.lunchtimecookbook.hunger_tip", hunger, hunger / 2.0f));
        }
        if (saturationBounds != null && saturationBounds.contains(mouseX, mouseY)) {
            return List.of(Component.translatable("gui.lunchtimecookbook.saturation_tip",
                    String.format(Locale.ROOT, "%.1f", saturation)));
        }
        // Anywhere on the stats card lists every effect, including those hidden behind the "+N"
        // row, then the role and traits. If none exist, null is returned so no empty tooltip is
        // shown.
        if (effectsBounds.contains(mouseX, mouseY)) {
            // Overflow effects hide behind the "+N" row; a hover shows them all.
            List<Component> lines = new ArrayList<>();
            for (EffectEntry effect : effects) {
                lines.add(effect.text().copy().withStyle(effect.harmful() ? ChatFormatting.RED : ChatFormatting.GREEN));
            }
            lines.addAll(extraEffects);
            if (role != null) {
                lines.add(role.copy().withStyle(ChatFormatting.GRAY));
            }
            for (Component trait : traits) {
                lines.add(trait.copy().withStyle(ChatFormatting.DARK_GREEN));
            }
            return lines.isEmpty() ? null : lines;
        }
        if (lookups.size() > 1) {
            if (prevButton.contains(mouseX, mouseY)) {
                return List.of(Component.translatable("gui.lunchtimecookbook.prev_recipe"));
            }
            if (nextButton.contains(mouseX, mouseY)) {
                return List.of(Component.translatable("gui.lunchtimecookbook.next_recipe"));
            }
        }
        if (!diagramArea.contains(mouseX, mouseY)) {
            return null;
        }
        RecipeLayout diagram = diagramAt(selectedIndex);
        if (diagram == null) {
            return null;
        }
        int originX = diagramArea.x();
        // Uses the same scrolled origin as renderDiagram, so hit-testing lines up with what is
        // drawn.
        int originY = diagramArea.y() - (int) scroll;
        RecipeLayout.SlotView slot = diagram.slotAt(originX, originY, mouseX, mouseY);
        if (slot != null) {
            // The last flag is true only when the slot shows an entry other than this one; those
            // are the same slots that click turns into OpenRecipe.
            return IngredientRenderer.buildTooltip(slot.shown(), slot.ingredient(), slot.shown() != null && !slot.shown().key().equals(entry));
        }
        if (diagram.isOverHeader(originX, originY, mouseX, mouseY)) {
            return diagram.getTooltip();
        }
        return null;
    }

    /** The header/tab/paging button under the cursor, for its hover quad. */
    @Nullable
    public Rect hitBounds(double mouseX, double mouseY) {
        // The back and paging rectangles are tested whether or not those buttons are currently
        // drawn.
        for (Rect candidate : new Rect[] {favoriteButton, backButton, recipesTab, usesTab, prevButton, nextButton}) {
            if (candidate.contains(mouseX, mouseY)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * A click in the detail panel: the header buttons, the tabs, the paging, the
     * scrollbar, and the diagram, where a recipe slot opens its recipe. Returns
     * what to do, or null when the point missed everything.
     */
    @Nullable
    public Action click(double mouseX, double mouseY, Favorites favorites) {
        // Uses the same priority as getTooltip, so the region that showed a tooltip is the one
        // that takes the click.
        if (favoriteButton.contains(mouseX, mouseY) && entry.isItem()) {
            favorites.toggle(entry.id());
            return new StayAction();
        }
        if (hasBackButton && backButton.contains(mouseX, mouseY)) {
            return new BackAction();
        }
        if (recipesTab.contains(mouseX, mouseY)) {
            return setMode(LookupMode.RECIPES) ? new SwitchAction() : new StayAction();
        }
        if (usesTab.contains(mouseX, mouseY)) {
            return setMode(LookupMode.USES) ? new SwitchAction() : new StayAction();
        }
        if (lookups.size() > 1) {
            if (prevButton.contains(mouseX, mouseY)) {
                // Under the enclosing size check moveSelection always succeeds here, so these
                // branches return StayAction.
                return moveSelection(-1) ? new StayAction() : null;
            }
            if (nextButton.contains(mouseX, mouseY)) {
                return moveSelection(1) ? new StayAction() : null;
            }
        }
        // A click in the rightmost 6 pixels of the viewport, while the diagram can scroll, starts
        // a drag and jumps the scroll to the cursor at once.
        if (maxScroll() > 0 && mouseX >= diagramArea.right() - 6 && diagramArea.contains(mouseX, mouseY)) {
            dragging = true;
            setScrollFromY(mouseY);
            return new StayAction();
        }
        if (!diagramArea.contains(mouseX, mouseY)) {
            return null;
        }
        RecipeLayout diagram = diagramAt(selectedIndex);
        if (diagram == null) {
            return null;
        }
        RecipeLayout.SlotView slot = diagram.slotAt(diagramArea.x(), diagramArea.y() - (int) scroll, mouseX, mouseY);
        // Slots showing nothing, or showing this same entry, do nothing, so a click never reopens
        // the current page.
        if (slot != null && slot.shown() != null && !slot.shown().key().equals(entry)) {
            return new OpenRecipe(slot.shown().key());
        }
        return null;
    }

    /** Continues a scrollbar drag. Returns whether one is active. */
    public boolean continueDrag(double mouseY) {
        if (!dragging) {
            return false;
        }
        // Each drag step maps the cursor's absolute Y to a scroll value, not a relative delta, so
        // the thumb stays under the cursor.
        setScrollFromY(mouseY);
        return true;
    }

    public void stopDrag() {
        dragging = false;
    }

    private void setScrollFromY(double mouseY) {
        int thumbHeight = Textures.ICON_SCROLL_THUMB.h();
        double available = Math.max(1, diagramArea.h() - 4 - thumbHeight);
        // Inverts the thumb placement in renderDiagram, centring the thumb on the cursor and
        // clamping to the valid range. Example: with the viewport at y 100 and 104 high, and a
        // thumb 8 high, available is 92, so a cursor at y 152 gives (152 - 102 - 4) / 92 = 0.5 of
        // maxScroll.
        scroll = Mth.clamp((mouseY - diagramArea.y() - 2 - thumbHeight / 2.0) / available * maxScroll(), 0, maxScroll());
    }

    /** Scrolls the diagram. Returns whether the event was consumed. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // Wheel events outside the viewport, or over a diagram that fits, are left for the
        // containing screen to handle.
        if (!diagramArea.contains(mouseX, mouseY) || maxScroll() == 0) {
            return false;
        }
        // Each wheel unit moves 16 pixels; a positive scrollY lowers the offset and moves the view
        // toward the top.
        scroll = Mth.clamp(scroll - scrollY * 16, 0, maxScroll());
        return true;
    }
}
