/*
 * Drives the cookbook screen through one game session started once, with five food mods and five
 * extra catalogue items. Assertions read the session's screen report, whose lines hold kind, x, y
 * and value. Input goes in as command strings through game.act or game.run. Direct calls on the
 * screen go through api, which runs them on the client thread. Every test shares the session, so
 * reset reopens the book and clears popup, bookmark, search, detail and filters, and tests that
 * change the sort or the config set them back. The helpers split the report at x 240 into the left
 * page, which holds the grid, and the right page, which holds the detail or the overview.
 */
package com.ralnotia.lunchtimecookbook.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.ralnotia.lunchtimecookbook.GameSession;
import com.ralnotia.lunchtimecookbook.catalogue.BookLayout;
import com.ralnotia.lunchtimecookbook.catalogue.CatalogueEntry;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeBookScreen;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeCategory;
import com.ralnotia.lunchtimecookbook.catalogue.StackKey;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J8-J21, J41: the cookbook screen, played on one game with the five food mods and the book open. */
class BookScreenTest {

    /**
     * reset looks for this report line to decide whether the book is still open.
     */
    private static final String OPEN = "screen " + RecipeBookScreen.class.getName();
    /**
     * The report contains this line only when an action really changes the page or entry, which
     * lets tests tell a turn from a clamped click.
     */
    private static final String PAGE_TURN = "sound minecraft:item.book.page_turn";

    @TempDir
    static Path dir;
    /**
     * One session serves all tests, which is why reset and the explicit restores exist.
     */
    private static GameSession game;

    @BeforeAll
    static void openBook() throws Exception {
        System.setProperty("standin.mods", "farmersdelight,brewinandchewin,kaleidoscope_cookery,kaleidoscope_tavern,create");
        game = GameSession.start(dir);
        // The five listed items join the catalogue on top of the mods' entries, before the book is
        // first opened.
        game.run("config lunchtimecookbook-common filters.includedAdditionalItemIds"
                + " [\"minecraft:stick\",\"minecraft:bowl\",\"minecraft:paper\",\"minecraft:book\",\"minecraft:stone\"]",
                "give lunchtimecookbook:cookbook", "use");
        // "Page 1/2" at 48 slots per page means the catalogue holds between 49 and 96 entries at
        // the start.
        game.screenUntil(s -> s.contains("text 130 213 Page 1/2"));
    }

    @AfterAll
    static void quit() throws Exception {
        game.close();
    }

    @BeforeEach
    void reset() throws Exception {
        // Some tests end with the book closed by Esc or E, so using the cookbook reopens it.
        if (!game.screen().contains(OPEN)) {
            game.run("use");
        }
        // dismissPopup runs first so that no popup is left over the reset bookmark, search or
        // detail.
        api(s -> {
            s.dismissPopup();
            s.selectCategory(RecipeCategory.ALL);
            s.setSearchText("");
            s.clearDetail();
            return null;
        });
        // Enter takes focus off the search box. Right-clicking the filter button clears the mod
        // and process filters, as modAndProcessFiltersNarrowTheGrid shows.
        game.run("key ENTER", "click 215 64 right");
    }

    /** J8: Esc closes the book and saves the favourites file; using the cookbook again restores bookmark, search, item and recipe. */
    @Test
    void reopeningRestoresWhereYouWere() throws Exception {
        // Clicking 33 118 selects Baking & Desserts, and 77 86 opens the first grid slot, bread.
        // Tab switches to Uses, and ] moves to the second of three.
        final List<String> before = game.act("click 33 118", "key SLASH", "type bread", "key ENTER", "click 77 86", "key TAB", "key RIGHT_BRACKET");
        assertTrue(texts(before, 240, 480).contains("2/3"));
        final Path favourites = dir.resolve("config/lunchtimecookbook-favorites.json");
        // Deleting the file first proves that the Esc below writes it.
        Files.deleteIfExists(favourites);
        assertTrue(game.act("key ESCAPE").contains("screen none"));
        assertTrue(Files.readString(favourites).contains("\"recent\":[\"minecraft:bread\""));
        final List<String> reopened = game.act("use");
        // Text 83 60 is the restored search box content.
        assertTrue(reopened.containsAll(List.of("item 272 39 minecraft:bread", "text 83 60 bread")));
        assertTrue(texts(reopened, 0, 240).contains("Baking & Desserts") && texts(reopened, 240, 480).contains("2/3"));
    }

    /** J9: bookmarks switch by click, by the wheel over the tabs and by Up/Down, wrapping; the tab tooltip counts entries. */
    @Test
    void bookmarksSwitchByClickWheelAndKeys() {
        // The pointer stays on the tab after the click, so its tooltip is drawn too; its count
        // matches the grid only while Meals fits on one page.
        final List<String> meals = game.act("click 33 68");
        assertTrue(texts(meals, 0, 240).contains("Meals") && meals.contains(PAGE_TURN));
        assertEquals(List.of("Meals", grid(meals).size() + " entries"), drawn(meals, "tooltip", 0, 480));
        // A downward wheel step over the tabs (-1) moves to the next bookmark.
        assertTrue(texts(game.act("scroll 33 68 -1"), 0, 240).contains("Snacks"));
        assertTrue(texts(game.act("key UP", "key UP"), 0, 240).contains("All"));
        assertTrue(texts(game.act("key UP"), 0, 240).contains("Favourites"));
        assertTrue(texts(game.act("key DOWN"), 0, 240).contains("All"));
    }

    /** J10: "/" focuses the search; words, @mod and #tag filter the grid; Esc and Tab leave the box; a right-click or the star clears it. */
    @Test
    void searchFiltersByWordModAndTag() {
        // The box must still read exactly "bread": the E key is neither typed in nor closes the
        // book, and the x typed after Escape does not reach the box.
        final List<String> bread = game.act("key SLASH", "type bread", "key E", "key ESCAPE", "type x");
        assertTrue(bread.contains(OPEN) && texts(bread, 0, 240).contains("bread"));
        // Default A-Z order by display name: Bread, Bread Slice, Chocolate Bread.
        assertEquals(List.of("minecraft:bread", "kaleidoscope_cookery:bread_slice", "create:chocolate_bread"), grid(bread));
        // A right-click on the search box at 100 64 empties it before each new query.
        final List<String> kaleidoscope = grid(game.act("click 100 64 right", "type @kaleidoscope"));
        assertTrue(kaleidoscope.contains("kaleidoscope_tavern:grape") && kaleidoscope.contains("kaleidoscope_cookery:flour"));
        assertTrue(kaleidoscope.stream().allMatch(id -> id.startsWith("kaleidoscope_")));
        assertEquals(List.of("minecraft:bread"), grid(game.act("click 100 64 right", "type #c:foods/bread")));
        final List<String> none = game.act("click 100 64 right", "type zzz");
        assertTrue(grid(none).isEmpty() && texts(none, 0, 240).contains("Nothing matches the"));
        // 197 64 is the star that clears the search, and Tab leaves the box, so the placeholder
        // shows and the grid fills a whole page of 48 again.
        final List<String> cleared = game.act("click 197 64", "key TAB");
        assertTrue(texts(cleared, 0, 240).contains("Search @mod #tag"));
        assertEquals(48, grid(cleared).size());
    }

    /** J11: the filter popup sets a mod (its own namespace only) or, on Preparation only, a process; chips and a right-click remove them. */
    @Test
    void modAndProcessFiltersNarrowTheGrid() {
        final List<String> mods = game.act("click 215 64");
        assertTrue(texts(mods, 0, 240).containsAll(List.of("Mod", "All mods", "Create", "Minecraft")));
        // Process is offered only on the Preparation bookmark, and the book opens on All.
        assertFalse(texts(mods, 0, 240).contains("Process"));
        final List<String> cookery = game.act(click(mods, "Kaleidoscope Cookery"));
        assertTrue(grid(cookery).stream().allMatch(id -> id.startsWith("kaleidoscope_cookery:")));
        // Choosing the selected mod again removes that filter.
        assertEquals(48, grid(game.act(click(cookery, "Kaleidoscope Cookery"))).size());
        // 33 193 is Preparation, where the popup gains the Process section.
        final List<String> processes = game.act("click 33 193", "click 215 64");
        assertTrue(texts(processes, 0, 240).containsAll(List.of("Process", "All processes", "Cutting", "Milling", "Machines")));
        final List<String> milling = game.act(click(processes, "Milling"));
        assertEquals(List.of("kaleidoscope_cookery:flour"), grid(milling));
        assertTrue(texts(milling, 0, 240).contains("Milling"));
        // Switching to All drops the process chip and filter there, yet Preparation keeps it, as
        // the next grid of only flour shows.
        final List<String> all = game.act("click 33 43");
        assertEquals(48, grid(all).size());
        assertFalse(texts(all, 0, 240).contains("Milling"));
        assertEquals(List.of("kaleidoscope_cookery:flour"), grid(game.act("click 33 193")));
        // Clicking the chip removes the filter, which leaves Preparation's two entries.
        assertEquals(2, grid(game.act(click(milling, "Milling"))).size());
        // The coordinates from the earlier popup are reused because the popup opens in the same
        // place; the final right-click on the filter button resets both filters.
        final List<String> cleared = game.act("click 215 64", click(processes, "Milling"), "click 215 64 right");
        assertEquals(2, grid(cleared).size());
        assertEquals(List.of("Filter", "Mod: All mods", "Process: All processes"), drawn(cleared, "tooltip", 0, 480));
    }

    /** J12: the sort popup re-sorts the grid; its button toggles the popup and its tooltip names the order. */
    @Test
    void sortPopupReordersTheGrid() {
        // Searching first narrows the grid to the three breads, so the whole order can be
        // compared.
        game.run("key SLASH", "type bread", "key ENTER");
        final List<String> popup = game.act("click 233 64");
        assertTrue(texts(popup, 0, 240).containsAll(List.of("Sort by", "Name (A-Z)", "Name (Z-A)", "Nutrition", "Saturation", "Number of recipes", "Mod")));
        assertFalse(texts(game.act("click 233 64"), 0, 240).contains("Sort by"));
        // Z-A by name reverses the A-Z list: Chocolate Bread, Bread Slice, Bread.
        assertEquals(List.of("create:chocolate_bread", "kaleidoscope_cookery:bread_slice", "minecraft:bread"),
                grid(game.act("click 233 64", click(popup, "Name (Z-A)"))));
        // Opening and then closing leaves the pointer on the button, so only its tooltip is left
        // to check.
        assertTrue(drawn(game.act("click 233 64", "click 233 64"), "tooltip", 0, 480).contains("Sort: Name (Z-A)"));
        // A-Z is restored because later tests in the shared session expect the default order.
        assertEquals(List.of("minecraft:bread", "kaleidoscope_cookery:bread_slice", "create:chocolate_bread"),
                grid(game.act("click 233 64", click(popup, "Name (A-Z)"))));
    }

    /** J13: footer buttons, arrow and page keys and the wheel turn the 48-slot pages, clamped at the ends and every frame. */
    @Test
    void pagesTurnAndStayInRange() throws Exception {
        final List<String> first = game.screen();
        assertEquals(48, grid(first).size());
        final List<String> next = game.act("click 233 218");
        assertTrue(next.contains("text 130 213 Page 2/2") && next.contains(PAGE_TURN));
        // The two pages share no entry.
        assertTrue(grid(next).stream().noneMatch(grid(first)::contains));
        final List<String> end = game.act("click 233 218");
        // A second click at the last page stays on 2/2 and plays no page-turn sound.
        assertTrue(end.contains("text 130 213 Page 2/2") && !end.contains(PAGE_TURN));
        assertTrue(game.act("click 75 218").contains("text 130 213 Page 1/2"));
        assertTrue(game.act("key RIGHT").contains("text 130 213 Page 2/2"));
        assertTrue(game.act("key PAGE_UP").contains("text 130 213 Page 1/2"));
        assertTrue(game.act("key PAGE_DOWN").contains("text 130 213 Page 2/2"));
        assertTrue(game.act("key LEFT").contains("text 130 213 Page 1/2"));
        // A downward wheel step turns forward, and an upward step turns back.
        assertTrue(game.act("scroll 150 150 -1").contains("text 130 213 Page 2/2"));
        assertTrue(game.act("scroll 150 150 1").contains("text 130 213 Page 1/2"));
        api(s -> {
            // Page 9 is beyond the last page, so the screen clamps it to 2/2.
            s.setPage(9);
            return null;
        });
        assertTrue(game.screen().contains("text 130 213 Page 2/2"));
    }

    /** J14: the detail header's toggle marks the item's slot, lists it on Favourites and is saved on close; toggling off empties the tab. */
    @Test
    void favouriteIsMarkedListedAndSaved() throws Exception {
        // 433 42 toggles the favourite for the open bread. Scrolling by zero at 470 262 moves the
        // pointer off the grid before the screenshot is taken.
        game.run("key SLASH", "type bread", "key ENTER", "click 77 86", "click 433 42", "click 99 86", "scroll 470 262 0", "screenshot fav.png");
        final BufferedImage shot = ImageIO.read(dir.resolve("screenshots/fav.png").toFile());
        final int marker = ImageIO.read(RecipeBookScreen.class.getResource("/assets/lunchtimecookbook/textures/gui/slots/slots.png")).getRGB(126, 0);
        // The screenshot is at twice GUI scale, as in the tooltip test. Bread's slot must show the
        // marker colour taken from slots.png at 126 0, and the spot 88 pixels further along the
        // row must not.
        assertEquals(marker, shot.getRGB(166, 150));
        assertNotEquals(marker, shot.getRGB(254, 150));
        // After the search is cleared, 33 218 selects Favourites, which lists only bread.
        assertEquals(List.of("minecraft:bread"), grid(game.act("click 100 64 right", "key ENTER", "click 33 218")));
        game.run("key ESCAPE");
        assertTrue(Files.readString(dir.resolve("config/lunchtimecookbook-favorites.json")).contains("\"favorites\":[\"minecraft:bread\"]"));
        // The reopened book is still on Favourites, so toggling bread off leaves that tab empty.
        final List<String> none = game.act("use", "click 77 86", "click 433 42");
        assertTrue(grid(none).isEmpty() && texts(none, 0, 240).stream().anyMatch(t -> t.startsWith("No favourites yet.")));
    }

    /** J15: with no item open the overview shows the live stats and the recently viewed items, which open on a click. */
    @Test
    void overviewListsRecentItems() throws Exception {
        game.run("key SLASH", "type cookie", "key ENTER", "click 77 86");
        // Clearing the detail through the API shows the overview without leaving the book.
        api(s -> {
            s.clearDetail();
            return null;
        });
        final List<String> overview = game.screen();
        assertTrue(texts(overview, 240, 480).contains("Recently viewed"));
        assertTrue(texts(overview, 240, 480).stream().anyMatch(t -> t.matches("\\d+ entries and \\d+ recipes are")));
        // The item viewed last is the first recent icon on the right page.
        assertEquals("minecraft:cookie", drawn(overview, "item", 240, 480).get(0));
        // fromX 240 makes click pick the cookie in the recent list rather than any left-page
        // match.
        assertTrue(game.act(click(overview, "minecraft:cookie", 240)).contains("item 272 39 minecraft:cookie"));
    }

    /** J16: opening bread from the grid shows its header, its stats card and the crafting-table card of three wheat. */
    @Test
    void breadShowsHeaderStatsAndCraftingCard() {
        final List<String> bread = game.act("key SLASH", "type bread", "key ENTER", "click 77 86");
        assertTrue(texts(bread, 240, 480).containsAll(List.of("Bread", "Minecraft", "5", "hunger", "6.0", "saturation",
                "Recipes (1)", "Crafting Table", "You will need", "3 × Wheat")));
        // Drawing order: header icon, station icon, three ingredient slots, then the result.
        assertEquals(List.of("minecraft:bread", "minecraft:crafting_table", "minecraft:wheat", "minecraft:wheat", "minecraft:wheat",
                "minecraft:bread"), drawn(bread, "item", 240, 480));
        // The three wheat slots sit 22 apart on one row.
        assertTrue(bread.containsAll(List.of("item 290 146 minecraft:wheat", "item 312 146 minecraft:wheat", "item 334 146 minecraft:wheat")));
    }

    /** J17: Tab switches wheat to its Uses, [ and ] step through them with wrap, one makes bread; the empty Recipes tab cannot be chosen. */
    @Test
    void wheatUsesListBread() {
        final List<String> wheat = game.act("key SLASH", "type wheat", "key ENTER", "click 77 86");
        assertTrue(texts(wheat, 240, 480).containsAll(List.of("Recipes (0)", "No known recipe makes")));
        final List<String> uses = game.act("key TAB");
        // substring(2) drops "1/" and keeps the total; for "1/7" total is "7".
        final String total = texts(uses, 240, 480).stream().filter(t -> t.matches("1/\\d+")).findFirst().orElseThrow().substring(2);
        // Stepping back from the first use wraps to the last.
        assertTrue(texts(game.act("key LEFT_BRACKET"), 240, 480).contains(total + "/" + total));
        assertTrue(texts(game.act("key RIGHT_BRACKET"), 240, 480).contains("1/" + total));
        // The empty Recipes tab cannot be chosen, so the click leaves Uses at its first entry.
        assertTrue(texts(game.act(click(wheat, "Recipes (0)")), 240, 480).contains("1/" + total));
        boolean bread = false;
        // At most total steps are taken, which covers every use once before the assertion.
        for (int i = 0; i < Integer.parseInt(total) && !bread; i++) {
            bread = drawn(game.act("key RIGHT_BRACKET"), "item", 240, 480).contains("minecraft:bread");
        }
        assertTrue(bread);
    }

    /** J18: a wheat slot in bread's card opens wheat, whose back button names bread; Backspace goes back. */
    @Test
    void linkedRecipeOpensAndBackReturns() {
        final List<String> bread = game.act("key SLASH", "type bread", "key ENTER", "click 77 86");
        // After the wheat slot is clicked, the zero scroll moves the pointer to the back button so
        // that its tooltip is drawn.
        final List<String> wheat = game.act(click(bread, "minecraft:wheat", 240), "scroll 414 42 0");
        assertTrue(wheat.contains("item 272 39 minecraft:wheat") && texts(wheat, 240, 480).contains("No known recipe makes"));
        assertEquals(List.of("Back to Bread", "Backspace"), drawn(wheat, "tooltip", 0, 480));
        final List<String> back = game.act("key BACKSPACE");
        assertTrue(back.contains("item 272 39 minecraft:bread") && back.contains(PAGE_TURN));
    }

    /** J19: Esc closes an open popup before the book, Ctrl+F focuses the search and closes a popup, the inventory key closes the book. */
    @Test
    void escapeCtrlFAndInventoryKey() {
        // With the sort popup open, Escape closes only the popup and the book stays open.
        final List<String> escaped = game.act("click 233 64", "key ESCAPE");
        assertTrue(escaped.contains(OPEN) && !texts(escaped, 0, 240).contains("Sort by"));
        // Ctrl+F both closes the popup and focuses the search, so the typed text goes into the
        // box.
        final List<String> found = game.act("click 233 64", "key ctrl+F", "type cake", "key ENTER");
        assertEquals(List.of("minecraft:cake"), grid(found));
        assertFalse(texts(found, 0, 240).contains("Sort by"));
        // E closes the book once the search is no longer focused.
        assertTrue(game.act("key E").contains("screen none"));
    }

    /** J20: the public API switches bookmark, search, item, mode and popups, and reports the results, the fit and the transform. */
    @Test
    void publicApiDrivesTheScreen() throws Exception {
        // An exact record match: scale 1 with offsets 17 and 19.
        assertEquals(new BookLayout.BookTransform(1f, 17f, 19f), api(RecipeBookScreen::getTransform));
        api(s -> {
            s.selectCategory(RecipeCategory.DRINKS);
            s.setSearchText("milk");
            s.openRecipeDirect(StackKey.item("minecraft:bread"));
            s.setUsesMode(true);
            s.openSortMenu();
            return null;
        });
        final List<String> driven = game.screen();
        assertTrue(texts(driven, 0, 240).containsAll(List.of("Drinks", "Sort by")));
        // Uses mode shows bread's first use of three.
        assertTrue(driven.contains("item 272 39 minecraft:bread") && texts(driven, 240, 480).contains("1/3"));
        // The results follow the Drinks bookmark and the search "milk", not the detail opened
        // directly.
        assertEquals(List.of("minecraft:milk_bucket"), api(s -> s.getResults().stream().map(e -> e.id().toString()).toList()));
        // isDetailFinished must already be true here, one tick after the direct open.
        assertTrue(api(RecipeBookScreen::isDetailFinished));
        api(s -> {
            s.openFilterMenu();
            return null;
        });
        assertTrue(texts(game.screen(), 0, 240).contains("All mods"));
        api(s -> {
            s.dismissPopup();
            s.clearDetail();
            return null;
        });
        final List<String> overview = game.screen();
        assertFalse(texts(overview, 0, 240).contains("All mods"));
        // With no item open, the right page shows the overview titled with the mod's name.
        assertTrue(texts(overview, 240, 480).contains("Lunchtime Cookbook"));
    }

    /** J21, J41: tooltips take the cookbook's colours while the book is open and keep their defaults once it is closed. */
    @Test
    void tooltipsTakeCookbookColoursOnlyWhileOpen() throws Exception {
        // The pointer rests on the Meals tab, so the screenshot holds a tooltip whose position the
        // report gives.
        final List<String> hovered = game.act("click 33 68", "screenshot tip.png");
        final String[] tip = hovered.stream().filter(l -> l.startsWith("tooltip ")).findFirst().orElseThrow().split(" ");
        final int x = Integer.parseInt(tip[1]);
        final int y = Integer.parseInt(tip[2]);
        final BufferedImage shot = ImageIO.read(dir.resolve("screenshots/tip.png").toFile());
        // Pixel coordinates are doubled for the screenshot scale. Sampling 3 above and 22 below
        // the tooltip's y reads its two border colours, and the mask drops alpha.
        assertEquals(0xC8955E, shot.getRGB(2 * x, 2 * (y - 3)) & 0xFFFFFF);
        assertEquals(0x7A5230, shot.getRGB(2 * x, 2 * (y + 22)) & 0xFFFFFF);
        game.run("key ESCAPE");
        // The book is closed, so posting the event straight on the bus must return the three
        // colours unchanged.
        final RenderTooltipEvent.Color closed = NeoForge.EVENT_BUS.post(
                new RenderTooltipEvent.Color(ItemStack.EMPTY, null, 0, 0, null, 0xF0100010, 0x505000FF, 0x5028007F));
        assertEquals(List.of(0xF0100010, 0x505000FF, 0x5028007F), List.of(closed.getBackgroundStart(), closed.getBorderStart(), closed.getBorderEnd()));
    }

    /** J10 rules: terms of every kind must all match, a word also matches the id, @ matches the mod's display name, case is ignored. */
    @Test
    void searchTermsCombineAsAnd() throws Exception {
        // Each term must match: the word bread and the mod Create together leave one entry.
        assertEquals(List.of("create:chocolate_bread"), search("bread @create"));
        // The tag term and the word, in upper case, both match plain bread.
        assertEquals(List.of("minecraft:bread"), search("#foods/bread BREAD"));
        // Both terms match entries, but no single entry matches both, so nothing is left.
        assertEquals(List.of(), search("@create #foods/bread"));
        // A word with a colon matches against item ids.
        assertEquals(List.of("kaleidoscope_cookery:tomato", "kaleidoscope_cookery:tomato_beef_soup"), search("cookery:tomato"));
        final List<String> delight = search("@delight");
        // "@delight" matches part of a mod's display name, not its id namespace.
        assertTrue(!delight.isEmpty() && delight.stream().allMatch(id -> id.startsWith("farmersdelight:")));
    }

    /** J8, J12 rule: with rememberLastPage off, reopening forgets bookmark, search and item but keeps the chosen sort. */
    @Test
    void forgettingTheLastPageKeepsTheSort() {
        // The popup's coordinates are captured first and reused for both sort choices.
        final List<String> popup = game.act("click 233 64");
        game.run("config lunchtimecookbook-client interface.rememberLastPage false", click(popup, "Name (Z-A)"),
                "click 33 68", "key SLASH", "type stew", "key ENTER", "click 77 86", "key ESCAPE", "use");
        final List<String> reopened = game.screen();
        // The sort and the config are restored before asserting, so a failure does not leave them
        // changed for later tests.
        game.run("click 233 64", click(popup, "Name (A-Z)"), "config lunchtimecookbook-client interface.rememberLastPage true");
        assertTrue(texts(reopened, 0, 240).containsAll(List.of("All", "Search @mod #tag")));
        assertTrue(texts(reopened, 240, 480).contains("Lunchtime Cookbook"));
        // Wheat first in the whole catalogue shows that Z-A survived the reopen while the
        // bookmark, search and item were reset.
        assertEquals("minecraft:wheat", grid(reopened).get(0));
    }

    /**
     * Sets the search through the API and returns the result ids in grid order.
     */
    private static List<String> search(final String text) throws Exception {
        return api(s -> {
            s.setSearchText(text);
            return s.getResults().stream().map(CatalogueEntry::id).map(Object::toString).toList();
        });
    }

    /**
     * Screen methods run on the client thread: execute queues the call, and a single tick lets the
     * session run it. A thrown RuntimeException, including a failed cast when the book is not
     * open, surfaces from get, which waits at most ten seconds.
     */
    private static <T> T api(final Function<RecipeBookScreen, T> call) throws Exception {
        final CompletableFuture<T> result = new CompletableFuture<>();
        Minecraft.getInstance().execute(() -> {
            try {
                result.complete(call.apply((RecipeBookScreen) Minecraft.getInstance().screen));
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
        });
        game.run("tick 1");
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * The split at four keeps a value containing spaces whole, and only lines with fromX ≤ x < toX
     * are kept.
     */
    private static List<String> drawn(final List<String> screen, final String kind, final int fromX, final int toX) {
        return screen.stream().filter(l -> l.startsWith(kind + " ")).map(l -> l.split(" ", 4))
                .filter(p -> Integer.parseInt(p[1]) >= fromX && Integer.parseInt(p[1]) < toX).map(p -> p[3]).toList();
    }

    private static List<String> texts(final List<String> screen, final int fromX, final int toX) {
        return drawn(screen, "text", fromX, toX);
    }

    /**
     * The grid is every item drawn on the left page, in drawing order.
     */
    private static List<String> grid(final List<String> screen) {
        return drawn(screen, "item", 0, 240);
    }

    private static String click(final List<String> screen, final String text) {
        return click(screen, text, 0);
    }

    /**
     * The first text or item line whose whole value matches at x ≥ fromX is chosen, and the click
     * lands 4 pixels inside its drawn position.
     */
    private static String click(final List<String> screen, final String value, final int fromX) {
        final String[] p = screen.stream().map(l -> l.split(" ", 4))
                .filter(q -> q.length == 4 && q[3].equals(value) && (q[0].equals("text") || q[0].equals("item")) && Integer.parseInt(q[1]) >= fromX)
                .findFirst().orElseThrow(() -> new AssertionError(value + " not drawn"));
        return "click " + (Integer.parseInt(p[1]) + 4) + " " + (Integer.parseInt(p[2]) + 4);
    }
}
