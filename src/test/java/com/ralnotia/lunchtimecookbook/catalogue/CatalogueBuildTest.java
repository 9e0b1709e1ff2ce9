package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J22 and J39: the catalogue builds when the book opens, a recipe sync (/reload) rebuilds it, logout drops it. */
class CatalogueBuildTest {

    @Test
    void buildsOnOpenRebuildsOnRecipeSyncAndDropsOnLogout(@TempDir final Path gameDir) throws Exception {
        try (GameSession game = GameSession.start(gameDir)) {
            assertTrue(game.run("give lunchtimecookbook:cookbook", "/cookbook cache").get(1).endsWith("catalogue from: none"));
            assertTrue(Play.grid(Play.openBook(game)).containsAll(java.util.List.of("minecraft:bread", "minecraft:cooked_beef")));
            Play.await(game, "/cookbook cache", "catalogue from: built");
            assertEquals("Reloading!", game.run("/reload").get(0));
            Play.await(game, "/cookbook cache", "catalogue from: disk");
            assertTrue(Play.grid(game.screen()).contains("minecraft:bread"));
        }
        assertSame(RecipeIndex.DEFAULT_INDEX, CatalogueLoader.getInstance().getCatalogue());
        assertEquals("none", CatalogueLoader.getInstance().getSource());
    }
}
