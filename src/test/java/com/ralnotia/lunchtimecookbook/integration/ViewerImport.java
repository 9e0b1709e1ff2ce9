/*
 * Gives each recipe-viewer test one run. It names the viewer's mod, starts a game, opens the book
 * and polls /cookbook cache until the catalogue reports it was built. The test then checks bread
 * through the screen and through the catalogue API, and returns the last cache reply to the
 * caller. Counting the native and viewer sources shows that the viewer added exactly one recipe of
 * its own. The single bread recipe, carrying both sources, shows that a recipe known to both was
 * merged.
 */
package com.ralnotia.lunchtimecookbook.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.ralnotia.lunchtimecookbook.GameSession;
import com.ralnotia.lunchtimecookbook.catalogue.CatalogueLoader;
import com.ralnotia.lunchtimecookbook.catalogue.IntegrationSource;
import com.ralnotia.lunchtimecookbook.catalogue.CookbookRecipe;
import com.ralnotia.lunchtimecookbook.catalogue.RecipeIndex;
import com.ralnotia.lunchtimecookbook.catalogue.StackKey;

import org.junit.jupiter.api.io.TempDir;

/** J28, shared by one test class per viewer (one viewer runs at a time). */
abstract class ViewerImport {

    /**
     * A field rather than a static field, so every test class gets its own fresh game directory.
     */
    @TempDir
    Path gameDir;

    String importsTheViewersRecipes(final String viewer, final IntegrationSource source) throws Exception {
        // The property is set before GameSession.start, so the session it starts sees this viewer.
        System.setProperty("standin.mods", viewer);
        try (GameSession game = GameSession.start(gameDir)) {
            game.run("give lunchtimecookbook:cookbook", "use");
            final long deadline = System.currentTimeMillis() + 60_000;
            String cache;
            // Only the first reply line is read; the loop ticks 10 between tries and fails with
            // the last reply once 60 seconds pass.
            while (!(cache = game.run("/cookbook cache").get(0)).endsWith("catalogue from: built")) {
                assertTrue(System.currentTimeMillis() < deadline, cache);
                game.run("tick 10");
            }
            // Slash focuses the search, and Enter ends the typing. The click at 69 78 must open
            // bread, which the next check confirms through the header icon at 272 39.
            game.run("key SLASH", "type bread", "key ENTER", "click 69 78", "tick 2");
            final List<String> screen = game.screen();
            // "Recipes (1)" on screen means the viewer's copy of bread's recipe was not listed as
            // a second one.
            assertTrue(screen.contains("item 272 39 minecraft:bread") && screen.stream().anyMatch(line -> line.matches("text \\d+ \\d+ Recipes \\(1\\)")),
                    () -> String.join("\n", screen));
            final RecipeIndex catalogue = CatalogueLoader.getInstance().getCatalogue();
            final Map<String, Integer> perSource = catalogue.buildStats().perSource();
            // Worked example: with 120 native recipes, the viewer's source must count 121, which
            // is the same recipes plus its own.
            assertEquals(perSource.get("native") + 1, perSource.get(source.name().toLowerCase(Locale.ROOT)), perSource::toString);
            final List<CookbookRecipe> bread = catalogue.recipesFor(StackKey.item("minecraft:bread"));
            assertEquals(1, bread.size());
            // The merged recipe keeps both origins in its source set instead of appearing twice.
            assertEquals(Set.of(IntegrationSource.NATIVE, source), bread.get(0).sources());
            // Returning the cache line lets a subclass check details such as the file count.
            return cache;
        }
    }
}
