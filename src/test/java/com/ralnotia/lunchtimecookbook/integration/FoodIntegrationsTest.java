package com.ralnotia.lunchtimecookbook.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.ralnotia.lunchtimecookbook.GameSession;
import com.ralnotia.lunchtimecookbook.catalogue.CatalogueLoader;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationManager.IntegrationReport;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationManager.IntegrationStatus;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J27: with all five food mods installed, each integration is ACTIVE and its recipes show converted in the book. */
class FoodIntegrationsTest {

    @TempDir
    static Path gameDir;
    private static GameSession game;

    @BeforeAll
    static void openBook() throws Exception {
        System.setProperty("standin.mods", "farmersdelight,brewinandchewin,kaleidoscope_cookery,kaleidoscope_tavern,create");
        game = GameSession.start(gameDir);
        game.run("give lunchtimecookbook:cookbook", "use");
        game.screenUntil(screen -> screen.stream().anyMatch(line -> line.startsWith("item ")));
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    private static List<String> card(final String mod, final String item) {
        assertEquals(IntegrationStatus.ACTIVE, CatalogueLoader.getInstance().getIntegrations().getStatuses().stream()
                .filter(report -> report.descriptor().modId().equals(mod)).map(IntegrationReport::status).findFirst().orElseThrow());
        game.run("key SLASH", "type " + item, "key ENTER", "click 69 78", "tick 2");
        final List<String> screen = game.screen();
        game.run("click 100 60 right");
        assertTrue(screen.contains("item 272 39 " + mod + ":" + item), () -> String.join("\n", screen));
        return screen;
    }

    private static void shows(final List<String> screen, final String... drawn) {
        for (final String value : drawn) {
            final String[] kind = value.split(" ", 2);
            assertTrue(screen.stream().anyMatch(line -> line.matches(kind[0] + " -?\\d+ -?\\d+ " + kind[1])), () -> value + " not in\n" + String.join("\n", screen));
        }
    }

    /** J27 Farmer's Delight: cooking pot (served in a bowl, heat note) and cutting board (knife tool, chance output). */
    @Test
    void farmersDelight() {
        shows(card("farmersdelight", "vegetable_soup"), "text Cooking Pot", "text Served in", "item minecraft:bowl", "text Needs a heat source", "text 10s");
        shows(card("farmersdelight", "cabbage_leaf"), "text Cutting Board", "text Needs", "item farmersdelight:iron_knife", "text 50%");
    }

    /** J27 Brewin' and Chewin': keg pouring takes the beer fluid and a tankard. */
    @Test
    void brewinAndChewin() {
        shows(card("brewinandchewin", "beer"), "text Keg", "text 250mB", "text Served in", "item brewinandchewin:tankard");
    }

    /** J27 Kaleidoscope Cookery: bamboo-tray drying with its time and note. */
    @Test
    void kaleidoscopeCookery() {
        shows(card("kaleidoscope_cookery", "dried_beef"), "text Bamboo Tray", "item minecraft:beef", "text 1m", "text Dried on the bamboo tray");
    }

    /** J27 Kaleidoscope Tavern: barrel fermenting with its time and carrier. */
    @Test
    void kaleidoscopeTavern() {
        shows(card("kaleidoscope_tavern", "grape_wine"), "text Barrel", "item kaleidoscope_tavern:grape x2", "text 2m", "text Served in", "item minecraft:glass_bottle");
    }

    /** J27 Create: heated mixing with a fluid input and its duration. */
    @Test
    void create() {
        shows(card("create", "bar_of_chocolate"), "text Mechanical Mixer", "text 250mB", "text Heated", "text 5s");
    }
}
