/*
 * Drives a scripted client session for profiling the recipe book, advanced once per client tick by
 * tick(). On the first tick with a level and player it builds an ordered list of steps; each step
 * runs its action once, then ends on the first tick where its condition holds or its tick budget
 * runs out. Every finished step appends a section of deltas against the previous section (profiler
 * stages, counters, GC, cookbook threads, optionally a class histogram) to an in-memory log, and
 * open steps also record milestones in milliseconds from the open call. After the last step,
 * finish() writes the log, optionally dumps a flight recording and stops the client.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.management.ObjectName;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;

import org.jetbrains.annotations.Nullable;

/**
 * Performance tour of the cookbook. Enabled only by the JVM property
 * {@code lunchtimecookbook.perftour=<id>} in the development runtime, it drives the client through
 * a scripted session, writes a section per step to {@code cookbook-perf/<id>.txt} and quits the
 * game.
 */
public final class PerformanceTour {
    private static final String tourId = System.getProperty("lunchtimecookbook.perftour", "");
    /**
     * Needs both a non-blank tour id and a development runtime; the static block below turns the
     * profiler on only when this holds.
     */
    public static final boolean enabled = !tourId.isBlank() && Mods.isDevelopment();

    // The item selected and revisited by the tour, and the foods selected directly in between.
    private static final String subjectItem = System.getProperty("lunchtimecookbook.perftour.subject", "minecraft:brown_mushroom");
    /**
     * Each entry becomes one 4-tick select step, in list order, between the uses tab and the
     * revisit of the subject item.
     */
    private static final List<String> foodItems = List.of(
        "minecraft:bread", "minecraft:cake", "minecraft:mushroom_stew", "minecraft:pumpkin_pie", "minecraft:cookie");

    /**
     * The action runs once as the step begins; the step ends on the first tick where until returns
     * true or ticksInStep reaches timeoutTicks, and histogram asks writeSection for a class
     * histogram at that point.
     */
    record Step(String name, Runnable action, BooleanSupplier until, int timeoutTicks, boolean histogram) {}

    /**
     * Shared sentinel for purely timed steps; tick compares it by identity, so running such a step
     * to its timeout is not reported as a time-out.
     */
    private static final BooleanSupplier neverUntil = () -> false;

    private static final List<Step> steps = new ArrayList<>();
    /**
     * -1 until the first advanceStep; after the last step it equals steps.size(), which tick
     * treats as finished.
     */
    private static int stepIndex = -1;
    /**
     * Incremented before the checks in tick, so a 20-tick budget ends the step on its 20th tick.
     */
    private static int ticksInStep;
    private static long stepStartNs;
    private static boolean tourStarted;
    private static final List<String> log = new ArrayList<>();
    /**
     * Snapshots taken by the previous writeSection; each section prints differences against them,
     * so the first section counts from zero.
     */
    private static Map<String, Long> previousCounts = Map.of();
    private static Map<String, Profiler.Snapshot> previousStages = Map.of();
    private static long previousGcCount;
    private static long previousGcTime;
    /**
     * Reset at the very end of writeSection, after any histogram, so the histogram's own time is
     * not counted in the next section's duration.
     */
    private static long sectionStartNs;

    /**
     * Insertion-ordered so finish prints milestones in the order they were reached; keys are the
     * milestone name plus a suffix.
     */
    private static final Map<String, Double> milestones = new LinkedHashMap<>();
    private static long firstOpenStartNs;
    /**
     * Set by an open step and cleared by tick once the catalogue finishes, which can happen after
     * the open step itself has ended.
     */
    private static @Nullable String pendingMilestone;
    private static int framesBaseline;
    /**
     * Set just before the tour's own openBook call so the next onBookOpenedOutsideTour recognises
     * that open as the tour's and not a stray one.
     */
    private static boolean expectingTourOpen;
    private static boolean unexpectedOpen; // the book opened outside the tour; closed on the next tick

    static {
        if (enabled) {
            // Enabled at class initialisation so counters gathered before world join land in the
            // first section.
            Profiler.setEnabled(true);
        }
    }

    private PerformanceTour() {
    }

    /** Counts a stray click blocked during the tour. */
    public static void recordStrayClick() {
        // Shows up as a per-section delta in writeSection's counter lines.
        Profiler.increment("tour.stray_clicks_blocked");
    }

    /** The recipe book opened outside the tour's own open steps; note where from and close it
     * again on the next tick. */
    public static void onBookOpenedOutsideTour() {
        // The flag is consumed here, so only the first open after an open step's action counts as
        // the tour's own.
        if (expectingTourOpen) {
            expectingTourOpen = false; // the tour's own open
            return;
        }
        // Element 0 is this method, so the loop starts at 1 and appends up to eight callers; the
        // greedy regex strips each package, turning a.b.Foo into Foo.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder note = new StringBuilder("NOTE book opened outside the tour (closed again) during '"
            + (stepIndex >= 0 && stepIndex < steps.size() ? steps.get(stepIndex).name() : "start") + "', from:");
        for (int i = 1; i < Math.min(stack.length, 9); i++) {
            note.append(" < ").append(stack[i].getClassName().replaceAll(".*\\.", "")).append('.').append(stack[i].getMethodName());
        }
        log.add(note.toString());
        // The screen is closed on the next tick in tick(), not inside this open call.
        unexpectedOpen = true;
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Nothing runs until a world is loaded, so the first section spans startup to world join.
        if (mc.level == null || mc.player == null) {
            return;
        }
        if (unexpectedOpen) {
            unexpectedOpen = false;
            // Closes only if the recipe book is still the current screen.
            if (mc.screen instanceof RecipeBookScreen) {
                mc.setScreen(null);
            }
        }
        if (!tourStarted) {
            tourStarted = true;
            buildSteps();
            log.add("=== Cookbook performance tour: " + tourId + " ===");
            log.add("subject item " + subjectItem + ", window " + mc.getWindow().getWidth() + "x" + mc.getWindow().getHeight());
            log.add("JVM uptime at world join " + ManagementFactory.getRuntimeMXBean().getUptime() / 1000.0 + " s");
            // In single player, the commands are queued on the server thread with suppressed
            // output: they clear the player's inventory and set the view pitch to -90, straight
            // down.
            IntegratedServer server = mc.getSingleplayerServer();
            String player = mc.player.getGameProfile().getName();
            if (server != null) {
                server.execute(() -> {
                    CommandSourceStack source = server.createCommandSourceStack().withSuppressedOutput();
                    server.getCommands().performPrefixedCommand(source, "clear " + player);
                    server.getCommands().performPrefixedCommand(source, "tp " + player + " ~ ~ ~ 0 -90");
                });
            }
            // Resetting here makes the first section's printed duration about zero; the join time
            // itself is the JVM uptime line above.
            sectionStartNs = System.nanoTime();
            writeSection("startup \u2192 world join", true);
            // Runs step 0's action; returning skips counting this tick against that step.
            advanceStep();
            return;
        }
        // Checked every tick whatever step is current, so the complete milestone is timed from the
        // open call even if it arrives during later steps; it needs stage COMPLETE and no build in
        // progress.
        if (pendingMilestone != null && CatalogueLoader.getInstance().getStage() == CatalogueLoader.BuildStage.COMPLETE
                && !CatalogueLoader.getInstance().isBuilding()) {
            milestones.put(pendingMilestone + ": complete (all sources merged)",
                (System.nanoTime() - firstOpenStartNs) / 1_000_000d);
            log.add("NOTE " + pendingMilestone + ": catalogue from " + CatalogueLoader.getInstance().getSource());
            pendingMilestone = null;
        }
        if (stepIndex >= steps.size()) {
            // finish has already requested the stop, but ticks keep arriving until it takes
            // effect.
            return; // the quit after finish is in flight
        }
        Step step = steps.get(stepIndex);
        ticksInStep++;
        // until is evaluated first on every tick, even at the timeout, which matters because an
        // open step's until records milestones as a side effect.
        boolean reached = step.until().getAsBoolean();
        if (reached || ticksInStep >= step.timeoutTicks()) {
            // Only steps with a real condition report time-outs, for example an open step that
            // reaches 2400 ticks (120 s at 20 ticks per second).
            if (!reached && step.until() != neverUntil) {
                log.add("NOTE step timed out: " + step.name());
            }
            // The section closes this step and the next step's action runs in the same tick.
            writeSection(step.name(), step.histogram());
            advanceStep();
        }
    }

    /**
     * Counters are reset before the action runs, so effects of the action count toward this step's
     * section; past the last step it finishes the tour.
     */
    private static void advanceStep() {
        stepIndex++;
        ticksInStep = 0;
        stepStartNs = System.nanoTime();
        if (stepIndex < steps.size()) {
            steps.get(stepIndex).action().run();
        } else {
            finish();
        }
    }

    /**
     * Null when no recipe book is open; every step action checks this, so an action does nothing
     * if the book is closed.
     */
    private static RecipeBookScreen currentScreen() {
        return Minecraft.getInstance().screen instanceof RecipeBookScreen screen ? screen : null;
    }

    private static long renderFrameCount() {
        Profiler.Snapshot frames = Profiler.timings().get("screen.render (per frame)");
        // The frame count is the call count of the per-frame render stage, or 0 before that stage
        // is first recorded.
        return frames == null ? 0 : frames.calls();
    }

    private static boolean pagesPopulated() {
        RecipeBookScreen screen = currentScreen();
        // Requires both non-empty results and a frame drawn after the open, so results that exist
        // but were never rendered don't count.
        return screen != null && !screen.getResults().isEmpty() && renderFrameCount() > framesBaseline;
    }

    /**
     * Twenty ticks per second, so 45 s becomes a 900-tick step that always runs its full length.
     */
    private static void addWait(String name, int seconds, boolean histogram) {
        steps.add(new Step(name, () -> {
        }, neverUntil, seconds * 20, histogram));
    }

    /**
     * Takes the frame baseline and start time before openBook so both milestones measure from the
     * open call; the step ends once pages are populated or after 2400 ticks.
     */
    private static void addOpenStep(String name, String milestone) {
        steps.add(new Step(name, () -> {
            framesBaseline = (int) renderFrameCount();
            firstOpenStartNs = System.nanoTime();
            pendingMilestone = milestone;
            expectingTourOpen = true;
            SessionReset.openBook();
        }, () -> {
            // containsKey keeps the first-frame milestone at its earliest tick; later ticks of the
            // same step don't overwrite it.
            if (currentScreen() != null && renderFrameCount() > framesBaseline && !milestones.containsKey(milestone + ": first frame")) {
                milestones.put(milestone + ": first frame", (System.nanoTime() - firstOpenStartNs) / 1_000_000d);
            }
            if (pagesPopulated()) {
                milestones.put(milestone + ": first page populated", (System.nanoTime() - firstOpenStartNs) / 1_000_000d);
                return true;
            }
            return false;
        }, 2400, true));
    }

    private static void addStep(String name, Runnable action, int timeoutTicks) {
        steps.add(new Step(name, action, neverUntil, timeoutTicks, false));
    }

    /**
     * Order matters: the navigation steps act only while the screen from the preceding open step
     * is still up.
     */
    private static void buildSteps() {
        // Idle scenarios, then the first open.
        addWait("wait 45 s after join, book closed", 45, true);
        addWait("idle 60 s, book never opened", 60, true);
        addOpenStep("first open", "first open");
        addWait("book open 3 s", 3, false);
        addStep("close", () -> Minecraft.getInstance().setScreen(null), 20);
        addOpenStep("warm reopen", "warm reopen");

        // Audit export: copies items.tsv/entries.tsv/summary.txt next to the report.
        addStep("write catalogue audit (equivalence check, not timed)", PerformanceTour::auditCatalogue, 1);

        // Per-bookmark navigation.
        addStep("visit 8 bookmarks", () -> {
        }, 1);
        // One 4-tick step per category, in enum order.
        for (RecipeCategory category : RecipeCategory.values()) {
            addStep("bookmark " + category.getId(), () -> {
                if (currentScreen() != null) {
                    currentScreen().selectCategory(category);
                }
            }, 4);
        }

        addStep("search \"bread\"", () -> {
            if (currentScreen() != null) {
                currentScreen().setSearchText("bread");
            }
        }, 6);
        // Restores an empty search and the ALL category before the subject item is selected.
        addStep("clear search", () -> {
            if (currentScreen() != null) {
                currentScreen().setSearchText("");
                currentScreen().selectCategory(RecipeCategory.ALL);
            }
        }, 6);
        addStep("select " + subjectItem, () -> {
            if (currentScreen() != null) {
                currentScreen().openRecipeDirect(StackKey.item(ResourceLocations.parse(subjectItem)));
            }
        }, 6);
        // Six 3-tick steps, each advancing the detail view by one recipe.
        for (int i = 0; i < 6; i++) {
            addStep("next recipe", () -> {
                if (currentScreen() != null) {
                    currentScreen().scrollDetail(1);
                }
            }, 3);
        }
        addStep("uses tab", () -> {
            if (currentScreen() != null) {
                currentScreen().setUsesMode(true);
            }
        }, 6);
        for (String food : foodItems) {
            addStep("select " + food, () -> {
                if (currentScreen() != null) {
                    currentScreen().openRecipeDirect(StackKey.item(ResourceLocations.parse(food)));
                }
            }, 4);
        }
        addStep("revisit " + subjectItem, () -> {
            if (currentScreen() != null) {
                currentScreen().openRecipeDirect(StackKey.item(ResourceLocations.parse(subjectItem)));
            }
        }, 4);

        // Post-close / reload scenario.
        addStep("close book", () -> Minecraft.getInstance().setScreen(null), 20);
        // until is always true, so this step ends on its first tick; it exists to write a
        // histogram section right after the book closes.
        steps.add(new Step("after close", () -> {
        }, () -> true, 1, true));
        addWait("idle 60 s after closing", 60, true);
        addStep("/reload with the book closed", PerformanceTour::reloadResources, 20);
        addWait("30 s after reload, book closed", 30, true);
        addOpenStep("open after reload", "open after reload");
        addStep("close", () -> Minecraft.getInstance().setScreen(null), 20);
        addWait("idle 20 s", 20, true);
    }

    /**
     * Exports into the game directory and copies the three files to cookbook-perf/<id>-audit
     * beside the export directory; any failure is only noted in the log and the tour continues.
     */
    private static void auditCatalogue() {
        try {
            Path gameDir = Minecraft.getInstance().gameDirectory.toPath();
            Path catalogueDir = AuditExport.export(gameDir);
            Path copyDir = catalogueDir.resolveSibling("cookbook-perf").resolve(tourId + "-audit");
            Files.createDirectories(copyDir);
            for (String file : List.of("items.tsv", "entries.tsv", "summary.txt")) {
                Files.copy(catalogueDir.resolve(file), copyDir.resolve(file),
                    StandardCopyOption.REPLACE_EXISTING);
            }
            log.add("NOTE catalogue audit copied to " + copyDir);
        } catch (Exception exception) {
            log.add("NOTE catalogue audit failed: " + exception);
        }
    }

    /**
     * The reload is only queued on the server thread, so its cost shows up in later ticks, covered
     * by the 30 s wait that follows.
     */
    private static void reloadResources() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server == null) {
            log.add("NOTE /reload skipped (not single player)");
            return;
        }
        server.execute(() -> server.getCommands().performPrefixedCommand(
            server.createCommandSourceStack().withSuppressedOutput(), "reload"));
    }

    /**
     * Every printed figure is a difference from the snapshots left by the previous call, after
     * which those snapshots are replaced.
     */
    private static void writeSection(String name, boolean histogram) {
        long now = System.nanoTime();
        Map<String, Long> counts = Profiler.counters();
        Map<String, Profiler.Snapshot> stages = Profiler.timings();
        long gcCount = 0;
        long gcTime = 0;
        // Collectors report -1 when a value is undefined, so Math.max keeps such beans from
        // lowering the sums.
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
            gcCount += Math.max(0, bean.getCollectionCount());
            gcTime += Math.max(0, bean.getCollectionTime());
        }
        log.add("");
        // Prints elapsed seconds since the section began plus wall-clock epoch milliseconds.
        log.add(String.format(Locale.ROOT, "## %s  (%.1f s, epoch %d)", name,
            (now - sectionStartNs) / 1e9, System.currentTimeMillis()));
        log.add(String.format(Locale.ROOT, "   JVM GC (all mods): %d collections, %d ms",
            gcCount - previousGcCount, gcTime - previousGcTime));
        for (Map.Entry<String, Profiler.Snapshot> entry : stages.entrySet()) {
            Profiler.Snapshot current = entry.getValue();
            Profiler.Snapshot previous = previousStages.get(entry.getKey());
            // A stage missing from the previous snapshot counts from zero; stages with no new
            // calls are left out of the section.
            long calls = current.calls() - (previous == null ? 0 : previous.calls());
            if (calls == 0) {
                continue;
            }
            log.add(String.format(Locale.ROOT, "   stage %-36s calls %6d  wall %9.1f ms  cpu %9.1f ms  alloc %8.1f MB",
                entry.getKey(), calls,
                (current.wallNs() - (previous == null ? 0 : previous.wallNs())) / 1e6,
                (current.cpuNs() - (previous == null ? 0 : previous.cpuNs())) / 1e6,
                (current.allocBytes() - (previous == null ? 0 : previous.allocBytes())) / 1048576.0));
        }
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            long delta = entry.getValue() - previousCounts.getOrDefault(entry.getKey(), 0L);
            if (delta != 0) {
                log.add(String.format(Locale.ROOT, "   count %-40s %d", entry.getKey(), delta));
            }
        }
        List<String> cookbookThreads = new ArrayList<>();
        // Threads are picked by name prefix; the dump skips monitor and synchronizer details.
        for (ThreadInfo thread : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
            if (thread.getThreadName().startsWith("LunchtimeCookbook")) {
                cookbookThreads.add(thread.getThreadName() + " " + thread.getThreadState());
            }
        }
        log.add("   cookbook threads alive: " + (cookbookThreads.isEmpty() ? "none" : String.join(", ", cookbookThreads)));

        // Snapshots are stored before the histogram runs so its GC is not part of this section's
        // figures.
        previousCounts = counts;
        previousStages = stages;
        previousGcCount = gcCount;
        previousGcTime = gcTime;
        if (histogram) {
            logGcHistogram();
        }
        // Do not attribute the histogram's own diagnostic-command GC to the next section.
        long gcCountNow = 0;
        long gcTimeNow = 0;
        // Collector totals are read again after the histogram so the GC it caused is not charged
        // to the next section.
        for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
            gcCountNow += Math.max(0, bean.getCollectionCount());
            gcTimeNow += Math.max(0, bean.getCollectionTime());
        }
        previousGcCount = gcCountNow;
        previousGcTime = gcTimeNow;
        sectionStartNs = System.nanoTime();
    }

    private static void logGcHistogram() {
        try {
            // Calls the diagnostic command through the platform MBean server with an empty
            // argument array; the result is the histogram as text.
            String histogram = (String) ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sun.management:type=DiagnosticCommand"),
                "gcClassHistogram",
                new Object[]{new String[0]},
                new String[]{String[].class.getName()});
            long bytes = 0;
            long instances = 0;
            List<String[]> rows = new ArrayList<>();
            for (String line : histogram.split("\n")) {
                String[] fields = line.trim().split("\\s+");
                // Lines with fewer than four fields or a class outside the cookbook package are
                // skipped, which also drops the header and total lines.
                if (fields.length < 4 || !fields[3].startsWith("com.ralnotia.lunchtimecookbook")) {
                    continue;
                }
                long objectCount = Long.parseLong(fields[1]);
                long objectBytes = Long.parseLong(fields[2]);
                instances += objectCount;
                bytes += objectBytes;
                // Each row keeps the short class name and the instance and byte counts as text,
                // which the sort and print below parse again.
                rows.add(new String[]{fields[3].replace("com.ralnotia.lunchtimecookbook.", ""), fields[1], fields[2]});
            }
            Runtime rt = Runtime.getRuntime();
            log.add(String.format(Locale.ROOT, "   retained by cookbook classes: %.2f MB in %d objects (heap used after full GC %d MB)",
                bytes / 1048576.0, instances, (rt.totalMemory() - rt.freeMemory()) / 1048576));
            // Sorted by bytes, largest first; only the top six rows are printed.
            rows.sort((a, b) -> Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2])));
            for (int i = 0; i < Math.min(6, rows.size()); i++) {
                log.add(String.format(Locale.ROOT, "      %-48s %9s objects %8.2f MB",
                    rows.get(i)[0], rows.get(i)[1], Long.parseLong(rows.get(i)[2]) / 1048576.0));
            }
        } catch (Exception exception) {
            log.add("   (class histogram unavailable: " + exception + ")");
        }
    }

    /**
     * Appends milestones and session totals, then writes the whole log at once; a write failure is
     * only logged and the client stops regardless.
     */
    private static void finish() {
        log.add("");
        log.add("## milestones (ms from the open call)");
        milestones.forEach((milestone, millis) -> log.add(String.format(Locale.ROOT, "   %-40s %9.1f", milestone, millis)));
        log.add("");
        log.add("## totals over the whole session");
        log.add(Profiler.report());
        // Files.write with no options creates or truncates, so rerunning the same tour id replaces
        // the earlier report.
        Path out = Minecraft.getInstance().gameDirectory.toPath().resolve("cookbook-perf").resolve(tourId + ".txt");
        try {
            Files.createDirectories(out.getParent());
            Files.write(out, log, StandardCharsets.UTF_8);
            LunchtimeCookbook.LOGGER.info("Cookbook performance tour written to {}", out);
        } catch (Exception exception) {
            LunchtimeCookbook.LOGGER.error("Could not write the performance tour", exception);
        }
        dumpFlightRecording();
        Minecraft.getInstance().stop();
    }

    /**
     * Dump the JFR recording if {@code lunchtimecookbook.perftour.jfr} names an output file.
     */
    private static void dumpFlightRecording() {
        // A blank property means no dump; the dump is requested through the diagnostic command
        // with a filename argument and any failure is only logged as a warning.
        String filename = System.getProperty("lunchtimecookbook.perftour.jfr", "");
        if (filename.isBlank()) {
            return;
        }
        try {
            Object result = ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sun.management:type=DiagnosticCommand"),
                "jfrDump",
                new Object[]{new String[]{"filename=" + filename}},
                new String[]{String[].class.getName()});
            LunchtimeCookbook.LOGGER.info("Cookbook performance tour: flight recording dumped ({})", String.valueOf(result).trim());
        } catch (Exception exception) {
            LunchtimeCookbook.LOGGER.warn("Could not dump the flight recording", exception);
        }
    }
}
