/*
 * Checks the catalogue's lifecycle in one session. Before the book opens there is no catalogue.
 * Opening the book shows built entries. Once the session closes, the loader is back on the default
 * index with source "none".
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J22: the catalogue builds when the book opens, logout drops it (J39's recipe sync is in CookbookCommandsTest). */
class CatalogueBuildTest {

    @Test
    void buildsOnOpenAndDropsOnLogout(@TempDir final Path gameDir) throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            // Right after the give, before the book has ever opened, the cache report must still
            // say no catalogue was loaded.
            assertTrue(game.run("give lunchtimecookbook:cookbook", "/cookbook cache").get(1).endsWith("catalogue from: none"));
            assertTrue(Play.grid(Play.openBook(game)).containsAll(java.util.List.of("minecraft:bread", "minecraft:cooked_beef")));
            // The cache report is polled rather than read once, because "built" may appear only
            // after the book has opened.
            Play.await(game, "/cookbook cache", "catalogue from: built");
        }
        // These checks run after the try block has closed the session, so they see the state
        // logout leaves behind.
        assertSame(RecipeIndex.DEFAULT_INDEX, CatalogueLoader.getInstance().getCatalogue());
        assertEquals("none", CatalogueLoader.getInstance().getSource());
    }
}
