/*
 * Opens the book on a fresh game and checks the Drinks bookmark. It then writes a rule file into a
 * resource pack that excludes milk and adds apple to drinks, reloads resources, and waits for the
 * grid to show exactly apple and honey bottle.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J25: a rule file added in a resource pack changes the catalogue after a resource reload. */
class RuleFileTest {

    @Test
    void reloadReadsAnEditedRuleFile(@TempDir final Path gameDir) throws Exception {
        // The pack directory is created only after the game has started, so the later reload has
        // to pick it up.
        try (GameSession game = GameSession.start(gameDir)) {
            game.run("give lunchtimecookbook:cookbook");
            Play.openBook(game);
            assertEquals(List.of("minecraft:honey_bottle", "minecraft:milk_bucket"), Play.grid(Play.bookmark(game, "Drinks")));
            final Path rules = Files.createDirectories(gameDir.resolve("resourcepacks/t2/assets/t2/cookbook_rules"));
            Files.writeString(rules.resolve("no_milk.json"), "{\"items\": {\"exclude\": [\"minecraft:milk_bucket\"]},"
                    + " \"categories\": {\"drinks\": {\"items\": [\"minecraft:apple\"]}}}");
            // The first reply line confirms the reload ran before the grid is polled.
            assertEquals("resources reloaded", game.run("reload").get(0));
            // This also fixes the order: apple comes first, then honey bottle.
            game.screenUntil(screen -> Play.grid(screen).equals(List.of("minecraft:apple", "minecraft:honey_bottle")));
        }
    }
}
