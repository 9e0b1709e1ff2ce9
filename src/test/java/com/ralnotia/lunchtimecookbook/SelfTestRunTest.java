/*
 * Runs a whole game with the self-test property set, then polls the report file once a second
 * until its last line starts with "RESULT:" or five minutes pass. The test passes only if that
 * last line is the all-passed result. On failure, the message lists the report's FAIL lines.
 */
package com.ralnotia.lunchtimecookbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J35: the in-game self-test writes a report that ends in a passing RESULT line. */
class SelfTestRunTest {

    @Test
    void selfTestPasses(@TempDir final Path gameDir) throws Exception {
        // The property is set before the session starts, so the game launched below can see it.
        System.setProperty("lunchtimecookbook.selftest", "default");
        final Path report = gameDir.resolve("cookbook-selftest/report.txt");
        final long deadline = System.currentTimeMillis() + 300_000;
        List<String> lines = List.of();
        try (GameSession game = GameSession.start(gameDir)) {
            // An empty list means there is no report yet, or it could not be read, so polling goes
            // on. Output is done only once a RESULT line is last.
            while (lines.isEmpty() || !lines.get(lines.size() - 1).startsWith("RESULT:")) {
                // The deadline is 300_000 ms, five minutes from the start. It is checked before
                // each one-second sleep, so the test fails here rather than hanging.
                assertTrue(System.currentTimeMillis() < deadline, "no report within 5 minutes");
                Thread.sleep(1000);
                try {
                    // A read that fails while the game is still writing counts as "no report yet"
                    // and is retried on the next pass.
                    lines = Files.exists(report) ? Files.readAllLines(report) : List.of();
                } catch (IOException partlyWritten) {
                    lines = List.of();
                }
            }
        }
        // `lines` is reassigned in the loop, so the message lambda below needs this final copy to
        // capture.
        final List<String> shown = lines;
        assertEquals("RESULT: ALL CHECKS PASSED", shown.get(shown.size() - 1),
                () -> String.join("\n", shown.stream().filter(line -> line.startsWith("FAIL")).toList()));
    }
}
