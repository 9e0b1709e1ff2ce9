/*
 * Draws the cookbook screen and handles its input. Each frame, renderBook maps the mouse into book
 * coordinates through the BookTransform and reuses or reruns the cached catalogue search. It then
 * paints the tabs, the left-page grid and the search box, then the recipe detail panel or the
 * overview, and finally any popup and the tooltips. All browsing state lives in a BookState
 * supplied by the caller, which input handlers, menu callbacks and the public methods change in
 * place; the screen itself keeps only caches and panels derived from that state. A panel is set to
 * null whenever its subject, mode or the catalogue version changes, and it is rebuilt lazily on
 * the next access. init must run before any rendering or input, since it builds the transform, the
 * catalogue panel and the search box.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/**
 * The cookbook screen: a left page with the searchable entry grid and a right
 * page with the open recipe or an overview.
 */
public class RecipeBookScreen extends AbstractBookScreen {
	/** Everything about the browsing state that must survive closing the book. */
	public static final class BookState {
		RecipeCategory category = RecipeCategory.ALL;
		String query = "";
		/**
		 * The initial sort comes from the config string, with NAME_ASC as the fallback passed to
		 * fromString; reset leaves sort untouched, so a chosen order outlives a reset.
		 */
		RecipeSort sort = RecipeSort.fromString(ModConfigs.INTERFACE.defaultSort.get(), RecipeSort.NAME_ASC);

		/** {@code null} includes every mod. */
		@Nullable String modId;

		/** Active production line under the Preparation tab, {@code null} = all. */
		@Nullable CulinaryProcess process;

		/**
		 * Zero-based page of the result grid. It can go out of range, through setPage or when
		 * results shrink, and renderBook clamps it every frame.
		 */
		int page;
		@Nullable StackKey selected;
		/**
		 * Stack of previously open subjects, most recent on top. A jump from one recipe to another
		 * pushes onto it, goBack pops it, and a direct open clears it.
		 */
		final Deque<StackKey> history = new ArrayDeque<>();
		RecipeDetailPanel.LookupMode lookupMode = RecipeDetailPanel.LookupMode.RECIPES;
		/**
		 * Selection and scroll inside the detail panel, copied back from the panel after every
		 * render, so a rebuilt panel or a reopened book resumes where it was.
		 */
		int detailIndex;
		double detailScroll;

		/**
		 * Returns every field to its default except sort, which keeps its current value.
		 */
		void reset() {
			category = RecipeCategory.ALL;
			query = "";
			modId = null;
			process = null;
			page = 0;
			selected = null;
			history.clear();
			lookupMode = RecipeDetailPanel.LookupMode.RECIPES;
			detailIndex = 0;
			detailScroll = 0;
		}
	}

	/** Processes offered in the filter menu on the Preparation tab. */
	private static final CulinaryProcess[] PROCESSES = {
			CulinaryProcess.CUTTING, CulinaryProcess.MILLING, CulinaryProcess.MIXING,
			CulinaryProcess.PRESSING, CulinaryProcess.BREWING, CulinaryProcess.FERMENTING,
			CulinaryProcess.PRESERVING, CulinaryProcess.FREEZING, CulinaryProcess.MACHINE
	};

	private final BookState state;
	private final Favorites favorites;

	/** Which menu a popup shows. */
	enum PopupMode {
		FILTER,
		SORT
	}

	/**
	 * Identity transform until init fits the book to the window; toBookX and toBookY read it for
	 * every mouse coordinate.
	 */
	private BookLayout.BookTransform transform = new BookLayout.BookTransform(1f, 0f, 0f);

	private CataloguePanel cataloguePanel;
	private EditBox searchBox;

	private List<CatalogueEntry> results = List.of();
	/**
	 * cachedVersion, lastQuery and lastFavoriteCount record the inputs of the last search.
	 * queryResults reruns the search when any of them differs, and the -1 guarantees that the
	 * first call searches.
	 */
	private int cachedVersion = -1;
	private CatalogueFilter lastQuery;
	private int lastFavoriteCount = -1;

	/** The open right-page panel; rebuilt whenever the subject or catalogue changes. */
	private RecipeDetailPanel detailPanel;
	/**
	 * Catalogue version the panel was built for; a mismatch forces a rebuild.
	 */
	private int detailVersion = -1;

	/** The right-page content shown while no recipe is open. */
	private WelcomePanel overviewPanel;
	private int overviewVersion = -1;

	/** The menu currently open over the left page, if any. */
	@Nullable private PopupMenu popup;

	/** Which menu the open popup shows. */
	@Nullable private PopupMode popupMode;

	/**
	 * The BookState is mutated in place rather than copied, so the browsing position carries over
	 * to later screens built with the same instance, unless rememberPosition is off and it is
	 * reset here.
	 */
	public RecipeBookScreen(BookState initialState) {
		super(Component.translatable("gui.lunchtimecookbook.title"));

		if (PerformanceTour.enabled) {
			PerformanceTour.onBookOpenedOutsideTour();
		}

		this.state = initialState;
		this.favorites = SessionReset.favorites();

		if (!ModConfigs.INTERFACE.rememberLastPage.get()) {
			initialState.reset();
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	// Setup
	@Override
	protected void init() {
		Profiler.increment("screen.init");

		int configuredSize = ModConfigs.INTERFACE.bookScale.get();
		// A non-positive configured size falls back to 64 before fitting; for example, pageSize 0
		// gives fitBook(width, height, 64).
		int availableSize = configuredSize <= 0 ? 64 : configuredSize;
		this.transform = BookLayout.fitBook(this.width, this.height, availableSize);
		// GuiDraw gets the same transform, so its drawing agrees with toBookX and toBookY.
		GuiDraw.setScreenMapper(this.transform);

		this.cataloguePanel = new CataloguePanel(this.font);

		Rect search = CataloguePanel.searchFieldBounds();
		MutableComponent hint = Component.translatable("gui.lunchtimecookbook.search_hint");

		// Fall back to a short hint when the long one would not fit.
		if (this.font.width(hint) > search.w()) {
			hint = Component.translatable("gui.lunchtimecookbook.search_hint_short");
		}

		// Effectively-final copy, so the anonymous EditBox below can capture whichever hint was
		// chosen.
		final Component hintText = hint;
		this.searchBox = new EditBox(this.font,
				search.x(), search.y(), search.w(), search.h(),
				Component.translatable("gui.lunchtimecookbook.search")) {
			@Override
			public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
				if (!this.isVisible()) {
					return;
				}

				// Draws the hint when empty and unfocused, otherwise the visible text and a blinking cursor.
				String value = this.getValue();

				if (value.isEmpty() && !this.isFocused()) {
					graphics.drawString(RecipeBookScreen.this.font, hintText,
							this.getX(), this.getY(), GuiDraw.COLOR_LIGHT_BROWN, false);
					return;
				}

				String visible = RecipeBookScreen.this.font.plainSubstrByWidth(value, this.getWidth());
				graphics.drawString(RecipeBookScreen.this.font, visible,
						this.getX(), this.getY(), GuiDraw.COLOR_DARK_BROWN, false);

				// The cursor blinks on a one-second cycle: getMillis()/500 changes parity every
				// 500 ms, so the cursor shows for 500 ms and then hides for 500 ms.
				if (this.isFocused() && Util.getMillis() / 500L % 2L == 0L) {
					// The cursor index is clamped to the visible prefix because plainSubstrByWidth
					// may have cut the text; for example, cursor 40 in a 30-character visible
					// string is drawn after character 30.
					int cursor = Math.min(this.getCursorPosition(), visible.length());
					int cursorX = this.getX() + RecipeBookScreen.this.font.width(visible.substring(0, cursor));
					graphics.fill(cursorX, this.getY() - 1, cursorX + 1, this.getY() + 8, GuiDraw.COLOR_DARK_BROWN);
				}
			}
		};
		this.searchBox.setBordered(false);
		this.searchBox.setMaxLength(64);
		this.searchBox.setTextColor(GuiDraw.COLOR_DARK_BROWN);
		this.searchBox.setTextColorUneditable(GuiDraw.COLOR_BROWN);
		// Set before the responder is attached, so restoring the query in init does not reset the
		// remembered page.
		this.searchBox.setValue(state.query);
		// Every edit stores the text in state and returns to page 0, since the result set changes.
		this.searchBox.setResponder(text -> {
			state.query = text;
			state.page = 0;
		});
		// Registered with addWidget rather than as a renderable, so the box receives focus and
		// input but is drawn manually inside the book transform in renderBook.
		this.addWidget(this.searchBox);

		// Screen.init also runs on resize, so the cached panels, the popup and the search cache
		// are discarded and rebuilt against the new layout.
		this.detailPanel = null;
		this.overviewPanel = null;
		this.popup = null;
		this.popupMode = null;
		this.cachedVersion = -1;
		GuiDraw.setPressedWidget(null);
	}

	// Data
	private RecipeIndex recipeIndex() {
		return CatalogueLoader.getInstance().getCatalogue();
	}

	private CatalogueFilter currentQuery() {
		// A process filter applies only on the Preparation tab; on other tabs, state.process is
		// kept but ignored.
		CulinaryProcess process = state.category == RecipeCategory.PREPARATION ? state.process : null;
		return new CatalogueFilter(state.category, state.query, state.modId, process, state.sort);
	}

	private List<CatalogueEntry> queryResults() {
		CatalogueFilter filter = currentQuery();
		int version = CatalogueLoader.getInstance().getVersion();
		// The favorites count is tracked only on the Favorites tab, where adding or removing a
		// favorite changes the results; elsewhere the -1 keeps favorites from invalidating the
		// cache. For example, 3 favorites becoming 4 while that tab is open reruns the search.
		int favoriteCount = state.category == RecipeCategory.FAVORITES ? this.favorites.count() : -1;

		if (version != cachedVersion || !filter.equals(lastQuery) || favoriteCount != lastFavoriteCount) {
			Profiler.Sample start = Profiler.start();
			results = recipeIndex().search(filter, favorites);
			Profiler.endStage("screen.query", start);
			cachedVersion = version;
			lastQuery = filter;
			lastFavoriteCount = favoriteCount;
		}

		return results;
	}

	private int pageCount() {
		return SlotGrid.pageCount(queryResults().size());
	}

	@Nullable
	private RecipeDetailPanel getDetailPanel() {
		if (state.selected == null) {
			return null;
		}

		int version = CatalogueLoader.getInstance().getVersion();

		// Rebuilds when nothing is cached, when the selected subject has changed, or when the
		// catalogue version moved. The stored mode, index and scroll are passed in, so the new
		// panel keeps its position.
		if (detailPanel == null || !detailPanel.getEntry().equals(state.selected) || this.detailVersion != version) {
			Profiler.Sample start = Profiler.start();
			// history.peek() is the subject goBack would return, or null when the history is
			// empty.
			detailPanel = new RecipeDetailPanel(state.selected, BookLayout.RIGHT_PANEL, this.font,
					state.lookupMode, state.detailIndex, state.detailScroll,
					!state.history.isEmpty(), state.history.peek());
			Profiler.endStage("detail.build", start);
			this.detailVersion = version;
		}

		return detailPanel;
	}

	private WelcomePanel getOverviewPanel() {
		int version = CatalogueLoader.getInstance().getVersion();

		// Rebuilt only on first use or after a catalogue version change; openRecipe also discards
		// it.
		if (overviewPanel == null || this.overviewVersion != version) {
			overviewPanel = new WelcomePanel(BookLayout.RIGHT_PANEL, this.font, this.favorites);
			this.overviewVersion = version;
		}

		return overviewPanel;
	}

	@Nullable
	private CulinaryProcess currentProcess() {
		return state.category == RecipeCategory.PREPARATION ? state.process : null;
	}

	private double toBookX(double screenX) {
		return transform.toBookX(screenX);
	}

	private double toBookY(double screenY) {
		return transform.toBookY(screenY);
	}

	// Rendering
	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		Profiler.Sample frame = Profiler.start();

		// The finally stops the frame sample even when renderBook throws.
		try {
			this.renderBook(graphics, mouseX, mouseY, partialTick);
		} finally {
			Profiler.endStage("screen.render (per frame)", frame);
		}
	}

	private void renderBook(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		Profiler.Sample background = Profiler.start();
		this.renderBackdrop(graphics);
		Profiler.endStage("render.background", background);

		double hoverX = toBookX(mouseX);
		double hoverY = toBookY(mouseY);
		// While a popup is open, the book is painted with a far-off hover point so nothing beneath
		// the menu highlights; the popup and the search box still get the real position.
		double paintHoverX = this.popup != null ? -1000.0 : hoverX;
		double paintHoverY = this.popup != null ? -1000.0 : hoverY;

		List<CatalogueEntry> entries = queryResults();
		// Clamps the page after the search, since the results may have shrunk. For example, 3
		// pages with page 7 gives 2; if pageCount() is 0, min gives -1 and max lifts it to 0.
		state.page = Math.max(0, Math.min(state.page, pageCount() - 1));

		// Everything drawn until popPose is in book coordinates, which is why the hover positions
		// above come from toBookX and toBookY.
		graphics.pose().pushPose();
		graphics.pose().translate(transform.x(), transform.y(), 0f);
		graphics.pose().scale(transform.scale(), transform.scale(), 1f);

		Profiler.Sample paintBook = Profiler.start();
		// Draw order is inactive tabs, then the book, then the selected tab, so the selected tab
		// sits in front of the book and the others behind it.
		TabBar.drawInactiveTabs(graphics, state.category, paintHoverX, paintHoverY);
		BookBackgroundRenderer.renderBackground(graphics);
		TabBar.drawSelectedTab(graphics, state.category);
		Profiler.endStage("render.book+tabs", paintBook);

		Profiler.Sample paintLeft = Profiler.start();
		// The heading shows the mod's title, or the raw id when the title map has no entry for it.
		String modHeading = state.modId == null ? null
				: recipeIndex().modTitles().getOrDefault(state.modId, state.modId);
		CulinaryProcess process = currentProcess();
		MutableComponent processHeading = process == null
				? null
				: Component.translatable("process.lunchtimecookbook." + process.lowerName());

		this.cataloguePanel.render(graphics, paintHoverX, paintHoverY, state.category, entries, state.page,
				state.selected, this.favorites, this.searchBox.isFocused(),
				state.query.isEmpty(), state.modId != null || process != null,
				state.sort != RecipeSort.NAME_ASC, modHeading, processHeading);
		// The hover position is cast to int for the widget API; it stays in book units because the
		// pose is still applied.
		this.searchBox.render(graphics, (int) hoverX, (int) hoverY, partialTick);
		Profiler.endStage("render.left page", paintLeft);

		Profiler.Sample paintRight = Profiler.start();
		RecipeDetailPanel panel = getDetailPanel();

		if (panel != null) {
			panel.render(graphics, paintHoverX, paintHoverY, this.favorites);
			// Copies the panel's mode, selection and scroll into state every frame, so they
			// survive a panel rebuild or the book being reopened.
			state.lookupMode = panel.getMode();
			state.detailIndex = panel.getSelectedIndex();
			state.detailScroll = panel.getScroll();
		} else {
			getOverviewPanel().render(graphics, paintHoverX, paintHoverY);
		}

		// Drawn last, so it is in front of whatever it opens over.
		if (this.popup != null) {
			this.popup.render(graphics, hoverX, hoverY);
		}

		graphics.pose().popPose();
		// Stopped after popPose, so this sample also covers the popup.
		Profiler.endStage("render.right page", paintRight);

		// Tooltips are drawn after popPose, at the raw mouse position in screen space. With a
		// popup open, only the popup's tooltip is shown and the method returns early.
		if (this.popup != null) {
			Component popupTooltip = this.popup.getTooltip(hoverX, hoverY);

			if (popupTooltip != null) {
				graphics.renderTooltip(this.font, popupTooltip, mouseX, mouseY);
			}

			return;
		}

		Profiler.Sample paintTooltip = Profiler.start();
		List<Component> tooltip = tooltipLines(hoverX, hoverY, panel);

		if (tooltip != null && !tooltip.isEmpty()) {
			graphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
		}
		Profiler.endStage("render.tooltip", paintTooltip);
	}

	/** The tooltip for the element under the cursor, or {@code null} for none. */
	@Nullable
	private List<Component> tooltipLines(double x, double y, @Nullable RecipeDetailPanel panel) {
		// The checks run in much the same priority as mouseClicked, so the tooltip describes the
		// element a click would hit.
		RecipeCategory hoveredTab = TabBar.tabAt(state.category, x, y);

		if (hoveredTab != null) {
			List<Component> lines = new ArrayList<>();
			lines.add(TabBar.tabTitle(hoveredTab));

			if (hoveredTab != RecipeCategory.FAVORITES) {
				// The Favorites tab gets no count line. The key is singular only for a count of
				// exactly 1, so 0 uses the plural form.
				int count = recipeIndex().entriesIn(hoveredTab).size();
				String key = count == 1 ? "gui.lunchtimecookbook.entry" : "gui.lunchtimecookbook.entries";
				lines.add(Component.translatable(key, count).withStyle(ChatFormatting.GRAY));
			}

			return lines;
		}

		if (CataloguePanel.isOverTitleBar(x, y)) {
			// Counts the filtered results on the current tab, unlike the tab tooltip above, which
			// counts the whole tab.
			int count = queryResults().size();
			String key = count == 1 ? "gui.lunchtimecookbook.entry" : "gui.lunchtimecookbook.entries";
			return List.of(TabBar.tabTitle(state.category),
					Component.translatable(key, count).withStyle(ChatFormatting.GRAY));
		}

		if (BookLayout.SORT_BUTTON.contains(x, y)) {
			return List.of(Component.translatable("gui.lunchtimecookbook.sort",
					Component.translatable(state.sort.getTranslationKey())));
		}

		if (BookLayout.FILTER_BUTTON.contains(x, y)) {
			// Names the active mod filter by its title (or all mods), and adds the process filter
			// only on the Preparation tab.
			String modHeading = state.modId == null
					? Component.translatable("gui.lunchtimecookbook.all_mods").getString()
					: recipeIndex().modTitles().getOrDefault(state.modId, state.modId);
			List<Component> lines = new ArrayList<>();
			lines.add(Component.translatable("gui.lunchtimecookbook.filter"));
			lines.add(Component.translatable("gui.lunchtimecookbook.mod_filter", modHeading)
					.withStyle(ChatFormatting.GRAY));

			if (state.category == RecipeCategory.PREPARATION) {
				lines.add(Component.translatable("gui.lunchtimecookbook.process_filter",
						Component.translatable(state.process == null
								? "process.lunchtimecookbook.all"
								: "process.lunchtimecookbook." + state.process.lowerName()))
						.withStyle(ChatFormatting.GRAY));
			}

			return lines;
		}

		if (!state.query.isEmpty() && CataloguePanel.closeButtonBounds().contains(x, y)) {
			return List.of(Component.translatable("gui.lunchtimecookbook.clear_search"));
		}

		// A non-negative index means the cursor is over an active-filter marker on the left page,
		// which a click removes.
		if (this.cataloguePanel.chipTargetAt(x, y) >= 0) {
			return List.of(Component.translatable("gui.lunchtimecookbook.remove_filter"));
		}

		if (BookLayout.PROGRESS_DOTS.contains(x, y) && CatalogueLoader.getInstance().isReady()) {
			return List.of(Component.translatable("gui.lunchtimecookbook.discovering"),
					Component.translatable("gui.lunchtimecookbook.discovering_detail").withStyle(ChatFormatting.GRAY));
		}

		// Page hints appear only when the move is possible: previous from page 1 upward, next
		// before the last page.
		if (BookLayout.PREV_PAGE_BUTTON.contains(x, y) && state.page > 0) {
			return List.of(Component.translatable("gui.lunchtimecookbook.prev_page"));
		}

		if (BookLayout.NEXT_PAGE_BUTTON.contains(x, y) && state.page < pageCount() - 1) {
			return List.of(Component.translatable("gui.lunchtimecookbook.next_page"));
		}

		// A grid entry shows its item tooltip with the entry's namespace added as an extra line.
		CatalogueEntry catalogueEntry = entryAt(x, y);
		if (catalogueEntry != null) {
			List<Component> tip = IngredientRenderer.itemTooltip(IngredientRenderer.getStackOf(catalogueEntry.item()), catalogueEntry.id());
			IngredientRenderer.addTooltipLine(tip, catalogueEntry.namespace());
			return tip;
		}

		// Anything else is answered by the right page: the open recipe panel, or the overview's
		// slot tooltip.
		return panel != null ? panel.getTooltip(x, y) : getOverviewPanel().slotTooltip(x, y);
	}

	// Menus
	private void openPopup(PopupMode mode) {
		// Opening the menu that is already open closes it instead, so each anchor button acts as a
		// toggle.
		if (popupMode == mode) {
			closePopup();
			return;
		}

		List<PopupMenu.MenuEntry> entries = new ArrayList<>();
		Rect anchor;

		if (mode == PopupMode.SORT) {
			anchor = BookLayout.SORT_BUTTON;
			entries.add(PopupMenu.MenuEntry.header(Component.translatable("gui.lunchtimecookbook.sort_by")));

			// One option per RecipeSort value, with the current sort marked; choosing one sets it
			// and returns to page 0.
			for (RecipeSort option : RecipeSort.values()) {
				entries.add(PopupMenu.MenuEntry.option(Component.translatable(option.getTranslationKey()),
						option == state.sort, () -> {
							state.sort = option;
							state.page = 0;
						}));
			}
		} else {
			anchor = BookLayout.FILTER_BUTTON;

			// The process section appears only on the Preparation tab, and comes before the mod
			// section.
			if (state.category == RecipeCategory.PREPARATION) {
				entries.add(PopupMenu.MenuEntry.header(Component.translatable("gui.lunchtimecookbook.process_heading")));
				entries.add(PopupMenu.MenuEntry.option(Component.translatable("process.lunchtimecookbook.all"),
						state.process == null, () -> {
							state.process = null;
							state.page = 0;
						}));

				for (CulinaryProcess option : PROCESSES) {
					entries.add(PopupMenu.MenuEntry.option(Component.translatable("process.lunchtimecookbook." + option.lowerName()),
							option == state.process, () -> {
								state.process = option;
								state.page = 0;
							}));
				}
			}

			entries.add(PopupMenu.MenuEntry.header(Component.translatable("gui.lunchtimecookbook.mod_heading")));
			entries.add(PopupMenu.MenuEntry.option(Component.translatable("gui.lunchtimecookbook.all_mods"),
					state.modId == null, () -> {
						state.modId = null;
						state.page = 0;
					}));

			// Mods are listed in title order; each option sets the mod filter and returns to page
			// 0.
			for (String id : sortedModIds()) {
				// Mod display names are plain strings, so they are wrapped as literal components.
				entries.add(PopupMenu.MenuEntry.option(Component.literal(recipeIndex().modTitles().get(id)),
						id.equals(state.modId), () -> {
							state.modId = id;
							state.page = 0;
						}));
			}
		}

		Rect leftPage = BookLayout.LEFT_PAGE;
		// The menu may use the left page inset by 4 units on each side and 4 at the bottom; for
		// example, a page 100 wide gives a menu area 92 wide starting 4 in.
		Rect menuBounds = new Rect(leftPage.x() + 4, leftPage.y(),
				leftPage.w() - 8, leftPage.h() - 4);
		popup = new PopupMenu(this.font, entries, anchor, menuBounds);
		// popupMode is set together with popup; closePopup clears both, and openPopup's toggle
		// check depends on that.
		this.popupMode = mode;
		this.playClickSound();
	}

	private void closePopup() {
		this.popup = null;
		this.popupMode = null;
	}

	private List<String> sortedModIds() {
		List<String> ids = new ArrayList<>(recipeIndex().modTitles().keySet());
		// Sorted by display title, ignoring case, so the menu lists mods in the order their names
		// read.
		ids.sort((a, b) -> recipeIndex().modTitles().get(a).compareToIgnoreCase(recipeIndex().modTitles().get(b)));
		return ids;
	}

	// Input
	@Nullable
	private CatalogueEntry entryAt(double x, double y) {
		List<CatalogueEntry> entries = queryResults();
		// pageSlotIndexAt maps the cursor to an index into the full result list for the current
		// page, or to a negative value when no entry is there.
		int slot = CataloguePanel.pageSlotIndexAt(x, y, state.page, entries.size());
		return slot < 0 ? null : entries.get(slot);
	}

	/** Rectangle of whatever the cursor is over, so it can be drawn recessed. */
	@Nullable
	private Rect hitRegion(double x, double y) {
		// Buttons are tested before grid slots, and grid slots before the detail panel; the first
		// hit wins.
		for (Rect button : new Rect[]{BookLayout.FILTER_BUTTON, BookLayout.SORT_BUTTON,
				BookLayout.PREV_PAGE_BUTTON, BookLayout.NEXT_PAGE_BUTTON}) {
			if (button.contains(x, y)) {
				return button;
			}
		}

		int slot = SlotGrid.slotIndexAt(BookLayout.SLOT_GRID.x(), BookLayout.SLOT_GRID.y(), x, y);

		if (slot >= 0) {
			// A grid slot's recessed area is 20 by 20 units at the slot's origin.
			return new Rect(SlotGrid.slotX(BookLayout.SLOT_GRID.x(), slot),
					SlotGrid.slotY(BookLayout.SLOT_GRID.y(), slot), 20, 20);
		}

		RecipeDetailPanel panel = getDetailPanel();
		return panel != null ? panel.hitBounds(x, y) : null;
	}

	@Override
	public boolean mouseClicked(double rawX, double rawY, int button) {
		double x = toBookX(rawX);
		double y = toBookY(rawY);

		// While a popup is open, it gets every click first.
		if (this.popup != null) {
			if (this.popup.contains(x, y)) {
				// The menu closes only when click reports a choice; clicks on headers or empty
				// space inside it are consumed and leave it open.
				if (this.popup.click(x, y)) {
					closePopup();
					this.playClickSound();
				}
				return true;
			}
			// A click outside the menu closes it and, unless it hit the menu's anchor, falls through to what was underneath.
			boolean overAnchor = this.popup.getAnchor().contains(x, y);
			closePopup();
			// Consuming a click on the anchor keeps it from falling through to openPopup, which
			// would reopen the menu that closePopup just cleared.
			if (overAnchor) {
				return true;
			}
		}

		// Records the pressed region for recessed drawing; mouseReleased clears it.
		GuiDraw.setPressedWidget(hitRegion(x, y));

		RecipeCategory clickedTab = TabBar.tabAt(state.category, x, y);
		if (clickedTab != null) {
			setCategory(clickedTab);
			return true;
		}

		if (BookLayout.SORT_BUTTON.contains(x, y)) {
			openPopup(PopupMode.SORT);
			return true;
		}

		if (BookLayout.FILTER_BUTTON.contains(x, y)) {
			// A right-click on the filter button clears both the mod and the process filters
			// instead of opening the menu.
			if (button == 1) {
				state.modId = null;
				state.process = null;
				state.page = 0;
				this.playClickSound();
			} else {
				openPopup(PopupMode.FILTER);
			}
			return true;
		}

		if (!state.query.isEmpty() && CataloguePanel.closeButtonBounds().contains(x, y)) {
			// setValue fires the responder, which empties state.query and resets the page.
			this.searchBox.setValue("");
			this.playClickSound();
			return true;
		}

		int filterRemoved = this.cataloguePanel.chipTargetAt(x, y);
		if (filterRemoved >= 0) {
			// Index 0 removes the mod filter; any other index removes the process filter.
			if (filterRemoved == 0) {
				state.modId = null;
			} else {
				state.process = null;
			}
			state.page = 0;
			this.playClickSound();
			return true;
		}

		if (BookLayout.SEARCH_BAR.contains(x, y)) {
			this.setFocused(this.searchBox);
			this.searchBox.setFocused(true);
			// Right-click clears the search text.
			if (button == 1) {
				this.searchBox.setValue("");
			}
			// Forwarded as a left click so the box places its cursor; the coordinates are in book
			// units, matching the box's bounds.
			this.searchBox.mouseClicked(x, y, 0);
			return true;
		}

		if (BookLayout.PREV_PAGE_BUTTON.contains(x, y)) {
			scrollPage(-1);
			return true;
		}
		
		if (BookLayout.NEXT_PAGE_BUTTON.contains(x, y)) {
			scrollPage(1);
			return true;
		}

		CatalogueEntry picked = entryAt(x, y);
			// Picking from the grid opens the recipe as a fresh subject, which clears the history.
			if (picked != null) {
				this.openRecipe(picked.item(), false);
				this.playClickSound();
				return true;
			}

		RecipeDetailPanel panel = getDetailPanel();

		if (panel != null) {
			RecipeDetailPanel.Action action = panel.click(x, y, this.favorites);

			if (action instanceof RecipeDetailPanel.OpenRecipe open) {
				// A jump from inside the panel pushes the current subject onto the history, so
				// Back can return to it.
				this.openRecipe(open.key(), true);
				this.playPageSound();
				return true;
			}

			if (action instanceof RecipeDetailPanel.BackAction) {
				this.goBack();
				return true;
			}

			if (action instanceof RecipeDetailPanel.SwitchAction) {
				// setDetailMode discards the panel and resets selection and scroll, so the next
				// access rebuilds the panel in the new mode.
				this.setDetailMode(panel.getMode());
				this.playClickSound();
				return true;
			}

			// Any other non-null action was handled inside the panel and needs only the sound
			// here.
			if (action != null) {
				this.playClickSound();
				return true;
			}
		} else {
			StackKey stackClicked = getOverviewPanel().slotAt(x, y);

			if (stackClicked != null) {
				this.openRecipe(stackClicked, false);
				this.playClickSound();
				return true;
			}
		}

		// A click on nothing else de-focuses the search box.
		this.searchBox.setFocused(false);
		// Returning false reports the click as unhandled.
		return false;
	}

	@Override
	public boolean mouseDragged(double rawX, double rawY, int button, double dragX, double dragY) {
		RecipeDetailPanel panel = getDetailPanel();

		// Only the vertical position matters to the drag, and it is converted to book units first.
		if (panel != null && panel.continueDrag(toBookY(rawY))) {
			return true;
		}

		return super.mouseDragged(rawX, rawY, button, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// Clears the pressed region set in mouseClicked and ends any panel drag, whichever button
		// was released.
		GuiDraw.setPressedWidget(null);

		RecipeDetailPanel panel = getDetailPanel();

		if (panel != null) {
			panel.stopDrag();
		}

		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	protected boolean handleScroll(double rawX, double rawY, double scrollY) {
		double x = toBookX(rawX);
		double y = toBookY(rawY);

		// An open menu owns the whole screen, so nothing behind it may scroll.
		if (this.popup != null) {
			if (this.popup.contains(x, y)) {
				this.popup.scroll(scrollY);
			}
			return true;
		}

		if (TabBar.tabAt(state.category, x, y) != null) {
			// A positive scroll (wheel up) moves to the previous category and a negative one to
			// the next; the same sign rule turns pages below.
			cycleCategory(scrollY > 0 ? -1 : 1);
			return true;
		}

		RecipeDetailPanel panel = getDetailPanel();

		// An opened recipe gets the scroll first while the cursor is over its area.
		if (panel != null && BookLayout.RIGHT_PAGE.contains(x, y) && panel.mouseScrolled(x, y, scrollY)) {
			return true;
		}

		// A scroll the panel did not consume turns pages only over the left page; elsewhere the
		// default handling applies.
		if (BookLayout.LEFT_PAGE.contains(x, y)) {
			scrollPage(scrollY > 0 ? -1 : 1);
			return true;
		}

		return this.defaultScroll(rawX, rawY, scrollY);
	}

	// Keyboard
	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Escape closes only the menu, not the book.
		if (popup != null && keyCode == InputConstants.KEY_ESCAPE) {
			this.closePopup();
			return true;
		}

		if (this.searchBox.isFocused()) {
			// Escape, Enter and Tab only leave the search box, rather than closing the book or
			// switching the detail mode.
			if (keyCode == InputConstants.KEY_ESCAPE || keyCode == InputConstants.KEY_RETURN
					|| keyCode == InputConstants.KEY_NUMPADENTER
					|| keyCode == InputConstants.KEY_TAB) {
				this.searchBox.setFocused(false);
				return true;
			}
			if (this.searchBox.keyPressed(keyCode, scanCode, modifiers)) {
				return true;
			}
			// The search box swallows the rest of the keyboard, so the game's own
			// keybinds cannot reach it whilst focus is in it.
			return true;
		}

		// "/" or Ctrl+F pulls the search box into focus from anywhere.
		if (keyCode == InputConstants.KEY_SLASH
				|| (keyCode == InputConstants.KEY_F && hasControlDown())) {
			this.closePopup();
			this.setFocused(this.searchBox);
			this.searchBox.setFocused(true);
			return true;
		}

		// Backspace steps back only when there is history; otherwise it falls through to the later
		// checks.
		if (keyCode == InputConstants.KEY_BACKSPACE && !state.history.isEmpty()) {
			this.goBack();
			return true;
		}

		if (keyCode == InputConstants.KEY_LEFT || keyCode == InputConstants.KEY_PAGEUP) {
			scrollPage(-1);
			return true;
		}

		if (keyCode == InputConstants.KEY_RIGHT || keyCode == InputConstants.KEY_PAGEDOWN) {
			scrollPage(1);
			return true;
		}

		// Up and Down cycle the tabs with wrap-around, matching the wheel over the tab bar.
		if (keyCode == InputConstants.KEY_UP || keyCode == InputConstants.KEY_DOWN) {
			cycleCategory(keyCode == InputConstants.KEY_UP ? -1 : 1);
			return true;
		}

		RecipeDetailPanel panel = getDetailPanel();

		if (panel != null && (keyCode == InputConstants.KEY_LBRACKET || keyCode == InputConstants.KEY_RBRACKET)) {
			// moveSelection reports whether the selection moved, so the sound plays only on a real
			// change; the key is consumed either way.
			if (panel.moveSelection(keyCode == InputConstants.KEY_LBRACKET ? -1 : 1)) {
				this.playClickSound();
			}
			return true;
		}

		// Tab reaches this point only while the search box is unfocused, because the search branch
		// above handles it first; here it toggles between RECIPES and USES.
		if (panel != null && keyCode == InputConstants.KEY_TAB) {
			if (panel.setMode(panel.getMode() == RecipeDetailPanel.LookupMode.RECIPES
					? RecipeDetailPanel.LookupMode.USES : RecipeDetailPanel.LookupMode.RECIPES)) {
				this.setDetailMode(panel.getMode());
				this.playClickSound();
			}
			return true;
		}

		// A key that FluidHelper.isInventoryKey accepts closes the book.
		if (this.minecraft != null && FluidHelper.isInventoryKey(keyCode, scanCode)) {
			this.onClose();
			return true;
		}

		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean charTyped(char character, int modifiers) {
		if (this.searchBox.isFocused()) {
			// Typed characters go to the box only while it has focus.
			return this.searchBox.charTyped(character, modifiers);
		}

		return super.charTyped(character, modifiers);
	}

	// Lifecycle
	@Override
	public void tick() {
		styleEditBox(this.searchBox);
		// The catalogue is ticked only while this screen is open.
		CatalogueLoader.getInstance().tick();
	}

	@Override
	public void added() {
		super.added();
		// Paired with onViewerClosed in removed.
		CatalogueLoader.getInstance().onViewerOpened();
	}

	@Override
	public void removed() {
		super.removed();
		CatalogueLoader.getInstance().onViewerClosed();
		this.favorites.flush();
		this.detailPanel = null;
		this.overviewPanel = null;
		this.results = List.of();
		// Clearing lastQuery forces the next queryResults call to search again, since a filter
		// never equals null; the panels are likewise rebuilt on their next access.
		this.lastQuery = null;
	}

	// Navigation
	private void setCategory(RecipeCategory category) {
		// The popup closes even when the chosen tab is already selected, and nothing else changes
		// in that case.
		this.closePopup();

		if (state.category == category) {
			return;
		}

		state.category = category;
		state.page = 0;
		this.playPageSound();
	}

	private void cycleCategory(int step) {
		RecipeCategory[] categories = RecipeCategory.values();
		// floorMod wraps in both directions; for example, with 6 categories, ordinal 0 and step -1
		// give 5, and ordinal 5 and step 1 give 0.
		int index = Math.floorMod(state.category.ordinal() + step, categories.length);
		setCategory(categories[index]);
	}

	private void scrollPage(int direction) {
		int totalPages = this.pageCount();
		// Clamped to 0 through totalPages - 1. At a boundary, next equals the current page and no
		// sound plays, as with page 0 and direction -1.
		int next = Math.max(0, Math.min(totalPages - 1, state.page + direction));

		if (next != state.page) {
			state.page = next;
			this.playPageSound();
		}
	}

	private void openRecipe(StackKey item, boolean fromJump) {
		// Reopening the open subject does nothing, so the history never gets a duplicate of it.
		if (item.equals(state.selected)) {
			return;
		}

		// A jump remembers the previous subject, while a direct open starts a new trail by
		// clearing the history.
		if (fromJump && state.selected != null) {
			state.history.push(state.selected);
		}

		if (!fromJump) {
			state.history.clear();
		}

		state.selected = item;
		// A new subject always opens in RECIPES mode with selection and scroll at zero.
		this.setDetailMode(RecipeDetailPanel.LookupMode.RECIPES);
		// The overview is discarded too, so it is rebuilt when the recipe is later closed.
		this.overviewPanel = null;

		if (item.isItem()) {
			this.favorites.recordRecent(item.id());
		}
	}

	private void setDetailMode(RecipeDetailPanel.LookupMode mode) {
		state.lookupMode = mode;
		state.detailIndex = 0;
		state.detailScroll = 0;
		// Setting the panel to null makes getDetailPanel rebuild it with the new mode, index and
		// scroll.
		this.detailPanel = null;
	}

	private void goBack() {
		if (state.history.isEmpty()) {
			return;
		}

		// ArrayDeque push and pop both work at the head, so pop returns the most recently pushed
		// subject.
		state.selected = state.history.pop();
		this.setDetailMode(RecipeDetailPanel.LookupMode.RECIPES);
		this.playPageSound();
	}

	// Audio
	private void playClickSound() {
		// The click sound always plays; only the page-turn sound depends on the config.
		Minecraft.getInstance().getSoundManager()
				.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.4f, 0.25f));
	}

	private void playPageSound() {
		if (ModConfigs.INTERFACE.playPageSounds.get()) {
			Minecraft.getInstance().getSoundManager()
					.play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
		}
	}

	// Public API
	/**
	 * Whether the open recipe panel is finished. Always {@code true} when no
	 * recipe is open.
	 */
	public boolean isDetailFinished() {
		// Builds the panel if needed, so calling this right after a new selection forces its
		// construction.
		RecipeDetailPanel panel = getDetailPanel();
		return panel == null || panel.fitsLayout();
	}

	public void openRecipeDirect(StackKey item) {
		this.openRecipe(item, false);
	}

	/**
	 * Opens the item as a jump, pushing the current subject onto the history.
	 */
	public void pushRecipe(StackKey item) {
		this.openRecipe(item, true);
	}

	/**
	 * Unlike setCategory, this switches even to the current tab and plays no sound.
	 */
	public void selectCategory(RecipeCategory category) {
		this.closePopup();
		state.category = category;
		state.page = 0;
	}

	public void setPage(int page) {
		// Not clamped here; the next render brings it into the valid range.
		state.page = page;
	}

	public void scrollDetail(int delta) {
		RecipeDetailPanel panel = getDetailPanel();
		if (panel != null) {
			panel.moveSelection(delta);
		}
	}

	public void openFilterMenu() {
		// Closing first keeps openPopup's toggle check from closing an already open filter menu,
		// so the call always leaves the menu open.
		this.closePopup();
		this.openPopup(PopupMode.FILTER);
	}

	public void openSortMenu() {
		this.closePopup();
		this.openPopup(PopupMode.SORT);
	}

	public void setUsesMode(boolean uses) {
		RecipeDetailPanel panel = getDetailPanel();
		if (panel == null) {
			return;
		}
		panel.setMode(uses
				? RecipeDetailPanel.LookupMode.USES
				: RecipeDetailPanel.LookupMode.RECIPES);
		// State takes the panel's resulting mode, so the current mode stays if setMode refused the
		// change; either way the panel is discarded and rebuilt with selection and scroll reset.
		this.setDetailMode(panel.getMode());
	}

	public void clearDetail() {
		// With no selection, the right page shows the overview from the next frame on.
		state.selected = null;
		state.history.clear();
		this.detailPanel = null;
	}

	public void dismissPopup() {
		this.closePopup();
	}

	public void setSearchText(String text) {
		// Goes through the responder, so the query is stored and the page reset just as when
		// typing.
		this.searchBox.setValue(text);
	}

	/** The filtered result set, in display order. */
	public List<CatalogueEntry> getResults() {
		// May run a fresh search if any cache input changed since the last call.
		return queryResults();
	}

	public BookLayout.BookTransform getTransform() {
		return transform;
	}
}
