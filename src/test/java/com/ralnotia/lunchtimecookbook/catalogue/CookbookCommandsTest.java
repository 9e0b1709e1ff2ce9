package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The /cookbook client commands and the diagnostics they read. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CookbookCommandsTest {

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

    /** J31: /cookbook perf fails while diagnostics are off, prints the stage timings once they are on; perf reset empties it. */
    @Test
    @Order(1)
    void perfReportsTimingsOnlyWithDiagnosticsOn() {
        assertEquals(List.of("cookbook diagnostics are off: set 'diagnostics' to true in the client config"), game.run("/cookbook perf"));
        game.run("config lunchtimecookbook-client performance.diagnostics true");
        Play.openBook(game);
        game.run("key ESCAPE");
        final String build = Play.await(game, "/cookbook perf", "catalogue.build (worker)");
        assertTrue(build.matches("catalogue\\.build \\(worker\\) +1( +\\d+\\.\\d){4}"), build);
        final List<String> report = game.run("/cookbook perf");
        assertTrue(report.get(0).matches("stage +calls +wall ms +cpu ms +alloc MB +max ms"), report::toString);
        assertEquals("performance counters reset", game.run("/cookbook perf reset").get(0));
        assertEquals(List.of(report.get(0), "counters:"), game.run("/cookbook perf"));
    }

    /** J37 and J39: with -Dlunchtimecookbook.diagnostics=true over a config that says false, the counters record both invalidations of a recipe sync and the index loaded from disk. */
    @Test
    @Order(2)
    void countersRecordInvalidationsAndInstalls() {
        System.setProperty("lunchtimecookbook.diagnostics", "true");
        game.run("config lunchtimecookbook-client performance.diagnostics false", "/cookbook perf reset", "/reload");
        Play.openBook(game);
        game.run("key ESCAPE");
        final List<String> report = game.run("/cookbook perf");
        assertTrue(report.containsAll(List.of("  catalogue.invalidations.hard             2",
                "  catalogue.installs.disk                  1", "  catalogue.builds                         1")), report::toString);
        assertFalse(report.stream().anyMatch(line -> line.contains("installs.built")), report::toString);
    }

    /** J32: /cookbook rebuild builds the catalogue again without the index cache, with the book closed. */
    @Test
    @Order(3)
    void rebuildSkipsTheIndexCache() {
        Play.await(game, "/cookbook cache", "catalogue from: disk");
        assertEquals(List.of("rebuilding the catalogue"), game.run("/cookbook rebuild"));
        Play.await(game, "/cookbook cache", "catalogue from: built");
    }

    /** J30: /cookbook cache reports the cache files and where they are; /cookbook cache clear deletes them. */
    @Test
    @Order(4)
    void cacheReportsAndClearsTheFiles() throws Exception {
        final Path folder = gameDir.resolve("lunchtimecookbook/index-cache");
        final long bytes = Files.size(folder.resolve("complete.index"));
        assertEquals(List.of("persistent index cache: on | 1 file(s), " + bytes / 1024 + " KiB in " + folder + " | catalogue from: built"),
                game.run("/cookbook cache"));
        assertEquals(List.of("cleared 1 file(s)"), game.run("/cookbook cache clear"));
        try (var files = Files.list(folder)) {
            assertEquals(0, files.count());
        }
        assertTrue(game.run("/cookbook cache").get(0).contains("| 0 file(s), 0 KiB in "));
    }
}
