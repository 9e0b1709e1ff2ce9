/*
 * Drives an in-game test run as a state machine that advances once per client tick. `phase` picks
 * the step, and `waitTicks` skips ticks so screens, the integrated server and the window can
 * settle between steps. The run waits for the catalogue and runs the catalogue checks, then the
 * server-side placement and interaction tests and the stand tour, then the probe and category
 * screenshots and the GUI tour, and finally writes the report. Every check appends a PASS or FAIL
 * line to `log` and counts failures. Lines produced on the server thread go through `results` and
 * are copied into `log` on the client thread.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Opt-in in-game self-test.
 *
 * <p>Enabled with {@code -Dlunchtimecookbook.selftest=default} (or a comma separated item
 * list) in a development environment; {@code -Dlunchtimecookbook.selftest.production=true}
 * additionally permits it outside one.  Once the catalogue is ready it runs the catalogue
 * checks, the block and item interaction tests, the stand tour, the probe and category
 * screenshots and a GUI tour, then writes {@code cookbook-selftest/report.txt} inside the
 * game directory.  {@code -Dlunchtimecookbook.selftest.exit=true} stops the game once the
 * report is written.
 */
public final class SelfTest {

    /** The value of the system property that switches the harness on and names the items to probe. */
    private static final String SELFTEST_PROPERTY = System.getProperty("lunchtimecookbook.selftest", "");

    /**
     * Whether the harness is enabled: the property must be set, and the game must run in a
     * development environment unless {@code lunchtimecookbook.selftest.production} is set.
     */
    public static final boolean ENABLED = !SELFTEST_PROPERTY.isBlank()
            && (Mods.isDevelopment()
                || Boolean.getBoolean("lunchtimecookbook.selftest.production"));

    /** Items probed when the property is {@code default} or {@code true}. */
    private static final List<String> DEFAULT_PROBE_ITEMS = List.of(
            "minecraft:bread",
            "minecraft:cake",
            "minecraft:mushroom_stew",
            "minecraft:pumpkin_pie",
            "minecraft:cookie",
            "minecraft:honey_bottle",
            "minecraft:cooked_beef",
            "minecraft:sugar"
    );

    /**
     * The current step: 0 wait for the catalogue and run the checks, 1 open the book,
     * 2 open the next probe item, 3 capture it, 4 select the next category, 5 finish,
     * 6 log and capture the selected category, 10 set up the integrated server tests,
     * 11 collect their results and use the placed stand, 12 check the stand opened the book,
     * 13 check and use the portable cookbook, 14 check it and the creative tab, 20 run the
     * next GUI tour step, 21 check and capture it, 30 run the stand tour, 99 done.
     */
    private static int phase = 0;
    /**
     * Number of upcoming ticks to skip before the current phase runs again; each phase sets it to
     * give the game time to react to what the phase just did.
     */
    private static int waitTicks = 0;

    /**
     * Position in `probeIds` for the probe capture loop (phases 2 and 3); it only grows, and phase
     * 2 moves on to the categories once it reaches the list size.
     */
    private static int probeIndex = 0;
    /**
     * Position in `RecipeCategory.values()` for the category loop (phases 4 and 6); phase 6
     * advances it after each capture.
     */
    private static int categoryIndex = 0;

    /**
     * Ticks counted since a world and player exist; skipped ticks are counted too, because the
     * counter is updated before `waitTicks` is checked. Phase 0 uses it for its 100-tick start
     * delay, its 40-tick rebuild nudge and its 6000-tick timeout.
     */
    private static int tickCount = 0;
    /** How often the book was found closed and had to be reopened. */
    private static int reopenAttempts = 0;

    /** Where the stand test placed its block, for interacting with it afterwards. */
    private static BlockPos standPos;

    /** The stand tour, created the first time it runs. */
    private static StandTestSequence standTour;

    /** Pass/fail lines written by the integrated server thread. */
    private static final List<String> results =
            Collections.synchronizedList(new ArrayList<String>());

    /**
     * The report lines in order. It is only touched on the client thread, and `finish` writes it
     * out as report.txt.
     */
    private static final List<String> log = new ArrayList<>();
    /**
     * Number of FAIL lines so far, from `check`, `fail` and the server results copied in phase 11;
     * `finish` turns it into the RESULT line.
     */
    private static int failures = 0;

    /**
     * Item ids to probe, null until `runChecks` fills it. The probe phases, the category phase and
     * `buildTour` index it, so they must run after phase 0.
     */
    private static List<String> probeIds;

    /**
     * The GUI tour steps, built lazily on the first phase 20 tick that finds the book open.
     * Building it also records the GUI scale to restore afterwards.
     */
    private static List<TourStep> guiTour;
    /**
     * Index of the tour step being run. Phase 21 advances it, and phase 20 ends the tour when it
     * reaches the list size.
     */
    private static int tourIndex;
    /**
     * The player's GUI scale when the tour was built. Phase 20 restores it once all steps are
     * done, because the scale steps change it.
     */
    private static int savedGuiScale;

    /**
     * Static holder only; never instantiated.
     */
    private SelfTest() {}

    /** Called once per client tick; cheap no-op when the harness is not enabled. */
    public static void tick() {
        // Reads a static final flag, so a disabled harness returns before touching the client.
        if (!ENABLED) return;
        var mc = Minecraft.getInstance();
        // Nothing runs without a loaded world and player; these ticks do not count towards
        // `tickCount`.
        if (mc.level == null || mc.player == null) return;

        // Counted before the wait check, so waiting ticks still advance the phase 0 timers.
        tickCount++;
        // A wait consumes one tick and skips the phase entirely. For example, `waitTicks = 20`
        // delays the next phase run by 20 ticks.
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        switch (phase) {
            case 0 -> {
                // Wait for the catalogue; the build is nudged every 40 ticks.
                var catalogue = CatalogueLoader.getInstance();
                // Ticks 40, 80, 120 and so on ask the catalogue to build if it is not built yet,
                // so a build that was never started still happens.
                if (tickCount % 40 == 0) catalogue.ensureBuilt();

                // Run the checks once a current, non-empty catalogue exists and the viewer
                // is up to date, or after a timeout.
                boolean ready = !catalogue.isStale() && !catalogue.isBuilding()
                        && catalogue.getCatalogue().entryCount() > 0;
                // Needs at least 100 ticks. A ready catalogue and a current viewer are waited for
                // only until tick 6000, after which the checks run as things are, so an empty
                // catalogue fails its check. Control then goes to the server tests in phase 10,
                // not to phase 1.
                if (tickCount > 100 && (ready && catalogue.isViewerCurrent() || tickCount > 6000)) {
                    runChecks();
                    phase = 10;
                }
            }
            // Open the GUI and capture every probe item and every category.
            case 1 -> {
                // Reached from phase 30 once the stand tour has finished. The 20-tick wait gives
                // the screen time to open before phase 2 looks for it.
                SessionReset.openBook();
                phase = 2;
                waitTicks = 20;
            }
            case 2 -> {
                // Phase 2 loops with phase 3: select ALL, open one probe item, wait 10 ticks,
                // capture it in phase 3, and come back here for the next index until the list is
                // exhausted.
                if (mc.screen instanceof RecipeBookScreen book) {
                    if (probeIndex < probeIds.size()) {
                        var id = ResourceLocations.parse(probeIds.get(probeIndex));
                        // Resets to the ALL category first, so the probe item can be opened
                        // whatever category an earlier step left selected.
                        book.selectCategory(RecipeCategory.ALL);
                        book.openRecipeDirect(StackKey.item(id));
                        phase = 3;
                        waitTicks = 10;
                    } else {
                        phase = 4;
                    }
                } else if (++reopenAttempts > 3) {
                    fail("cookbook screen could not be kept open");
                    phase = 5;
                } else {
                    log.add("NOTE book was closed externally; reopening (attempt "
                            + reopenAttempts + ")");
                    SessionReset.openBook();
                    waitTicks = 20;
                }
            }
            case 3 -> {
                // The file name uses the id with ':' replaced by '_', for example minecraft:bread
                // becomes probe_minecraft_bread. `screenshot` then adds the cookbook_ prefix and
                // the .png suffix.
                screenshot("probe_" + probeIds.get(probeIndex).replace(':', '_'));
                probeIndex++;
                phase = 2;
                waitTicks = 5;
            }
            // Select the next category.
            case 4 -> {
                // Every category in enum order, including FAVORITES. Phase 4 loops with phase 6,
                // and once all of them are captured, control moves to the GUI tour in phase 20.
                RecipeCategory[] categories = RecipeCategory.values();
                if (categoryIndex >= categories.length
                        || !(mc.screen instanceof RecipeBookScreen)) {
                    // A missing screen only matters while categories remain; after the last one,
                    // the tour in phase 20 deals with a closed book itself.
                    if (categoryIndex < categories.length) {
                        // The book was closed externally; reopen it, bounded.
                        if (++reopenAttempts > 3) {
                            fail("cookbook screen could not be kept open");
                            phase = 5;
                        } else {
                            log.add("NOTE book was closed externally; reopening (attempt "
                                    + reopenAttempts + ")");
                            SessionReset.openBook();
                            waitTicks = 20;
                        }
                        return;
                    }
                    phase = 20;
                    return;
                }
                RecipeBookScreen book = (RecipeBookScreen) mc.screen;
                book.selectCategory(categories[categoryIndex]);
                // Only the first category also opens the first probe item, so its capture shows a
                // recipe page next to the grid. Later categories keep whatever detail page is
                // open.
                if (categoryIndex == 0) {
                    book.openRecipeDirect(StackKey.item(ResourceLocations.parse(probeIds.get(0))));
                }
                // Phase 6 logs and captures after 8 ticks, so the grid has been refilled for the
                // new category.
                waitTicks = 8;
                phase = 6;
            }
            case 5 -> {
                // Ends the run: `finish` writes the report, and phase 99 falls to the empty
                // default branch, so ticks do nothing afterwards.
                finish();
                phase = 99;
            }
            // Log what the selected category shows and capture it.
            case 6 -> {
                // Still the index chosen in phase 4, because the increment only comes after the
                // capture.
                RecipeCategory category = RecipeCategory.values()[categoryIndex];
                if (mc.screen instanceof RecipeBookScreen book) {
                    // The count is logged only when the book is still open, but the screenshot is
                    // taken either way.
                    log.add("GUI category " + category.getId() + ": "
                            + book.getResults().size() + " entries shown");
                }
                screenshot("category_" + category.getId());
                categoryIndex++;
                phase = 4;
                waitTicks = 5;
            }
            // ---- placement and integration tests -------------------------------------
            case 10 -> {
                var server = mc.getSingleplayerServer();
                if (server == null) {
                    // Multiplayer: there is no integrated server; the stand tour runs these
                    // checks through the real server.
                    log.add("SKIP integrated-server interaction tests (multiplayer: the stand "
                            + "tour below runs them through the real server)");
                    phase = 30;
                    return;
                }
                // Yaw 0 faces south and the pitch tilts the view downward, so the player looks
                // towards the stand placed two blocks to the south.
                mc.player.setYRot(0f);
                mc.player.setXRot(35f); // look down-ish towards the block
                standPos = mc.player.blockPosition().south(2);
                // Only the UUID and the position are handed to the server task, so it looks up its
                // own ServerPlayer on the server thread instead of using client objects.
                UUID playerId = mc.player.getUUID();
                BlockPos place = standPos;
                // Runs later on the integrated server thread. Its PASS and FAIL lines go into the
                // synchronized `results` list, and phase 11 reads them after the 40-tick wait.
                server.execute(() -> {
                    ServerPlayer player = server.getPlayerList().getPlayer(playerId);
                    if (player == null) return; // player left in the meantime
                    // The stand faces north, towards the player two blocks away, and
                    // `setBlockAndUpdate` sends the change to the client so phase 11 can see the
                    // block.
                    player.serverLevel().setBlockAndUpdate(place,
                            ModBlocks.cookbookStandBlock.get().defaultBlockState()
                                    .setValue(BookBlock.FACING, Direction.NORTH));
                    // Puts the portable cookbook in the main hand on the server, so the client's
                    // copy of the hand changes too; phase 13 checks it and uses it.
                    player.setItemInHand(InteractionHand.MAIN_HAND,
                            new ItemStack(ModItems.cookbookItem.get()));
                    // Crafting recipe exists and yields the mod's item.
                    var recipeManager = server.getRecipeManager();
                    for (String id : List.of("cookbook", "cookbook_stand")) {
                        var key = ResourceLocations.fromParts("lunchtimecookbook", id);
                        ItemStack result = RecipeLookup.findRecipeEntry(recipeManager, key)
                                .map(holder -> holder.recipe().getResultItem(server.registryAccess()))
                                .orElse(ItemStack.EMPTY);
                        // A pass needs the recipe to exist and its result item to be registered
                        // under the lunchtimecookbook namespace. A missing recipe gives an empty
                        // stack and so a FAIL.
                        boolean ok = !result.isEmpty() && "lunchtimecookbook".equals(
                                BuiltInRegistries.ITEM.getKey(result.getItem()).getNamespace());
                        results.add((ok ? "PASS " : "FAIL ") + "crafting recipe lunchtimecookbook:"
                                + id + " exists and outputs the mod's item");
                    }
                    ResourceLocation lootTable = ResourceLocations.fromParts(
                            "lunchtimecookbook",
                            "blocks/cookbook_stand");
                    results.add((LootTableLookup.hasLootTable(server, lootTable) ? "PASS " : "FAIL ")
                            + "cookbook stand loot table exists");
                });
                // Closes any screen so the following right-clicks reach the world instead of a
                // GUI.
                if (mc.screen != null) mc.setScreen(null); // ensure the book is closed
                phase = 11;
                waitTicks = 40; // give the server tick time to do the deferred work
            }
            case 11 -> {
                // Collect the server's results, then verify the placed block.
                for (String line : results) {
                    log.add(line);
                    if (line.startsWith("FAIL")) failures++;
                }
                check(mc.level.getBlockState(standPos).is(ModBlocks.cookbookStandBlock.get()),
                        "cookbook stand placed in the world");
                // Taken right after the placement check, while no screen is open.
                screenshot("stand_in_world");
                // Right-click it to confirm it opens the book.
                var hit = new BlockHitResult(
                        Vec3.atCenterOf(standPos), Direction.UP, standPos, false);
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
                phase = 12;
                waitTicks = 10;
            }
            case 12 -> {
                // Ten ticks after the click, the open screen shows whether the stand's use opened
                // the book.
                check(mc.screen instanceof RecipeBookScreen,
                        "right-clicking the Cookbook Stand opens the cookbook");
                mc.setScreen(null);
                phase = 13;
                waitTicks = 10;
            }
            case 13 -> {
                // The server put the portable cookbook in the main hand.
                check(mc.player.getMainHandItem().is(ModItems.cookbookItem.get()),
                        "portable cookbook is in hand (main hand: " + mc.player.getMainHandItem()
                                + ", slot " + mc.player.getInventory().selected + ")");
                // Uses the held item without aiming at a block; phase 14 checks that the book
                // opened and that the item is still in hand.
                mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
                phase = 14;
                waitTicks = 10;
            }
            case 14 -> {
                check(mc.screen instanceof RecipeBookScreen,
                        "right-clicking the portable Cookbook opens the cookbook");
                check(mc.player.getMainHandItem().is(ModItems.cookbookItem.get()),
                        "using the cookbook does not consume it");
                mc.setScreen(null);
                // Rebuild the creative tab contents so the mod's tab can be checked.
                CreativeModeTabs.tryRebuildTabContents(
                        mc.level.enabledFeatures(), true, mc.level.registryAccess());
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB
                        .get(ResourceLocations.fromParts("lunchtimecookbook", "cookbook_tab"));
                // Passes only if the tab is registered under lunchtimecookbook:cookbook_tab and
                // its display items include both the cookbook and the stand.
                check(tab != null
                        && tab.getDisplayItems().stream().anyMatch(s -> s.is(ModItems.cookbookItem.get()))
                        && tab.getDisplayItems().stream().anyMatch(s -> s.is(ModItems.cookbookStandItem.get())),
                        "creative tab lists the cookbook and the stand");
                // Continues with the stand tour, which comes before the probe and category
                // captures.
                phase = 30;
                waitTicks = 10;
            }
            case 20 -> {
                if (mc.screen instanceof RecipeBookScreen book) {
                    if (guiTour == null) guiTour = buildTour();
                    // Restores the player's GUI scale and resizes before finishing, so the scale
                    // steps leave no lasting change.
                    if (tourIndex >= guiTour.size()) {
                        mc.options.guiScale().set(savedGuiScale);
                        mc.resizeDisplay();
                        phase = 5;
                        return;
                    }
                    TourStep step = guiTour.get(tourIndex);
                    // A step that needs a scale first changes it and returns after a resize and a
                    // 10-tick wait. On the next run the same step finds the scale matching and
                    // runs its action. For example, scale_2 with a current scale of 3 takes two
                    // visits.
                    if (step.scale() >= 0 && mc.options.guiScale().get() != step.scale()) {
                        mc.options.guiScale().set(step.scale());
                        mc.resizeDisplay();
                        waitTicks = 10;
                        return;
                    }
                    // The action changes the open book; phase 21 then logs, checks and captures
                    // the result after 12 ticks.
                    step.action().accept(book);
                    phase = 21;
                    waitTicks = 12; // let the screen settle before checking it
                } else if (++reopenAttempts > 3) {
                    fail("cookbook screen could not be kept open");
                    phase = 5;
                } else {
                    log.add("NOTE book was closed externally; reopening (attempt "
                            + reopenAttempts + ")");
                    SessionReset.openBook();
                    waitTicks = 20;
                }
            }
            case 21 -> {
                // `tourIndex` has not moved since phase 20, so this is the step whose action just
                // ran.
                TourStep step = guiTour.get(tourIndex);
                if (mc.screen instanceof RecipeBookScreen book) {
                    BookLayout.BookTransform transform = book.getTransform();
                    log.add("GUI tour " + step.name()
                            + ": window " + mc.getWindow().getGuiScaledWidth()
                            + "x" + mc.getWindow().getGuiScaledHeight()
                            + " @ GUI scale " + mc.getWindow().getGuiScale()
                            + ", book drawn at x" + transform.scale()
                            + " (" + Math.round(446f * transform.scale())
                            + "x" + Math.round(232f * transform.scale()) + "), grid 8x6"
                            + ", " + book.getResults().size() + " results");
                    // Layout checks run only while the book is open; the screenshot below is taken
                    // either way.
                    checkGuiLayout(book, step.name());
                }
                screenshot("gui_" + step.name());
                tourIndex++;
                phase = 20;
                waitTicks = 4;
            }
            case 30 -> {
                // Run the stand tour one step at a time; a negative result means it is done
                // and the GUI tests follow.
                if (standTour == null) standTour = new StandTestSequence(mc);
                // A non-negative return is the number of ticks to wait before the next step; a
                // negative one means the tour is finished. For example, 15 waits 15 ticks, and -1
                // moves on to phase 1.
                int next = standTour.runNextStep(mc);
                if (next >= 0) {
                    waitTicks = next;
                } else {
                    phase = 1;
                    waitTicks = 10;
                }
            }
            // Phase 99 and any unlisted value do nothing, so the run stops there.
            default -> { }
        }
    }

    /** One GUI tour situation: its name, the GUI scale it needs (-1 for any) and how to set it up. */
    record TourStep(String name, int scale, Consumer<RecipeBookScreen> action) {}

    /** Covers the interaction situations a player can reach through the finished GUI. */
    private static List<TourStep> buildTour() {
        // Built while the book is open, and the current GUI scale is stored first, so phase 20 can
        // put it back after the scale steps.
        var mc = Minecraft.getInstance();
        savedGuiScale = mc.options.guiScale().get();
        List<TourStep> steps = new ArrayList<>();
        RecipeIndex catalogue = CatalogueLoader.getInstance().getCatalogue();

        // Starts from the first probe id. The loop below replaces it with the probe that has the
        // most recipes. Because `best` starts at -1, the first probe always wins if all counts are
        // zero, and ties keep the earlier probe.
        StackKey product = StackKey.item(ResourceLocations.parse(probeIds.get(0)));
        int best = -1;
        for (String id : probeIds) {
            StackKey candidate = StackKey.item(ResourceLocations.parse(id));
            int count = catalogue.recipesFor(candidate).size();
            if (count > best) {
                best = count;
                product = candidate;
            }
        }
        StackKey productSubject = product;

        StackKey ingredient = null;
        // Finds the first input, across the product's recipes in order, whose first alternative is
        // itself a catalogue entry. That gives the tour an ingredient it can open as a recipe.
        // Inputs with no alternatives are skipped, and if none qualify the two ingredient steps
        // are left out.
        for (CookbookRecipe recipe : catalogue.recipesFor(productSubject)) {
            for (RecipeIngredient ingredientStack : recipe.ingredients()) {
                if (ingredientStack.resolveStacks().isEmpty()) continue;
                StackKey candidate = ingredientStack.resolveStacks().get(0).key();
                if (catalogue.entry(candidate) != null) {
                    ingredient = candidate;
                    break;
                }
            }
            if (ingredient != null) break;
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        StackKey ingredientSubject = ingredient;
        log.add("GUI tour subject " + productSubject.id() + " (" + best + " recipes), ingredient "
                + (ingredientSubject == null ? "none" : ingredientSubject.id()));

        // Each step's action runs later, in phase 20, against the book open at that time. The
        // captured keys are fixed now, when the tour is built.
        steps.add(new TourStep("recipe_1", -1, book -> {
            book.setSearchText("");
            book.selectCategory(RecipeCategory.ALL);
            book.openRecipeDirect(productSubject);
        }));
        // A second recipe page is only visited when the product has more than one recipe.
        if (best > 1) steps.add(new TourStep("recipe_2", -1, book -> book.scrollDetail(1)));
        if (ingredientSubject != null) {
            // Pushes the ingredient over the product recipe, so the screen shows the ingredient
            // with a way back; the next step switches it to the uses view.
            steps.add(new TourStep("ingredient_with_back", -1,
                    book -> book.pushRecipe(ingredientSubject)));
            steps.add(new TourStep("ingredient_used_in", -1, book -> book.setUsesMode(true)));
        }

        // Shared between the next three steps: favorites_in_grid records the ids it turned on, and
        // favorites_restored turns exactly those off again, so existing favorites end up
        // unchanged.
        List<ResourceLocation> restoreFavorites = new ArrayList<>();
        steps.add(new TourStep("favorites_in_grid", -1, book -> {
            book.selectCategory(RecipeCategory.ALL);
            book.setSearchText("");
            var shown = book.getResults();
            // Marks up to three shown entries, at positions 0, 2 and 4 wrapped by the result
            // count. With 5 results that is 0, 2 and 4. With 2 results it is 0 and 0, and the
            // repeat is skipped because the id is already recorded. Entries that are already
            // favourites are left alone.
            for (int i = 0; i < Math.min(shown.size(), 3); i++) {
                var id = shown.get((i * 2) % Math.max(1, shown.size())).id();
                if (!SessionReset.favorites().isFavorite(id) && !restoreFavorites.contains(id)) {
                    SessionReset.favorites().toggle(id);
                    restoreFavorites.add(id);
                }
            }
        }));
        steps.add(new TourStep("favorites_tab", -1,
                book -> book.selectCategory(RecipeCategory.FAVORITES)));
        steps.add(new TourStep("favorites_restored", -1, book -> {
            for (var id : restoreFavorites) SessionReset.favorites().toggle(id);
            book.selectCategory(RecipeCategory.ALL);
        }));
        steps.add(new TourStep("last_page", -1, book -> {
            book.selectCategory(RecipeCategory.ALL);
            book.setSearchText("");
            // Pages hold 48 entries and are numbered from 0. With 100 results this opens page (99
            // / 48) = 2. With no results, Java's integer division gives -1 / 48 = 0, so page 0
            // opens.
            book.setPage(Math.max(0, (book.getResults().size() - 1) / SlotGrid.PAGE_SIZE));
        }));

        CatalogueEntry longestName = null;
        CatalogueEntry withoutNutrition = null;
        CatalogueEntry mostIngredients = null;
        int mostIngredientCount = 0;
        // A single pass picks three stress cases: the first entry with the strictly longest name,
        // the first ingredient-role entry without nutrition, and the entry owning the recipe with
        // the most inputs. Any of them stays null if nothing qualifies, for example on an empty
        // catalogue.
        for (CatalogueEntry entry : catalogue.entries()) {
            if (longestName == null
                    || entry.name().length() > longestName.name().length()) {
                longestName = entry;
            }
            if (withoutNutrition == null && entry.nutrition() <= 0
                    && entry.status().role() == RecipeInclusion.Role.INGREDIENT) {
                withoutNutrition = entry;
            }
            for (CookbookRecipe recipe : catalogue.recipesFor(entry.item())) {
                if (recipe.ingredients().size() > mostIngredientCount) {
                    mostIngredientCount = recipe.ingredients().size();
                    mostIngredients = entry;
                }
            }
        }
        // Null cases are skipped. The step name comes from comparing identities in the order
        // long_name, no_nutrition, many_ingredients, so an entry chosen for two cases takes the
        // first matching name.
        for (CatalogueEntry entry : new CatalogueEntry[] {
                longestName, withoutNutrition, mostIngredients}) {
            if (entry == null) continue;
            String name = entry == longestName ? "long_name"
                    : entry == withoutNutrition ? "no_nutrition" : "many_ingredients";
            log.add("GUI tour " + name + ": " + entry.id() + " (" + entry.name() + ")");
            steps.add(new TourStep(name, -1, book -> {
                book.selectCategory(RecipeCategory.ALL);
                book.openRecipeDirect(entry.item());
            }));
        }

        // Each dropdown step opens a popup in a different category. The next step dismisses it
        // before typing the search text.
        steps.add(new TourStep("filter_dropdown", -1, book -> {
            book.selectCategory(RecipeCategory.PREPARATION);
            book.openFilterMenu();
        }));
        steps.add(new TourStep("sort_dropdown", -1, book -> {
            book.selectCategory(RecipeCategory.MEALS);
            book.openSortMenu();
        }));
        // The step's name marks this text as one meant to match nothing, so the screenshot shows
        // the empty-results state.
        steps.add(new TourStep("search_no_match", -1, book -> {
            book.dismissPopup();
            book.setSearchText("zzqqxxnothing");
        }));
        // Clears the search, the category and the detail page to capture the book's initial state.
        steps.add(new TourStep("welcome", -1, book -> {
            book.setSearchText("");
            book.selectCategory(RecipeCategory.ALL);
            book.clearDetail();
        }));
        // The scale computed with the automatic setting of 0 is taken as the largest the window
        // allows. Scale steps are added from 1 up to that value, capped at 4, and each one reopens
        // the product recipe.
        int maxScale = mc.getWindow().calculateScale(0, mc.isEnforceUnicode());
        for (int scale = 1; scale <= Math.min(4, maxScale); scale++) {
            steps.add(new TourStep("scale_" + scale, scale, book -> {
                book.selectCategory(RecipeCategory.ALL);
                book.openRecipeDirect(productSubject);
            }));
        }
        return steps;
    }

    private static void checkGuiLayout(RecipeBookScreen book, String name) {
        var mc = Minecraft.getInstance();
        // All sizes here are in GUI-scaled units. The book rectangle is 446x232 multiplied by the
        // transform's scale, placed at the transform's x and y.
        BookLayout.BookTransform transform = book.getTransform();
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();
        float bookWidth = 446f * transform.scale();
        float bookHeight = 232f * transform.scale();
        // At scale 1.5, the book is 669x348 and must lie entirely within the scaled window
        // starting from a non-negative corner.
        boolean fits = transform.x() >= 0 && transform.y() >= 0
                && transform.x() + bookWidth <= width
                && transform.y() + bookHeight <= height;
        check(fits, "GUI " + name + ": book and bookmarks fit on screen ("
                + width + "x" + height + ")");
        // A window with room for the unscaled book and a margin must get a whole-number scale.
        boolean roomAtScaleOne = width - 2 * 4 >= 446
                && height - 2 * 4 >= 232;
        check(!roomAtScaleOne || transform.scale() == Math.floor(transform.scale()),
                "GUI " + name + ": whole-number scale (x" + transform.scale() + ")");
        // Compares fixed layout constants, so this check gives the same result at every tour step.
        check(SlotGrid.panelWidth() == BookLayout.SLOT_GRID.w()
                && SlotGrid.panelHeight() == BookLayout.SLOT_GRID.h()
                && BookLayout.SLOT_GRID.right() <= BookLayout.SPINE.x(),
                "GUI " + name + ": 8x6 grid of 48 slots fits the left page");
        check(book.isDetailFinished(),
                "GUI " + name + ": right-page header and recipe navigation fit without overlap");
        // The grid's page count must equal ceil(n / 48), with at least one page. For example, 100
        // results give (100 + 47) / 48 = 3 pages, and 0 results still give 1.
        check(SlotGrid.pageCount(book.getResults().size())
                        == Math.max(1, (book.getResults().size() + 47) / 48),
                "GUI " + name + ": 48 entries per page");
    }

    static void screenshot(String name) {
        var mc = Minecraft.getInstance();
        // Saves into the game directory with a cookbook_ prefix; the callback ignores the result
        // message.
        Screenshot.grab(mc.gameDirectory,
                "cookbook_" + name + ".png",
                mc.getMainRenderTarget(),
                comp -> { });
    }

    // ------------------------------------------------------------------ report

    private static void runChecks() {
        // The audit is written first. A write error is counted as one failure and the checks still
        // go on.
        try {
            AuditExport.export(Minecraft.getInstance()
                    .gameDirectory.toPath());
            log.add("catalogue audit written to cookbook-audit/");
        } catch (IOException ex) {
            fail("catalogue audit could not be written: " + ex);
        }

        // "default" or "true", in any letter case, selects the built-in list. Any other value is
        // split on commas and used without trimming. For example,
        // "minecraft:apple,minecraft:bread" gives two ids.
        probeIds = (SELFTEST_PROPERTY.equalsIgnoreCase("default")
                || SELFTEST_PROPERTY.equalsIgnoreCase("true"))
                ? DEFAULT_PROBE_ITEMS
                : List.of(SELFTEST_PROPERTY.split(","));

        var catalogue = CatalogueLoader.getInstance();
        RecipeIndex graph = catalogue.getCatalogue();
        var stats = graph.buildStats();

        log.add("=== Lunchtime's Little Cookbook in-game self-test ===");
        log.add("entries=" + graph.entryCount()
                + " items=" + stats.itemsScanned()
                + " recipes=" + graph.recipeCount()
                + " sources=" + stats.perSource()
                + " merged=" + stats.recipesMerged()
                + " rejected=" + stats.recipesRejected()
                + " buildMs=" + stats.buildMillis());
        log.add("viewer=" + (catalogue.getViewer() == null ? "none"
                : catalogue.getViewer().getName() + " ready=" + catalogue.getViewer().isAvailable()));
        log.add("integrations=" + catalogue.getIntegrations().getStatuses().stream()
                .map(b -> b.descriptor().id() + ":" + b.status()).toList());
        log.add("adapterHits=" + catalogue.getPerSourceCounts()
                + " adapterFailures=" + catalogue.getFailureCounts());
        log.add("buildPhasesMs=" + catalogue.getPhaseTimings()
                + " viewerUpToDate=" + catalogue.isViewerCurrent());
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free memory, logged in whole MiB by integer division, so 1.9
        // GiB is logged as 1945.
        log.add("heapUsedMB=" + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
                + " heapMaxMB=" + runtime.maxMemory() / (1024 * 1024));

        for (RecipeCategory category : RecipeCategory.values()) {
            log.add("category " + category.getId() + " = " + graph.entriesIn(category).size());
        }

        // Structural expectations.
        check(graph.entryCount() > 0, "catalogue is not empty");
        // FAVORITES is excluded, since it depends on what the player has marked; every other
        // category must have at least one entry.
        for (RecipeCategory category : RecipeCategory.values()) {
            if (category == RecipeCategory.FAVORITES) continue;
            check(!graph.entriesIn(category).isEmpty(),
                    "category " + category.getId() + " has entries");
        }

        for (String id : probeIds) {
            StackKey key = StackKey.item(ResourceLocations.parse(id));
            // Not every probe item is installed; report its absence instead of failing.
            if (!BuiltInRegistries.ITEM.containsKey(key.id())) {
                log.add("SKIP probe " + id + " (item not installed)");
                continue;
            }
            CatalogueEntry entry = graph.entry(key);
            // `classificationOf` is looked up separately because an item can have recipes and an
            // inclusion decision without being an entry; the log then shows its role and
            // categories, or "?".
            RecipeInclusion inclusion = graph.classificationOf(key.id());
            log.add("probe " + id + " -> "
                    + (inclusion == null ? "?"
                    : inclusion.role() + " " + inclusion.categories()));
            List<CookbookRecipe> recipes = graph.recipesFor(key);
            for (CookbookRecipe recipe : recipes) log.add("    " + describeRecipe(recipe));
            for (CookbookRecipe recipe : recipes) {
                check(recipe.isValid(),
                        id + ": recipe " + recipe.id() + " has real inputs and outputs");
            }
            // Explains an id that was evaluated but left out, by logging the inclusion's reasons
            // instead of a failure.
            if (entry == null && inclusion != null && !inclusion.included()) {
                log.add("    (not a catalogue entry: "
                        + inclusion.reasons() + ")");
            }
        }

        // Audit crafting tables and stations across the whole catalogue.
        checkCraftingTableOnlyOnCrafting(graph);
        checkStations(graph);

        // Items that must never be catalogue entries.
        for (String id : List.of("minecraft:diamond_sword", "minecraft:iron_chestplate",
                "minecraft:ghast_tear", "minecraft:redstone", "minecraft:stone",
                "minecraft:potion", "minecraft:bowl", "minecraft:stick")) {
            check(graph.entry(StackKey.item(ResourceLocations.parse(id))) == null,
                    id + " is not a catalogue entry");
        }
        // These ids are checked only when their items are registered, so the checks disappear when
        // the other mod is absent.
        for (String id : List.of(
                "sophisticatedbackpacks:battery_upgrade",
                "sophisticatedbackpacks:feeding_upgrade",
                "sophisticatedbackpacks:smelting_upgrade")) {
            if (!BuiltInRegistries.ITEM.containsKey(ResourceLocations.parse(id))) continue;
            check(graph.entry(StackKey.item(ResourceLocations.parse(id))) == null,
                    id + " is not a catalogue entry");
        }
        List<CatalogueEntry> drinks = graph.entriesIn(RecipeCategory.DRINKS);
        for (String id : List.of("minecraft:cooked_beef",
                "minecraft:mushroom_stew", "minecraft:beetroot_soup", "minecraft:potion")) {
            check(drinks.stream().noneMatch(e -> e.id().toString().equals(id)),
                    id + " is not in Drinks");
        }
        check(drinks.stream().anyMatch(e -> e.id().toString().equals("minecraft:honey_bottle")),
                "honey bottle is in Drinks");
        check(drinks.stream().anyMatch(e -> e.id().toString().equals("minecraft:milk_bucket")),
                "milk bucket is in Drinks");
        // Adds up the counts of every input of a bread recipe that accepts wheat. At least one
        // recipe must total exactly 3, which is only true when each grid slot is counted
        // separately.
        check(graph.recipesFor(StackKey.item(ResourceLocations.fromParts("minecraft", "bread"))).stream().anyMatch(recipe ->
                recipe.ingredients().stream()
                        .filter(i -> i.contains(StackKey.item(ResourceLocations.fromParts("minecraft", "wheat"))))
                        .mapToLong(RecipeIngredient::getAmount)
                        .sum() == 3),
                "bread is made from 3 wheat (shaped grid counts)");

        log.add("--- Drinks (" + drinks.size() + ") ---");
        for (CatalogueEntry e : drinks) log.add("  " + e.id());

        for (RecipeCategory category : List.of(RecipeCategory.MEALS, RecipeCategory.SNACKS,
                RecipeCategory.BAKING, RecipeCategory.INGREDIENTS, RecipeCategory.PREPARATION)) {
            List<CatalogueEntry> entries = graph.entriesIn(category);
            log.add("--- " + category.getId() + " sample (" + entries.size() + ") ---");
            // Logs about 40 evenly spaced entries per category. For example, 100 entries step by
            // 100 / 40 = 2 and log 50 lines, and fewer than 40 entries step by 1 and log all of
            // them.
            for (int i = 0; i < entries.size(); i += Math.max(1, entries.size() / 40)) {
                log.add("  " + entries.get(i).id());
            }
        }

        for (RecipeCategory category : List.of(RecipeCategory.DRINKS,
                RecipeCategory.INGREDIENTS, RecipeCategory.PREPARATION)) {
            log.add("--- why: " + category.getId() + " ---");
            for (CatalogueEntry e : graph.entriesIn(category)) {
                List<String> reasons = e.status().reasons();
                // Only the first two inclusion reasons are logged, joined by " | ". No reasons
                // leave an empty text after the "::".
                log.add("  " + e.id() + " :: "
                        + (reasons.isEmpty() ? "" : reasons.get(0))
                        + (reasons.size() > 1 ? " | " + reasons.get(1) : ""));
            }
        }

        // The full graph composition: how many of every recipe type were read.
        log.add("--- recipe types in graph ---");
        var counts = new TreeMap<String, Integer>();
        // Counts every recipe in the graph, not only those of entries, keyed by "type kind". The
        // TreeMap keeps the log lines sorted by that key.
        for (int i = 0; i < graph.source().locationCount(); i++) {
            counts.merge(graph.source().typeOf(i) + " " + graph.source().producerKind(i), 1, Integer::sum);
        }
        counts.forEach((t, c) -> log.add("  " + c + "  " + t));
    }

    /**
     * Checks across every recipe of every catalogue entry that only crafting recipes show a
     * crafting table.
     */
    private static void checkCraftingTableOnlyOnCrafting(RecipeIndex graph) {
        ResourceLocation craftingTable = ResourceLocations.fromParts("minecraft", "crafting_table");
        // Only the crafting recipe types may carry a crafting table.
        Set<String> craftingTypes = Set.of(
                "minecraft:crafting", "minecraft:plugins/crafting");
        // A TreeSet so offending recipes are listed sorted and without duplicates, even though a
        // recipe shared by several entries is visited more than once.
        Set<String> misplaced = new TreeSet<>();
        for (CatalogueEntry entry : graph.entriesIn(RecipeCategory.ALL)) {
            for (CookbookRecipe recipe : graph.recipesFor(StackKey.item(entry.id()))) {
                // A recipe counts as showing a crafting table when any of its station icons is the
                // minecraft:crafting_table item. Its type, turned into text, must then be one of
                // the two crafting types.
                boolean shown = recipe.station().icons().stream().anyMatch(
                        s -> s.key().id().equals(craftingTable));
                boolean isCrafting = craftingTypes.contains(recipe.type().toString());
                if (shown && !isCrafting) {
                    misplaced.add(recipe.type() + " " + recipe.id());
                }
            }
        }
        for (String line : misplaced) log.add("    crafting table on non-crafting recipe: " + line);
        check(misplaced.isEmpty(),
                "only crafting recipes show a crafting table ("
                        + misplaced.size() + " offenders)");
    }

    private static void checkStations(RecipeIndex graph) {
        ItemRules rules = RulesLoader.getRules();
        Set<String> violations = new TreeSet<>();
        Map<String, Integer> distribution = new TreeMap<>();
        // Count each recipe once, however many entries list it.
        Set<ResourceLocation> seen = new HashSet<>();
        for (CatalogueEntry entry : graph.entriesIn(RecipeCategory.ALL)) {
            for (CookbookRecipe recipe : graph.recipesFor(StackKey.item(entry.id()))) {
                if (!seen.add(recipe.id())) continue;
                var rule = rules.recipeTypeOf(recipe.type());
                // Recipe types without a rule, or whose rule names no workstation, are not audited
                // at all.
                if (rule == null || rule.workstation() == null) continue;
                if (!BuiltInRegistries.ITEM.containsKey(rule.workstation())) {
                    // A rule naming an absent station only counts as a mistake when the
                    // station's mod is loaded.
                    if (Mods.isModLoaded(rule.workstation().getNamespace())) {
                        violations.add(recipe.type() + " " + recipe.id()
                                + " (rule station " + rule.workstation() + " does not exist)");
                    }
                    continue;
                }
                // Groups recipes as "type @ station". The station is the first icon's item id, or
                // the station name when there are no icons, or NONE when the station is unknown.
                // For example, a smelting recipe with a furnace icon counts under "type @
                // minecraft:furnace".
                distribution.merge(recipe.type() + " @ " + (recipe.station().isKnown()
                        ? recipe.station().icons().isEmpty() ? recipe.station().name()
                                : recipe.station().icons().get(0).key().id() : "NONE"),
                        1, Integer::sum);
                // The rule names an installed station, so a recipe whose station is still unknown
                // counts as an offender.
                if (!recipe.station().isKnown()) {
                    violations.add(recipe.type() + " " + recipe.id());
                }
            }
        }
        distribution.forEach((station, count) -> log.add("    station " + station + " x" + count));
        for (String line : violations) log.add("    no station although the rule names one: " + line);
        check(violations.isEmpty(),
                "recipe types with an installed rule station show a station ("
                        + violations.size() + " offenders)");
    }

    static String describeRecipe(CookbookRecipe recipe) {
        StringBuilder sb = new StringBuilder();
        sb.append(recipe.id())
                .append(" [").append(recipe.type()).append(' ')
                .append(recipe.category().toString().toLowerCase(Locale.ROOT)).append("] ");
        for (RecipeIngredient ingredient : recipe.ingredients()) {
            if (ingredient.isEmpty()) continue;
            var alternatives = ingredient.resolveStacks();
            // Only the first alternative is named. For example, three alternatives with count 2
            // give "2x<first key>|+2".
            sb.append(ingredient.getAmount()).append('x').append(alternatives.get(0).key());
            if (alternatives.size() > 1) sb.append("|+").append(alternatives.size() - 1);
            sb.append(' ');
        }
        for (RecipeIngredient catalyst : recipe.catalysts()) {
            if (catalyst.isEmpty()) continue;
            sb.append(catalyst.getRole().name().toLowerCase(Locale.ROOT))
                    .append(':').append(catalyst.resolveStacks().get(0).key()).append(' ');
        }
        sb.append("-> ");
        for (var output : recipe.results()) {
            sb.append(output.amount()).append('x').append(output.key())
                    .append(output.isGuaranteed() ? "" : "@" + output.chance())
                    .append(' ');
        }
        if (recipe.station().isKnown()) {
            // The station name is preferred, and the first icon's key is used when the name is
            // null.
            sb.append("@ ").append(recipe.station().name() != null ? recipe.station().name()
                    : recipe.station().icons().get(0).key());
        }
        // A negative time is left out; 0 and above are written as t=N.
        if (recipe.time() >= 0) sb.append(" t=").append(recipe.time());
        return sb.toString();
    }

    /**
     * The single place checks are recorded: a PASS or FAIL line in `log` and, for a failure, one
     * more in `failures`.
     */
    static void check(boolean condition, String description) {
        log.add((condition ? "PASS " : "FAIL ") + description);
        if (!condition) failures++;
    }

    static void log(String line) {
        log.add(line);
    }

    private static void fail(String description) {
        // Records an unconditional failure in the same form as a failed `check`.
        check(false, description);
    }

    /**
     * Reports the catalogue's approximate heap footprint by comparing heap use after a
     * collection with and without the catalogue.
     */
    private static void reportMemory() {
        Runtime runtime = Runtime.getRuntime();
        // A collection is requested before each reading so the difference mostly reflects what
        // `onWorldLeft` released rather than short-lived garbage.
        System.gc();
        long before = runtime.totalMemory() - runtime.freeMemory();
        // Runs only from `finish`, at the very end, since the catalogue is released here and the
        // later phases need it.
        CatalogueLoader.getInstance().onWorldLeft();
        System.gc();
        long after = runtime.totalMemory() - runtime.freeMemory();
        // Clamped at 0 so a heap that grew between the readings reports 0 MiB instead of a
        // negative number.
        long freedMb = Math.max(0, before - after) / (1024 * 1024);
        log.add("catalogueFootprintMB~=" + freedMb
                + " (heap after GC with catalogue " + before / (1024 * 1024)
                + " MB, without " + after / (1024 * 1024) + " MB)");
    }

    private static void finish() {
        // Measured before the RESULT line so the footprint line also appears in the report.
        reportMemory();
        log.add(failures == 0 ? "RESULT: ALL CHECKS PASSED"
                : "RESULT: " + failures + " CHECK(S) FAILED");

        Path out = Minecraft.getInstance().gameDirectory.toPath()
                .resolve("cookbook-selftest").resolve("report.txt");
        try {
            // Creates the cookbook-selftest folder if needed; `Files.write` replaces any earlier
            // report.txt with one line per log entry.
            Files.createDirectories(out.getParent());
            Files.write(out, log, StandardCharsets.UTF_8);
            LunchtimeCookbook.LOGGER.info("Cookbook self-test finished with {} failure(s); report at {}",
                    failures, out);
        } catch (IOException ex) {
            LunchtimeCookbook.LOGGER.error("Could not write self-test report", ex);
        }
        // Stops the game only when this property is true, and even when the report could not be
        // written.
        if (Boolean.getBoolean("lunchtimecookbook.selftest.exit")) {
            Minecraft.getInstance().stop();
        }
    }

}
