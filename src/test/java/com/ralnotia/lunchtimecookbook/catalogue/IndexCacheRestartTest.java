/*
 * Writes one shapeless recipe into a datapack under a temporary game directory and starts the game
 * twice on that directory. The first start runs as a child process with a command script, and the
 * last line it prints must show one cache file and a catalogue that was built. The second start
 * must read the catalogue from disk. It then edits the recipe's count and runs /reload, after
 * which the catalogue must be built again.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J29: a second start with the same recipes and rules loads the catalogue from the index cache; a changed recipe rebuilds it. */
class IndexCacheRestartTest {

    @Test
    void secondStartLoadsTheIndexFromDisk(@TempDir final Path gameDir) throws Exception {
        // The recipe sits under gameDir, so the child run and the later session read the same
        // file.
        final Path recipe = Files.createDirectories(gameDir.resolve("datapacks/t2/data/t2/recipe")).resolve("sweet_cake.json");
        final String json = "{\"type\": \"minecraft:crafting_shapeless\", \"ingredients\": [{\"item\": \"minecraft:bread\"},"
                + " {\"item\": \"minecraft:sugar\"}], \"result\": {\"id\": \"minecraft:cake\", \"count\": 1}}";
        Files.writeString(recipe, json);
        // The eighty ticks give the child time to build the catalogue before the cache report is
        // printed.
        final List<String> first = GameSession.runChild(gameDir, "give lunchtimecookbook:cookbook", "use", "tick 80", "/cookbook cache");
        assertTrue(first.get(first.size() - 1).matches("persistent index cache: on \\| 1 file\\(s\\), \\d+ KiB in .*"
                + "index-cache \\| catalogue from: built"), first::toString);
        // This session finds the index file that the child run left in the same directory.
        try (GameSession game = GameSession.start(gameDir)) {
            game.run("give lunchtimecookbook:cookbook");
            assertTrue(Play.grid(Play.openBook(game)).contains("minecraft:bread"));
            Play.await(game, "/cookbook cache", "catalogue from: disk");
            // Changing the count from 1 to 2 changes the recipe content, so the stored index can
            // no longer be reused.
            Files.writeString(recipe, json.replace("\"count\": 1", "\"count\": 2"));
            game.run("/reload");
            Play.await(game, "/cookbook cache", "catalogue from: built");
        }
    }
}
