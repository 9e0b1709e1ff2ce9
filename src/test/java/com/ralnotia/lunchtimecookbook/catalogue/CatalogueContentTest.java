/*
 * Shares one game session across every test in the class; it is started once with the cookbook
 * given and closed at the end. Each test starts from a closed book, opens it, and reads the item
 * grid or the recipe page through the Play helpers. Screen lines read as kind, x, y and value, so
 * the checks pin exact positions.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The catalogue's content as the open book shows it. */
class CatalogueContentTest {

    @TempDir
    static Path gameDir;
    static GameSession game;

    @BeforeAll
    static void start() throws Exception {
        game = GameSession.start(gameDir);
        game.run("give lunchtimecookbook:cookbook");
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /**
     * ESCAPE closes any book the previous test left open, so each test opens it fresh whatever
     * order JUnit runs them in.
     */
    @BeforeEach
    void closeBook() {
        game.run("key ESCAPE");
    }

    /** J23: foods and drinks are entries under their bookmarks; utensils, tools and potions are not. */
    @Test
    void itemsAppearUnderTheirBookmarks() {
        Play.openBook(game);
        final List<String> all = Play.grid(Play.bookmark(game, "All"));
        // Failure messages print the whole grid, so a missing item can be seen next to what was
        // shown.
        assertTrue(all.containsAll(List.of("minecraft:honey_bottle", "minecraft:milk_bucket", "minecraft:mushroom_stew",
                "minecraft:bread", "minecraft:wheat")), all::toString);
        for (final String never : List.of("minecraft:bowl", "minecraft:diamond_sword", "minecraft:iron_chestplate",
                "minecraft:potion", "minecraft:glass_bottle", "minecraft:stick")) {
            assertFalse(all.contains(never), never);
        }
        assertTrue(Play.grid(Play.bookmark(game, "Meals")).contains("minecraft:mushroom_stew"));
        // The grid is compared as a whole list, so the Drinks bookmark must hold exactly these two
        // entries in this order.
        assertEquals(List.of("minecraft:honey_bottle", "minecraft:milk_bucket"), Play.grid(Play.bookmark(game, "Drinks")));
    }

    /** J24: a shaped recipe keeps its grid and gets the crafting table; smelting shows the furnace, its time and XP. */
    @Test
    void gameRecipesAreConverted() {
        Play.openBook(game);
        Play.click(game, Play.bookmark(game, "All"), "minecraft:cake");
        final List<String> cake = game.screen();
        // The cake page must keep the shaped grid: two milk buckets on top, sugar, egg and sugar
        // in the middle row, wheat below, with cake as the output.
        assertTrue(cake.containsAll(List.of("text 297 123 Crafting Table", "item 277 118 minecraft:crafting_table",
                "item 290 143 minecraft:milk_bucket", "item 334 143 minecraft:milk_bucket", "item 290 165 minecraft:sugar",
                "item 312 165 minecraft:egg", "item 334 165 minecraft:sugar", "item 312 187 minecraft:wheat",
                "item 391 165 minecraft:cake")), cake::toString);
        Play.click(game, cake, "minecraft:cooked_beef");
        List<String> beef = game.screen();
        // Cooked beef may first show a recipe other than the furnace one. RIGHT_BRACKET is pressed
        // up to three times, two ticks apart, until the Furnace title appears. If it never does,
        // the assertion below prints the last screen.
        for (int step = 0; step < 3 && !beef.contains("text 297 123 Furnace"); step++) {
            game.run("key RIGHT_BRACKET", "tick 2");
            beef = game.screen();
        }
        assertTrue(beef.containsAll(List.of("text 297 123 Furnace", "item 277 118 minecraft:furnace", "text 343 157 10s",
                "item 309 146 minecraft:beef", "item 372 146 minecraft:cooked_beef")), beef::toString);
        // The XP text at y 123 may be at any x. The pattern "0\.35?" accepts both "0.3" and
        // "0.35".
        assertTrue(beef.stream().anyMatch(line -> line.matches("text \\d+ 123 0\\.35?")), beef::toString);
    }
}
