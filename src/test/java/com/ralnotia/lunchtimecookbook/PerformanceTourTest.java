/*
 * Runs the performance tour t3 in a new game, makes one cookbook use while the tour runs, waits
 * for the tour to stop the client by itself, then reads the report it wrote for its header, its
 * last step, one counted swallowed click and no unwanted notes.
 */
package com.ralnotia.lunchtimecookbook;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J36, J40: the performance tour writes cookbook-perf/ID.txt and stops the client; a use during the tour is swallowed and counted. */
class PerformanceTourTest {

    @Test
    void tourWritesItsReportStopsAndSwallowsClicks(@TempDir final Path gameDir) throws Exception {
        // Set before the session starts so the property is already in place when the game starts.
        System.setProperty("lunchtimecookbook.perftour", "t3");
        // The eight-minute limit counts from before the start, so a slow launch uses up part of
        // it.
        final long deadline = System.currentTimeMillis() + 480_000;
        try (GameSession game = GameSession.start(gameDir)) {
            game.run("tick 5", "give lunchtimecookbook:cookbook", "use", "tick 5");
            while (Minecraft.getInstance().isRunning()) {
                assertTrue(System.currentTimeMillis() < deadline, "the tour did not stop the client within 8 minutes");
                Thread.sleep(1000);
            }
        }
        final String report = Files.readString(gameDir.resolve("cookbook-perf/t3.txt"));
        assertTrue(report.startsWith("=== Cookbook performance tour: t3 ==="));
        // MULTILINE makes ^ and $ match a single report line: indentation, the counter name,
        // spaces, then exactly 1.
        assertTrue(Pattern.compile("^ +count tour\\.stray_clicks_blocked +1$", Pattern.MULTILINE).matcher(report).find(), "the swallowed use was not counted");
        assertTrue(report.contains("open after reload: complete"), "the tour did not reach its last step");
        assertFalse(report.contains("NOTE book opened outside the tour"), "a use during the tour opened the book");
        assertFalse(report.contains("NOTE step timed out: after close"), "a step whose condition held reported a time-out");
    }
}
