/*
 * Collects named counters and per-stage wall, CPU and allocation totals in static concurrent maps
 * that any thread may update. A stage is timed by pairing start(), which reads the three clocks
 * for the calling thread, with endStage(), which folds the differences into that name's
 * StageStats. Both calls must run on the same thread, because the CPU and allocation readings are
 * per thread. counters(), timings() and report() copy the current sums into name-sorted maps, and
 * reset() empties both maps.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.sun.management.ThreadMXBean;

import java.lang.management.ManagementFactory;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

/**
 * Low-overhead stage timings and counters.
 *
 * <p>Off unless {@code -Dlunchtimecookbook.diagnostics=true} is set or {@link #setEnabled(boolean)} is
 * called. While off, counters are not touched and {@link #start()} returns {@code null}, which
 * {@link #endStage(String, Sample)} ignores. Usage: {@code Sample s = start(); ...; endStage("name", s);}
 */
public final class Profiler {

    /**
     * Volatile so that a toggle made on one thread is seen by other threads at their next check.
     */
    private static volatile boolean enabled = Boolean.getBoolean("lunchtimecookbook.diagnostics");

    /**
     * Entries are created on first use of a name and are removed only by reset().
     */
    private static final Map<String, LongAdder> counts = new ConcurrentHashMap<>();
    private static final Map<String, StageStats> timings = new ConcurrentHashMap<>();

    /**
     * Gives per-thread CPU time; the extended bean below adds per-thread allocation counts.
     */
    private static final java.lang.management.ThreadMXBean threadBean =
            ManagementFactory.getThreadMXBean();
    // Per-thread allocation metering, only where the JVM's bean supports it.
    private static final ThreadMXBean extendedThreadBean =
            threadBean instanceof ThreadMXBean bean ? bean : null;

    private Profiler() {}

    public static boolean isEnabled() {
        return enabled;
    }

    /** Toggles collection at runtime. */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Increments a named counter by one (no-op while disabled). */
    public static void increment(String name) {
        // computeIfAbsent makes concurrent first increments of a new name share one adder instead
        // of losing counts.
        if (enabled) counts.computeIfAbsent(name, ignored -> new LongAdder()).increment();
    }

    /** Adds {@code amount} to a named counter (no-op while disabled). */
    public static void add(String name, long amount) {
        // A zero amount is skipped, so it never creates an empty counter entry.
        if (enabled && amount != 0) counts.computeIfAbsent(name, ignored -> new LongAdder()).add(amount);
    }

    /** A measurement start marker. Immutable; carries everything {@link #endStage} needs. */
    public record Sample(long wall, long cpu, long alloc) {}

    /**
     * Begins timing one stage on the calling thread. Returns {@code null} while disabled, without
     * reading any clock.
     */
    public static Sample start() {
        return enabled ? new Sample(System.nanoTime(), cpuTime(), allocatedBytes()) : null;
    }

    /** Completes a stage started with {@link #start}. No-op for a null sample. */
    public static void endStage(String name, Sample sample) {
        // Only the sample is checked, not enabled, so a stage started before collection is
        // switched off is still recorded.
        if (sample == null) return;
        // Each value is this thread's change since start(); with no CPU or allocation support both
        // readings are 0 and the delta is 0.
        timings.computeIfAbsent(name, ignored -> new StageStats()).accumulate(
                System.nanoTime() - sample.wall(),
                cpuTime() - sample.cpu(),
                allocatedBytes() - sample.alloc());
    }

    private static long cpuTime() {
        try {
            // Some JVMs do not support thread CPU time; returning 0 keeps the caller's timing path
            // from failing.
            return threadBean.getCurrentThreadCpuTime();
        } catch (UnsupportedOperationException unsupported) {
            return 0L;
        }
    }

    private static long allocatedBytes() {
        // Without the extended bean, allocation always reads 0.
        return extendedThreadBean == null ? 0L : extendedThreadBean.getCurrentThreadAllocatedBytes();
    }

    /** Mutable wall / cpu / alloc accumulators for one stage. */
    public static final class StageStats {
        /**
         * LongAdders let concurrent endStage calls for one stage add without a shared lock.
         */
        final LongAdder calls = new LongAdder();
        final LongAdder wallNs = new LongAdder();
        final LongAdder cpuNs = new LongAdder();
        final LongAdder allocBytes = new LongAdder();
        /**
         * The maximum is not a sum, so an atomic update keeps it instead of an adder.
         */
        final AtomicLong maxWallNs = new AtomicLong();

        void accumulate(long wall, long cpu, long alloc) {
            calls.increment();
            wallNs.add(wall);
            cpuNs.add(cpu);
            allocBytes.add(alloc);
            // Keeps the largest single wall time; 5 ms then 3 ms leaves 5 ms.
            maxWallNs.accumulateAndGet(wall, Math::max);
        }
    }

    /**
     * Sums of one StageStats at a moment; fields are read one after another, so an accumulate
     * running at the same time may show in some fields and not others.
     */
    public record Snapshot(long calls, long wallNs, long cpuNs, long allocBytes, long maxWallNs) {}

    public static Map<String, Long> counters() {
        Map<String, Long> snapshot = new TreeMap<>();
        // TreeMap orders counters by name for a stable report.
        counts.forEach((name, adder) -> snapshot.put(name, adder.sum()));
        return snapshot;
    }

    public static Map<String, Snapshot> timings() {
        Map<String, Snapshot> snapshot = new TreeMap<>();
        // Each stage's adders are summed into an immutable Snapshot, so the caller never holds
        // live accumulators.
        timings.forEach((name, stats) -> snapshot.put(name, new Snapshot(stats.calls.sum(),
                stats.wallNs.sum(), stats.cpuNs.sum(), stats.allocBytes.sum(), stats.maxWallNs.get())));
        return snapshot;
    }

    /**
     * Clears names as well as values; the enabled flag is left as it is.
     */
    public static void reset() {
        counts.clear();
        timings.clear();
    }

    /** A readable report of all stage timings and counters. */
    public static String report() {
        StringBuilder builder = new StringBuilder();
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale.
        builder.append(String.format(Locale.ROOT, "%-34s %7s %10s %10s %10s %9s%n",
                "stage", "calls", "wall ms", "cpu ms", "alloc MB", "max ms"));
        timings().forEach((name, snap) -> builder.append(
                String.format(Locale.ROOT, "%-34s %7d %10.1f %10.1f %10.1f %9.1f%n", name, snap.calls(),
                        snap.wallNs() / 1.0e6, snap.cpuNs() / 1.0e6, snap.allocBytes() / (1024.0 * 1024.0),
                        snap.maxWallNs() / 1.0e6)));
        builder.append("counters:\n");
        counters().forEach((name, value) -> builder.append(String.format(Locale.ROOT, "  %-40s %d%n", name, value)));
        return builder.toString();
    }
}
