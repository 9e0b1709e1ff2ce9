/*
 * Runs one session in which common config values are changed with the "config" command while the
 * book is open. After each change it waits with screenUntil until the grid shows the reload. It
 * then checks that ingredients leave the All grid but stay under their own bookmark, and that
 * excluded items disappear. Last, turning the portable cookbook off means using it opens no
 * screen.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J26: edited common config values change the catalogue after the reload, and can turn the handheld cookbook off. */
class ConfigTest {

    @Test
    void commonConfigChangesTheCatalogue(@TempDir final Path gameDir) throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            game.run("give lunchtimecookbook:cookbook");
            assertTrue(Play.grid(Play.openBook(game)).containsAll(List.of("minecraft:wheat", "minecraft:sugar", "minecraft:bread")));
            game.run("config lunchtimecookbook-common general.showIngredientsInAllTab false");
            // The screen is polled until the reload shows: bread still in the grid and wheat gone
            // from All.
            final List<String> all = Play.grid(game.screenUntil(screen -> Play.grid(screen).contains("minecraft:bread")
                    && !Play.grid(screen).contains("minecraft:wheat")));
            assertFalse(all.contains("minecraft:sugar"), all::toString);
            // Wheat has left All but is still reachable under the Ingredients bookmark, which
            // stays open for the next step.
            assertTrue(Play.grid(Play.bookmark(game, "Ingredients")).contains("minecraft:wheat"));
            game.run("config lunchtimecookbook-common filters.excludedItemIds [\"minecraft:bread\", \"minecraft:carrot\"]");
            // Still on Ingredients, the wait ends once wheat is shown and carrot has dropped out
            // after the exclusion.
            game.screenUntil(screen -> Play.grid(screen).contains("minecraft:wheat") && !Play.grid(screen).contains("minecraft:carrot"));
            // Bread is excluded, so Baking & Desserts must hold exactly these three items in this
            // order.
            assertEquals(List.of("minecraft:cake", "minecraft:cookie", "minecraft:pumpkin_pie"), Play.grid(Play.bookmark(game, "Baking & Desserts")));
            // The book is closed first. Then, with the portable cookbook off, using the held item
            // and waiting five ticks must leave no screen open.
            game.run("key ESCAPE", "config lunchtimecookbook-common general.enablePortableCookbook false", "use", "tick 5");
            assertEquals("screen none", game.screen().get(0));
        }
    }
}
