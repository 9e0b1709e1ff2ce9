/*
 * Keeps one recipe catalogue for the client and rebuilds it in the background whenever it goes
 * stale. Client-thread callers invalidate it, open and close recipe screens, and tick it.
 * startBuild snapshots config, rules and recipe sources on the client thread, then queues the
 * build on a single worker thread. The worker reads the game's recipes, collects item facts, sorts
 * them into an index and may merge a recipe viewer's recipes, posting each result back through
 * postIfCurrent, which drops results once buildToken has moved on. Indexes are loaded from and
 * stored to a disk cache keyed by a recipe fingerprint: a GAME entry holds game recipes alone, a
 * COMPLETE entry everything.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Builds, caches and installs the cookbook catalogue.
 *
 * <p>Builds run on one background thread from snapshots taken on the client thread; their results
 * are posted back and installed only if no newer build has started since. With a recipe viewer
 * present, a catalogue of the game's recipes is installed first and replaced once the viewer's
 * recipes have been merged in. Built indexes are kept in a persistent cache keyed by a fingerprint
 * of their inputs.
 */
public final class CatalogueLoader {
    /** Namespace → mod display name, resolved at most once per namespace. */
    private static final Map<String, String> displayNames = new ConcurrentHashMap<>();
    /**
     * The single loader. The worker thread writes only volatile fields and the synchronized cache
     * store directly, and hands every other change back to the client thread through
     * postIfCurrent.
     */
    private static final CatalogueLoader INSTANCE = new CatalogueLoader();


    /** How often the viewer is reconciled with the catalogue, in ticks. */
    private static final int CHECK_INTERVAL_TICKS = 40;

    /** How long one tick of deferred viewer reading may take, in nanoseconds. */
    private static final long SLICE_BUDGET_NANOS = 4_000_000;

    /** How far a catalogue build has come. */
    public enum BuildStage {
        /**
         * No catalogue is installed; the state after a hard invalidation or after leaving the
         * world.
         */
        NONE,
        /** Game recipes only; the viewer's recipes are not merged yet. */
        GAME_RECIPES,
        /** Built with the viewer's recipes, or without a viewer at all. */
        COMPLETE
    }

    /**
     * Passed to every NativeRecipeSource and to integrations.load, so recipe reading and
     * integrations share one registry.
     */
    private final AdapterRegistry adapters = new AdapterRegistry();
    /**
     * Loaded on the first build by loadIntegrations; the item collector consults it for every
     * item.
     */
    private final IntegrationManager integrations = new IntegrationManager();
    /**
     * Created lazily by getExecutor.
     */
    private @Nullable ThreadPoolExecutor executor;
    /**
     * Makes loadIntegrations read the disabled list and load integrations only once per loader,
     * not once per build.
     */
    private boolean integrationsLoaded;

    /** Created on first use. */
    private @Nullable IndexCache indexCache;


    /**
     * Volatile so a read on any thread sees the last installed index; DEFAULT_INDEX means no
     * catalogue and is always compared by identity.
     */
    private volatile RecipeIndex catalogue = RecipeIndex.DEFAULT_INDEX;
    private int version;
    private BuildStage stage = BuildStage.NONE;
    /** Set by any invalidation; cleared when a build starts. */
    private boolean stale = true;
    /** Reason for the most recent invalidation; logged when the build installs. */
    private String staleReason = "not built yet";
    /**
     * True from startBuild, or from a resumed parked job, until finishBuild runs. Interim
     * GAME_RECIPES installs leave it set because the viewer stage still follows.
     */
    private boolean building;
    /**
     * A build failed. Viewer reconciliation does not invalidate again until a rebuild is requested,
     * the recipes are invalidated or a new catalogue installs.
     */
    private boolean buildFailed;
    /**
     * An explicit reload was requested, so the next build skips the on-disk index cache. Consumed by
     * that one build.
     */
    private boolean rebuildRequested;
    /** Incremented to orphan builds that no longer match the world. */
    private volatile int buildToken;
    /** Number of open recipe screens. */
    private int viewerCount;
    /**
     * Counts ticks without deferred reading; every 40th runs reconcileViewer. Reset when a screen
     * opens, so the first check comes a full interval later.
     */
    private int idleTicks;
    /**
     * Created on the first startBuild from the useEmi and useJei settings and kept across worlds.
     * If createSource returns null, every viewer path falls back to game recipes alone.
     */
    private @Nullable RecipeSource viewer;
    /** The viewer {@code lastUpdate()} the current catalogue's use counts include, if any. */
    private long viewerStamp = Long.MIN_VALUE;
    /** The installed catalogue includes the viewer's recipes. */
    private boolean viewerMerged;
    /** Fingerprint of the installed catalogue; its cache entry is evicted on a live mismatch. */
    private @Nullable RecipeFingerprint.FingerprintResult installedFingerprint;

    /** Fingerprint computed by an earlier build; lets later builds skip rehashing. */
    private @Nullable RecipeFingerprint.FingerprintResult knownFingerprint;

    /** A game-recipe build parked until the viewer's recipes can be read. */
    private @Nullable BuildJob pendingJob;
    /** The paused viewer source has finished its sliced reading. */
    private boolean viewerReady;
    /**
     * Replaced as a whole, never changed in place, as the worker moves through phases; volatile so
     * the client thread's display sees each new record.
     */
    private volatile Progress progress = Progress.IDLE;
    /** Runs once the viewer's sliced reading in {@link #tick} is done. */
    private @Nullable Runnable deferredAction;
    /**
     * Label such as "disk" or "built (game recipes)"; shown by describeCache and used in the
     * install log.
     */
    private volatile String source = "none";

    /** Config warnings from the most recent build. */
    private volatile List<String> warnings = List.of();

    /** Owner counts reported by the native recipe source in the most recent build. */
    private volatile Map<String, Integer> perSourceCounts = Map.of();
    /** Failure counts reported by the native recipe source in the most recent build. */
    private volatile Map<ResourceLocation, Integer> failureCounts = Map.of();

    /** Phase timings in milliseconds from the most recent build. */
    private volatile Map<String, Long> phaseTimings = Map.of();

    /**
     * Private, so INSTANCE is the only loader.
     */
    private CatalogueLoader() {
    }

    public static CatalogueLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whatever is installed, DEFAULT_INDEX before the first install; never waits for a
     * build.
     */
    public RecipeIndex getCatalogue() {
        return catalogue;
    }

    /** Incremented whenever the catalogue is replaced or its caches are cleared. */
    public int getVersion() {
        return version;
    }

    /** True when a rebuild is outstanding. */
    public boolean isStale() {
        return stale;
    }

    public boolean isBuilding() {
        return building;
    }

    /** How complete the current index is, from nothing to fully informed by the viewer. */
    public BuildStage getStage() {
        return stage;
    }

    /** True when a catalogue is installed and a more complete one may still follow. */
    public boolean isReady() {
        // For example, an interim game-recipes index with the viewer stage still ahead gives true,
        // while a COMPLETE index with no build running gives false.
        return catalogue != RecipeIndex.DEFAULT_INDEX
                && (stage == BuildStage.GAME_RECIPES || building);
    }

    /** Where the current build is, for the progress display. */
    public Progress getProgress() {
        return progress;
    }

    /** What the installed catalogue was built from. */
    public String getSource() {
        return source;
    }

    /** True when the live viewer's recipes are exactly what the displayed index was read from. */
    public boolean isViewerCurrent() {
        // With no viewer there is nothing to fall behind. Otherwise all three must hold: the
        // installed index used the viewer, the viewer has finished loading, and its lastUpdate
        // still equals the stamp taken when that index was read.
        if (viewer == null) {
            return true;
        }
        return viewerMerged
                && viewer.isAvailable()
                && viewer.getChangeStamp() == viewerStamp;
    }

    public IntegrationManager getIntegrations() {
        return integrations;
    }

    public @Nullable RecipeSource getViewer() {
        return viewer;
    }

    /** Non-fatal issues from the most recent build's config parsing (already logged). */
    public List<String> getWarnings() {
        return warnings;
    }

    /** Owner counts from the native recipe source in the most recent build. */
    public Map<String, Integer> getPerSourceCounts() {
        return perSourceCounts;
    }

    /** Failure counts from the native recipe source in the most recent build. */
    public Map<ResourceLocation, Integer> getFailureCounts() {
        return failureCounts;
    }

    public Map<String, Long> getPhaseTimings() {
        return phaseTimings;
    }

    /**
     * Marks the index out of date and starts a build if a recipe screen is open.
     *
     * <p>{@code invalidateRecipes} also drops the installed catalogue, the pending work and the
     * known fingerprints, so the next build starts from nothing.
     */
    public void invalidate(String reason, boolean invalidateRecipes) {
        // Hard and soft invalidations are counted separately.
        Profiler.increment(invalidateRecipes ? "catalogue.invalidations.hard"
                : "catalogue.invalidations.soft");
        // A soft invalidation ends here: the installed catalogue stays visible until a rebuild
        // replaces it.
        stale = true;
        staleReason = reason;
        if (invalidateRecipes) {
            buildFailed = false;
            // Orphans any build in flight: its throwIfSuperseded checks throw and postIfCurrent
            // drops its results, so building can be cleared at once.
            buildToken++;
            building = false;
            cancelPending();
            pendingJob = null;
            progress = Progress.IDLE;
            // The version moves only when a real catalogue is dropped, so repeated hard
            // invalidations report no change.
            if (catalogue != RecipeIndex.DEFAULT_INDEX) {
                catalogue = RecipeIndex.DEFAULT_INDEX;
                version++;
            }
            stage = BuildStage.NONE;
            viewerMerged = false;
            installedFingerprint = null;
            knownFingerprint = null;
        }
        // Builds only while a recipe screen is open; otherwise the stale flag waits for
        // ensureBuilt or the next screen. A running build is not restarted; installCatalogue
        // starts the follow-up if the flag is still set when it releases.
        if (viewerCount > 0 && !building) {
            startBuild();
        }
    }

    /** Re-resolves the names in the installed catalogue after a language change. */
    public void relabel() {
        // Nothing to relabel before the first install; a build in flight is relabelled by
        // installCatalogue if the language changed meanwhile.
        if (catalogue == RecipeIndex.DEFAULT_INDEX) {
            return;
        }
        Profiler.Sample started = Profiler.start();
        // The relabelled index replaces the installed one, and version advances so holders of the
        // old version notice.
        catalogue = catalogue.withNames(
                CatalogueLoader::displayName,
                CatalogueLoader::localizeModName);
        version++;
        Profiler.increment("catalogue.relabels");
        Profiler.endStage("catalogue.relabel (language change)", started);
    }

    public void onWorldLeft() {
        // Same teardown as a hard invalidation, plus forgetting the viewer stamp, the source label
        // and the open-screen count of the old world. Unlike invalidate, it never starts a build,
        // and version advances unconditionally.
        buildToken++;
        building = false;
        cancelPending();
        pendingJob = null;
        progress = Progress.IDLE;
        catalogue = RecipeIndex.DEFAULT_INDEX;
        ++version;
        stage = BuildStage.NONE;
        stale = true;
        staleReason = "left the world";
        buildFailed = false;
        viewerMerged = false;
        viewerStamp = Long.MIN_VALUE;
        installedFingerprint = null;
        knownFingerprint = null;
        source = "none";
        viewerCount = 0;
    }

    /**
     * Starts a build if one is needed and returns the current index immediately; the build runs
     * detached from the caller.
     */
    public RecipeIndex ensureBuilt() {
        // A game-recipes index is installed, nothing is parked and the viewer has finished
        // loading, so the index is marked stale for a complete build. A paused viewer triggers
        // this only while a screen is open.
        if (!building && stage == BuildStage.GAME_RECIPES && pendingJob == null
                && viewer != null && viewer.isAvailable()
                && (!viewer.isPaused() || viewerCount > 0)) {
            invalidate("recipe viewer displays not merged yet", false);
        }
        // Needs a loaded level, since startBuild reads recipes and registries from it; with no
        // level, stale persists until a later call.
        if (stale && !building && Minecraft.getInstance().level != null) {
            startBuild();
        }
        return catalogue;
    }


    /** Explicit reload for the GUI; the build it starts skips the on-disk index cache. */

    public void requestRebuild() {
        // Consumed by the next startBuild, which then bypasses the disk cache.
        rebuildRequested = true;
        // Clears a recorded failure so reconcileViewer resumes its checks.
        buildFailed = false;
        invalidate("requested", false);
        // invalidate builds only while a screen is open, so this covers a reload with none open.
        // If a build is already running, stale stays set and installCatalogue starts the reload
        // afterwards.
        if (!building) {
            startBuild();
        }
    }

    /** Drops deferred viewer reading. */
    private void cancelPending() {
        // Only a viewer in the middle of deferred reading is told to unload. viewerReady is
        // cleared so a paused viewer must finish reading again before a parked job resumes.
        if (deferredAction != null && viewer != null) {
            viewer.onUnload();
        }
        deferredAction = null;
        viewerReady = false;
    }

    /** A recipe screen opened; builds if the catalogue is stale. */
    public void onViewerOpened() {
        // Each open must be matched by onViewerClosed; the count gates builds in invalidate,
        // installCatalogue and job parking.
        ++viewerCount;
        idleTicks = 0;
        ensureBuilt();
    }

    /** A recipe screen closed; when the last one closes, parked and deferred work is dropped. */
    public void onViewerClosed() {
        // Clamped at zero, so a close arriving after onWorldLeft reset the count cannot drive it
        // negative.
        viewerCount = Math.max(0, viewerCount - 1);
        if (viewerCount == 0) {
            if (pendingJob != null) {
                Profiler.increment("catalogue.viewer_stage.dropped_on_close");
            }
            pendingJob = null;
            cancelPending();
        }
    }

    /** Advances deferred viewer reading in time slices; otherwise reconciles the viewer every few ticks. */
    public void tick() {
        // While deferred reading is pending, every tick goes to it and reconciliation waits.
        if (deferredAction != null && viewer != null) {
            boolean done;
            try {
                // Gives the viewer one 4 ms slice; true means its reading has ended.
                done = viewer.tick(SLICE_BUDGET_NANOS);
            } catch (RuntimeException | LinkageError failure) {
                LunchtimeCookbook.LOGGER.error("Cookbook could not read {} recipes",
                        viewer.getName(), failure);
                // A failing viewer counts as finished, so the deferred action still runs and ticks
                // return to reconciliation instead of failing again on every tick.
                done = true;
            }
            if (done) {
                // The field is cleared before the action runs, so an action that installs a new
                // deferred action keeps it.
                Runnable action = deferredAction;
                deferredAction = null;
                action.run();
            }
            return;
        }

        // With an interval of 40, reconciliation runs on idle ticks 40, 80, 120 and so on.
        if (++idleTicks % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        reconcileViewer();
    }


    /**
     * Keeps the viewer's recipes and the installed index in agreement: resumes a parked build,
     * rebuilds when the viewer has recipes the catalogue lacks, and keeps the index when a viewer
     * reload leaves its digest unchanged.
     */
    private void reconcileViewer() {
        // No viewer, a build already in flight, or a viewer still loading: nothing to compare yet.
        if (viewer == null || building || !viewer.isAvailable()) {
            return;
        }
        if (viewer.isPaused() && !viewerReady) {
            // Let the paused source finish its sliced reading first.
            deferredAction = () -> {
                // Only marks readiness; the next reconciliation after reading ends takes the paths
                // below.
                viewerReady = true;
            };
            return;
        }

        // A parked build is waiting for the viewer's recipes, and they are here.
        if (pendingJob != null) {
            BuildJob job = pendingJob;
            pendingJob = null;
            // A job whose token no longer matches belongs to a superseded build and is dropped.
            if (job.token() != buildToken) {
                return;
            }
            // Marked building on the client thread before queueing, so later ticks and ensureBuilt
            // cannot start a second build meanwhile.
            building = true;
            progress = new Progress(Progress.Phase.VIEWER, 0, 0);
            // A paused viewer has already read in slices; any other viewer is reset here on the
            // client thread, as startBuild does before reading it.
            if (!viewer.isPaused()) {
                viewer.reset();
            }
            RecipeSource source = viewer;
            // Runs through runBuild, so failure or supersession is handled as for any build.
            getExecutor().execute(
                    () -> runBuild(job.token(), () -> buildFromViewer(job, source)));
            return;
        }

        // A failure was recorded; do not retry it from here.
        if (buildFailed) {
            return;
        }

        // The viewer is ready but only game recipes are indexed, so rebuild to merge them.
        if (stage == BuildStage.GAME_RECIPES) {
            invalidate(viewer.getName() + " has loaded", false);
            return;
        }

        // No index yet: the first build is still running.
        if (catalogue == RecipeIndex.DEFAULT_INDEX) {
            return;
        }

        // The viewer reloaded since the index was built. The index is kept if the viewer's recipe
        // count is below zero or the index's viewer fingerprint equals the viewer's fingerprint,
        // the same comparison the disk cache makes on load.
        if (viewerMerged && viewer.getChangeStamp() != viewerStamp) {
            Profiler.Sample validation = Profiler.start();
            boolean reusable = viewer.getRecipeCount() < 0
                    || catalogue.source().getViewerFingerprint() == viewer.getFingerprint();
            Profiler.endStage("cache.validate (viewer digest)", validation);
            if (reusable) {
                viewerMerged = true;
                viewerStamp = viewer.getChangeStamp();
                // Keeps the index but drops its caches, and advances version so callers see the
                // change.
                catalogue.clearCaches();
                ++version;
                Profiler.increment("catalogue.viewer_reload.index_kept");
            } else {
                invalidate(viewer.getName() + " displays differ from the index", false);
            }
        } else if (!viewerMerged && stage == BuildStage.COMPLETE) {
            // The catalogue was built without this viewer's recipes.
            invalidate(viewer.getName() + " has recipes the catalogue lacks", false);
        }
    }

    private ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // No core threads and a maximum of one, so builds run one at a time and the thread
            // exits after 20 idle seconds. Two tasks can wait in the queue; a further one pushes
            // out the oldest waiting task.
            executor = new ThreadPoolExecutor(
                    0, 1, 20, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<>(2),
                    runnable -> {
                        Thread thread = new Thread(runnable, "LunchtimeCookbook-Catalogue");
                        // A daemon thread does not keep the JVM alive at shutdown; priority is one
                        // below normal.
                        thread.setDaemon(true);
                        thread.setPriority(Thread.NORM_PRIORITY - 1);
                        return thread;
                    },
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return executor;
    }

    /**
     * Synchronized because both the client thread (describeCache, clearCache, onLiveMismatch) and
     * the worker call it, and one IndexCache must be shared.
     */
    private synchronized IndexCache getCacheStore() {
        if (indexCache == null) {
            indexCache = new IndexCache(
                    Minecraft.getInstance().gameDirectory.toPath());
        }
        return indexCache;
    }

    /**
     * Kicks off a background build on the client thread: collects config and integration state,
     * snapshots the recipes, and queues the actual build on the worker.
     */
    private void startBuild() {
        // Without a level, stale stays set for a later attempt.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        Profiler.Sample snapshotStarted = Profiler.start();
        Profiler.increment("catalogue.builds");

        // stale is cleared before any work, so an invalidation arriving during this build sets it
        // again and installCatalogue can start the follow-up.
        stale = false;
        building = true;
        pendingJob = null;
        cancelPending();
        // Pre-increment: this build takes the new token and every older build is superseded.
        int token = ++buildToken;
        String reason = staleReason;
        // The explicit-reload flag is consumed by this build only.
        boolean forced = rebuildRequested;
        rebuildRequested = false;
        progress = new Progress(Progress.Phase.VALIDATING, 0, 0);

        loadIntegrations();

        // Snapshots — detaching the builder from the client thread.
        ModConfigs.GeneralConfig config = ModConfigs.GENERAL;
        // Parse problems are collected rather than thrown, logged once below, and published
        // through getWarnings.
        List<String> buildWarnings = new ArrayList<>();
        ConfigParsers.CategoryOverrides overrides = ConfigParsers.parseCategoryOverrides(
                config.customCategoryAssignments.get(), "customCategoryAssignments", buildWarnings);
        FoodClassifier.ClassifierConfig snapshot = new FoodClassifier.ClassifierConfig(
                ConfigParsers.parseResourceLocations(config.excludedItemIds.get(), "excludedItemIds", buildWarnings),
                ConfigParsers.parseResourceLocations(config.includedAdditionalItemIds.get(), "includedAdditionalItemIds", buildWarnings),
                overrides.add(),
                overrides.remove(),
                config.maxPreparationChainDepth.get());
        CatalogueBuilder.Options options = new CatalogueBuilder.Options(
                ConfigParsers.parseResourceLocations(config.excludedRecipeIds.get(), "excludedRecipeIds", buildWarnings),
                ConfigParsers.parseResourceLocations(config.excludedRecipeTypes.get(), "excludedRecipeTypes", buildWarnings),
                ConfigParsers.parseDisplayNames(config.workstationAliases.get(), "workstationAliases", buildWarnings),
                config.showIngredientsInAllTab.get());
        for (String warning : buildWarnings) {
            LunchtimeCookbook.LOGGER.warn("Cookbook config: {}", warning);
        }
        warnings = List.copyOf(buildWarnings);

        // The viewer source is created on the first build.
        if (viewer == null) {
            viewer = RecipeViewers.createSource(config.useEmi.get(), config.useJei.get());
        }
        RecipeSource inspected = viewer;

        // The disk cache is skipped when it is turned off, for an explicit reload, and while the
        // viewer source is paused.
        RecipeFingerprint.FingerprintInputs env = (!forced && ModConfigs.INTERFACE.persistentIndexCache.get()
                && (inspected == null || !inspected.isPaused()))
                ? RecipeFingerprint.collectInputs(inspected == null ? "" : inspected.getName(),
                        RulesLoader.getRulesFingerprint()) : null;
        // A fingerprint computed by an earlier build is reused when the cache is in use.
        BuildInputs build = new BuildInputs(
                RulesLoader.getRules(),
                snapshot,
                options,
                new NativeRecipeSource(level.getRecipeManager(), level.registryAccess(), adapters),
                // A separate source for the provider's live lookups.
                NativeRecipeSource.withManager(level.getRecipeManager(), level.registryAccess(), adapters),
                env,
                env != null ? knownFingerprint : null);

        // The viewer is read in this build only when it has finished loading and is not paused;
        // otherwise its recipes come later through a parked job or reconciliation.
        boolean snapshotReady = inspected != null && inspected.isAvailable() && !inspected.isPaused();
        if (snapshotReady) {
            try {
                // Taken on the client thread; a failure is logged and the build still proceeds.
                inspected.reset();
            } catch (RuntimeException | LinkageError failure) {
                LunchtimeCookbook.LOGGER.error("Cookbook could not snapshot {} recipes",
                        inspected.getName(), failure);
            }
        }
        // Only a build starting from no catalogue installs an interim game-recipes index and uses
        // the GAME cache entry; rebuilds over an existing index go straight to a complete one.
        boolean gameBuild = catalogue == RecipeIndex.DEFAULT_INDEX;
        Profiler.endStage("catalogue.snapshot (client thread)", snapshotStarted);

        getExecutor().execute(() -> runBuild(token,
                () -> buildCatalogue(token, reason, build, inspected, snapshotReady, gameBuild)));
    }

    /** Thrown on the worker when a newer build has started; carries no stack trace. */
    static final class BuildSuperseded extends RuntimeException {
        BuildSuperseded() {
            // Disables suppression and stack-trace capture, so unwinding a stale build by throwing
            // this stays cheap.
            super(null, null, false, false);
        }
    }

    private void throwIfSuperseded(int token) {
        // Reads the volatile token, so the worker sees a newer startBuild made on the client
        // thread.
        if (token != buildToken) {
            throw new BuildSuperseded();
        }
    }

    private void runBuild(int token, Runnable build) {
        Profiler.Sample started = Profiler.start();
        try {
            build.run();
        } catch (BuildSuperseded stale) {
            Profiler.increment("catalogue.builds.superseded");
        } catch (Throwable genuine) {
            LunchtimeCookbook.LOGGER.error(
                    "Cookbook catalogue build failed; keeping the previous catalogue.",
                    genuine);
            // Only a current build records the failure and clears building. The previous catalogue
            // stays installed, and reconcileViewer stops retrying until buildFailed is cleared.
            postIfCurrent(token, () -> {
                buildFailed = true;
                finishBuild();
            });
        } finally {
            Profiler.endStage("catalogue.build (worker)", started);
        }
    }

    private void buildCatalogue(int token, String reason, BuildInputs build,
            @Nullable RecipeSource live, boolean liveReady, boolean gameBuild) {
        // Start time carried in the job to the sorter.
        long builtAt = System.nanoTime();
        Map<String, Long> phases = new LinkedHashMap<>();
        RecipeFingerprint.FingerprintResult fingerprint = null;
        boolean indexedGameRecipes = false;

        // The disk cache is consulted only when startBuild supplied fingerprint inputs.
        if (build.env() != null) {
            if (build.knownFingerprint() != null) {
                // Computed by an earlier build.
                fingerprint = build.knownFingerprint();
                Profiler.increment("cache.fingerprint.reused");
            } else {
                Profiler.Sample fingerprinting = Profiler.start();
                long fingerprintStarted = System.nanoTime();
                fingerprint = RecipeFingerprint.computeFingerprint(
                        build.env(), build.natives().getRecipeEntries(), build.natives().getRegistryAccess(), build.rules());
                Profiler.endStage("cache.validate (fingerprint)", fingerprinting);
                phases.put("fingerprint", elapsedMillis(fingerprintStarted));
                RecipeFingerprint.FingerprintResult found = fingerprint;
                // Posted back so later builds can reuse it through knownFingerprint; dropped if
                // this build is superseded first.
                postIfCurrent(token, () -> knownFingerprint = found);
            }
            throwIfSuperseded(token);

            long loadStarted = System.nanoTime();
            // A COMPLETE index fits only when there is no viewer or its recipes can be read now.
            if (live == null || liveReady) {
                RecipeStore cached = getCacheStore().load(
                        fingerprint, IndexCache.CacheKind.COMPLETE);
                if (cached != null) {
                    // An entry matches when its label equals the viewer's name, or is empty with
                    // no viewer, and, with a viewer, its viewer fingerprint equals the viewer's
                    // fingerprint. An entry with the right name but another fingerprint counts as a
                    // miss and the build continues.
                    boolean current = cached.getLabel().equals(live == null ? "" : live.getName());
                    if (current && live != null) {
                        Profiler.Sample viewerValidation = Profiler.start();
                        current = cached.getViewerFingerprint() == live.getFingerprint();
                        Profiler.endStage("cache.validate (viewer digest)", viewerValidation);
                    }
                    if (current) {
                        phases.put("cache load", elapsedMillis(loadStarted));
                        BuildResult result = createView(cached, build, live, null);
                        RecipeFingerprint.FingerprintResult f = fingerprint;
                        // Long.MIN_VALUE is the no-viewer stamp, the same as viewerStamp's initial
                        // value.
                        long stamp = live != null ? live.getChangeStamp() : Long.MIN_VALUE;
                        // Written from the worker; the field is volatile so the install log on the
                        // client thread sees it.
                        phaseTimings = Map.copyOf(phases);
                        postIfCurrent(token, () -> {
                            if (live != null) {
                                viewerStamp = stamp;
                            }
                            installCatalogue(result, BuildStage.COMPLETE,
                                    live != null, f, "disk", reason, true);
                        });
                        return;
                    }
                    Profiler.increment("cache.disk.miss.viewer_changed");
                }
            }

            // The GAME entry is tried only for a first build with a viewer; an empty label marks a
            // game-only index. A hit is installed as an interim index without releasing building.
            if (live != null && gameBuild) {
                RecipeStore gameCached = getCacheStore().load(
                        fingerprint, IndexCache.CacheKind.GAME);
                if (gameCached != null && gameCached.getLabel().isEmpty()) {
                    indexedGameRecipes = true;
                    BuildResult result = createView(gameCached, build, live, null);
                    RecipeFingerprint.FingerprintResult f = fingerprint;
                    postIfCurrent(token, () -> installCatalogue(
                            result, BuildStage.GAME_RECIPES,
                            false, f, "disk (game recipes)", reason, false));
                }
            }
            phases.put("cache load", elapsedMillis(loadStarted));
        }

        // The game index came from disk and the viewer cannot be read yet, so the build stops. No
        // job is parked; the viewer's recipes arrive when reconcileViewer invalidates the
        // GAME_RECIPES stage.
        if (indexedGameRecipes && !liveReady) {
            phaseTimings = Map.copyOf(phases);
            postIfCurrent(token, this::finishBuild);
            return;
        }

        // The total is the native source's getRecipeCount, plus the viewer's when it is read in this
        // build, with negatives counted as 0. For example, 3000 and 1200 give 4200, and 3000 and
        // -1 give 3000.
        progress = new Progress(Progress.Phase.RECIPES, 0,
                build.natives().getRecipeCount()
                        + (liveReady && live != null ? Math.max(0, live.getRecipeCount()) : 0));
        RecipeMerger merger = new RecipeMerger();
        Map<String, Integer> perSource = new LinkedHashMap<>();
        long recipesStarted = System.nanoTime();
        // Native and viewer recipes share one merger, so a viewer stage added later merges into
        // these.
        readRecipes(token, build.natives(), merger, perSource);
        phases.put("native", elapsedMillis(recipesStarted));
        throwIfSuperseded(token);

        long itemsStarted = System.nanoTime();
        List<ItemProps> records = collectItems(token);
        phases.put("items", elapsedMillis(itemsStarted));

        BuildJob job = new BuildJob(token, reason, build, merger, records, perSource, phases, builtAt, fingerprint);
        // Published immediately, so diagnostics reflect this build even before it installs.
        perSourceCounts = Map.copyOf(build.natives().getOwnerHits());
        failureCounts = Map.copyOf(build.natives().getFailureCounts());

        if (live == null) {
            // No viewer: the game's recipes are the complete catalogue.
            CatalogueBuilder.Result immediate = sortCatalogue(job, perSource, -1, 0L, "");
            BuildResult installed = createView(immediate.index(), build, null, null);
            phaseTimings = Map.copyOf(phases);
            postIfCurrent(token, () -> installCatalogue(
                    installed, BuildStage.COMPLETE, false, job.fingerprint(), "built", reason, true));
            if (fingerprint != null) {
                getCacheStore().store(immediate.index(), fingerprint, IndexCache.CacheKind.COMPLETE);
            }
            return;
        }

        // Install a catalogue of the game's recipes first and cache it as GAME.
        if (gameBuild && !indexedGameRecipes) {
            // The sorter gets a copy of the counts, so the job's own map is not shared with this
            // interim result and is extended later by the viewer stage.
            CatalogueBuilder.Result immediate = sortCatalogue(job, new LinkedHashMap<>(perSource), -1, 0L, "");
            BuildResult interim = createView(immediate.index(), build, live, null);
            RecipeFingerprint.FingerprintResult f = fingerprint;
            postIfCurrent(token, () -> installCatalogue(
                    interim, BuildStage.GAME_RECIPES, false, f, "built (game recipes)", reason, false));
            if (fingerprint != null) {
                getCacheStore().store(immediate.index(), fingerprint, IndexCache.CacheKind.GAME);
            }
        }
        // A ready viewer is merged on this worker at once. Otherwise the job is parked on the
        // client thread, only while a screen is open, for reconcileViewer to resume.
        if (liveReady) {
            buildFromViewer(job, live);
        } else {
            // Park the job for the viewer while a recipe screen is open.
            postIfCurrent(token, () -> {
                // finishBuild runs first, because reconcileViewer skips while building and could
                // not resume the parked job otherwise.
                finishBuild();
                if (viewerCount > 0) {
                    pendingJob = job;
                }
            });
        }
    }

    private void buildFromViewer(BuildJob job, RecipeSource live) {
        int token = job.token();
        // Checked on entry because a parked job may resume long after the build that made it.
        throwIfSuperseded(token);
        progress = new Progress(Progress.Phase.RECIPES, 0, Math.max(0, live.getRecipeCount()));
        long recipesStarted = System.nanoTime();
        // Extends the job's merger and perSource in place, so the complete index holds both
        // sources' recipes and counts.
        readRecipes(token, live, job.merger(), job.perSource());
        job.phases().put(live.getName(), elapsedMillis(recipesStarted));
        throwIfSuperseded(token);
        // The viewer's recipe count, fingerprint and name go to the sorter; later cache and reload
        // checks compare an index's getViewerFingerprint with the viewer's getFingerprint.
        CatalogueBuilder.Result recordedResult = sortCatalogue(
                job, job.perSource(), live.getRecipeCount(), live.getFingerprint(), live.getName());
        // A paused source's recipes are handed to the provider directly.
        BuildResult result = createView(recordedResult.index(), job.inputs(), live,
                live.isPaused() ? recordedResult.recipes() : null);
        // Read on the worker after the sort and installed with the index; reconcileViewer compares
        // later lastUpdate values against it.
        long stamp = live.getChangeStamp();
        phaseTimings = Map.copyOf(job.phases());
        postIfCurrent(token, () -> {
            viewerStamp = stamp;
            installCatalogue(
                    result, BuildStage.COMPLETE, true, job.fingerprint(), "built", job.reason(), true);
        });
        // Written on the worker after the install is posted; with the cache skipped the
        // fingerprint is null and nothing is stored.
        if (job.fingerprint() != null) {
            getCacheStore().store(recordedResult.index(), job.fingerprint(), IndexCache.CacheKind.COMPLETE);
        }
    }

    private CatalogueBuilder.Result sortCatalogue(BuildJob job, Map<String, Integer> perSource,
            int viewerRecipeCount, long viewerFingerprint, String viewerName) {
        throwIfSuperseded(job.token());
        progress = new Progress(Progress.Phase.SORTING, 0, 0);
        long sortStarted = System.nanoTime();
        CatalogueBuilder.Result recordedResult = newSorter(job.inputs()).buildResult(
                job.facts(), job.merger(), perSource, job.startNanos(),
                viewerRecipeCount, viewerFingerprint, viewerName);
        // An empty viewer name records the phase as "catalogue (game recipes)", otherwise as
        // "catalogue". A first build followed by a viewer merge records both.
        job.phases().put(
                viewerName.isEmpty() ? "catalogue (game recipes)" : "catalogue",
                elapsedMillis(sortStarted));
        return recordedResult;
    }

    private static CatalogueBuilder newSorter(BuildInputs build) {
        // Static and built only from captured inputs and static name resolvers, so it can run on
        // the worker; item ids are checked against the item registry.
        return new CatalogueBuilder(build.rules(), build.settings(), build.options(),
                CatalogueLoader::displayName, CatalogueLoader::localizeModName,
                BuiltInRegistries.ITEM::containsKey);
    }

    private BuildResult createView(RecipeStore index, BuildInputs build,
            @Nullable RecipeSource live, @Nullable CookbookRecipe[] recordedRecipes) {
        Profiler.Sample started = Profiler.start();
        // Given a recorded array, the provider is pinned to those recipes. Otherwise a RecipeCache
        // serves recipes from the lookup source and viewer, filtered like the build, and on a
        // missing recipe schedules onLiveMismatch on the client thread.
        RecipeProvider provider = recordedRecipes != null
                ? RecipeProvider.fixed(recordedRecipes)
                : new RecipeCache(build.lookup(), live,
                        newSorter(build).createFilter(),
                        () -> Minecraft.getInstance().execute(this::onLiveMismatch));
        // The language at build time; installCatalogue resolves names again if it has changed by
        // install.
        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        RecipeIndex view = new RecipeIndex(index, CatalogueLoader::displayName,
                CatalogueLoader::localizeModName, provider);
        Profiler.endStage("catalogue.view (names, categories)", started);
        return new BuildResult(view, language);
    }

    private void onLiveMismatch() {
        LunchtimeCookbook.LOGGER.info(
                "Cookbook: a recipe in the index is missing from the live game; rebuilding the index.");
        // Evicts the installed index's cache entry, so the next build cannot load the same
        // disagreeing index from disk. Clearing knownFingerprint forces a fresh hash.
        RecipeFingerprint.FingerprintResult fingerprint = installedFingerprint;
        if (fingerprint != null) {
            getCacheStore().evict(fingerprint);
        }
        installedFingerprint = null;
        knownFingerprint = null;
        invalidate("live recipes differ from the index", false);
    }

    private List<ItemProps> collectItems(int token) {
        int total = BuiltInRegistries.ITEM.size();
        progress = new Progress(Progress.Phase.ITEMS, 0, total);
        int index = 0;
        RecipeFactsCollector collector = new RecipeFactsCollector(integrations);
        List<ItemProps> records = new ArrayList<>(total);
        for (Map.Entry<ResourceKey<Item>, Item> entry : BuiltInRegistries.ITEM.entrySet()) {
            Item item = entry.getValue();
            // 0x3FF masks the low 10 bits, so every 1024th item (1024, 2048, ...) checks for
            // supersession and updates progress. Air is counted before it is skipped, so progress
            // tracks the registry size.
            if ((++index & 0x3FF) == 0) {
                throwIfSuperseded(token);
                progress = new Progress(Progress.Phase.ITEMS, index, total);
            }
            if (item == Items.AIR) {
                continue;
            }
            // One broken item must not stop the rest.
            try {
                // A failing item is logged by its message alone and left out; the remaining items
                // are still collected.
                records.add(collector.collect(item, entry.getKey().location()));
            } catch (RuntimeException | LinkageError failure) {
                LunchtimeCookbook.LOGGER.warn(
                        "Cookbook could not inspect item {}: {}",
                        entry.getKey().location(), failure.toString());
            }
        }
        return records;
    }

    private void readRecipes(int token, RecipeSource source, RecipeMerger merger,
            Map<String, Integer> perSource) {
        // An array so the lambda can count; the count survives a failure and is reported with it.
        int[] read = {0};
        // Captured first so updates add onto phase.done and keep phase.total; mask 0x1FF updates
        // progress on every 512th recipe.
        Progress phase = progress;
        try {
            source.forEachRecipe(recipe -> {
                if ((++read[0] & 0x1FF) == 0) {
                    throwIfSuperseded(token);
                    progress = new Progress(Progress.Phase.RECIPES,
                            phase.done() + read[0], phase.total());
                }
                merger.add(recipe);
            });
        } catch (BuildSuperseded stale) {
            // Rethrown as is, so runBuild sees supersession rather than a partly read source.
            throw stale;
        } catch (RuntimeException | LinkageError failure) {
            // Keep whatever was read before the failure.
            LunchtimeCookbook.LOGGER.error(
                    "Cookbook recipe source '{}' failed after {} recipes; the catalogue uses what was read.",
                    source.getName(), read[0], failure);
        }
        // Recorded even after a failure; a source failing after 700 recipes reports 700.
        perSource.put(source.getName(), read[0]);
    }

    private static long elapsedMillis(long startedAt) {
        // Integer division truncates: 2_999_999 ns gives 2 ms.
        return (System.nanoTime() - startedAt) / 1_000_000;
    }

    private void finishBuild() {
        building = false;
        progress = Progress.IDLE;
    }

    private void postIfCurrent(int token, Runnable task) {
        // The task runs on the client thread, and the token is checked there, so a build
        // superseded after posting is still dropped.
        Minecraft.getInstance().execute(() -> {
            if (token != buildToken) {
                Profiler.increment("catalogue.results.discarded");
                return;
            }
            task.run();
        });
    }

    /**
     * An index paired with the language its names were resolved in.
     */
    record BuildResult(RecipeIndex catalogue, String language) {
    }

    /**
     * Publishes a completed catalogue, re-resolving it first if the language changed during the
     * build.
     */
    private void installCatalogue(BuildResult built, BuildStage newStage, boolean usesViewer,
            @Nullable RecipeFingerprint.FingerprintResult buildFingerprint, String buildSource, String buildReason,
            boolean release) {
        String language = Minecraft.getInstance().getLanguageManager().getSelected();

        RecipeIndex installed = built.catalogue();
        // If the language changed between build and install, names are resolved again before
        // publishing.
        if (!language.equals(built.language())) {
            installed = installed.withNames(CatalogueLoader::displayName,
                    CatalogueLoader::localizeModName);
        }
        catalogue = installed;

        ++version;
        // A successful install clears buildFailed, so reconcileViewer's checks resume.
        stage = newStage;
        buildFailed = false;
        viewerMerged = usesViewer;
        // Remembered so onLiveMismatch can evict this index's cache entry.
        installedFingerprint = buildFingerprint;
        source = buildSource;

        // Interim game-recipe installs pass false, keeping building set for the viewer stage that
        // follows.
        if (release) {
            finishBuild();
        }

        // The counter key drops spaces and parentheses: "built (game recipes)" becomes
        // "catalogue.installs.built_game_recipes".
        Profiler.increment("catalogue.installs."
                + buildSource.replace(' ', '_').replace("(", "").replace(")", ""));
        RecipeIndex.BuildStats stats = installed.buildStats();
        LunchtimeCookbook.LOGGER.info(
                "Cookbook catalogue {} ({}): {} entries; {} recipes indexed; sources {}; phases {}.",
                buildSource.equals("disk") ? "loaded from the index cache" : buildSource, buildReason,
                installed.entryCount(), installed.recipeCount(), stats.perSource(), phaseTimings);
        // An invalidation that arrived during this build left stale set; with a screen open, the
        // follow-up build starts now.
        if (release && stale && viewerCount > 0) {
            startBuild();
        }
    }

    public String describeCache() {
        // stats[0] is the file count and stats[1] the size in bytes, shown in KiB truncated: 5000
        // bytes shows as 4 KiB.
        long[] stats = getCacheStore().stats();
        return "persistent index cache: "
                + (ModConfigs.INTERFACE.persistentIndexCache.get() ? "on" : "off")
                + " | " + stats[0] + " file(s), " + (stats[1] / 1024) + " KiB in "
                + getCacheStore().location()
                + " | catalogue from: " + source;
    }

    /** Clears the persistent index cache and returns the count reported by the cache store. */
    public int clearCache() {
        // Nothing on disk is left for a later live mismatch to evict.
        installedFingerprint = null;
        return getCacheStore().clear();
    }


    private void loadIntegrations() {
        if (integrationsLoaded) {
            return;
        }
        integrationsLoaded = true;
        Set<String> disabled = new HashSet<>();
        for (String id : ModConfigs.GENERAL.disabledIntegrations.get()) {
            // Ids are trimmed and lowercased with Locale.ROOT, so " MyMod " matches "mymod"
            // whatever the user's locale.
            disabled.add(id.trim().toLowerCase(Locale.ROOT));
        }
        integrations.load(adapters, disabled);

        for (IntegrationManager.IntegrationReport report : integrations.getStatuses()) {
            // Integrations that are not installed are left out of the log; a detail, when present,
            // is appended in parentheses.
            if (report.status() != IntegrationManager.IntegrationStatus.NOT_INSTALLED) {
                LunchtimeCookbook.LOGGER.info("Cookbook integration {}: {}{}",
                        report.descriptor().id(), report.status(),
                        report.detail().isEmpty() ? "" : " (" + report.detail() + ")");
            }
        }
    }

    /** Resolves a catalogue key to its display name. Static so the builder can use it on a worker. */
    public static String displayName(StackKey key) {
        // A runtime failure while naming falls back to the id's string, as does a missing registry
        // entry.
        try {
            // Keys that are not items are looked up as fluids.
            if (key.isItem()) {
                Item item = BuiltInRegistries.ITEM.get(key.id());
                return item == null || item == Items.AIR ? key.id().toString()
                        : IngredientRenderer.itemName(new ItemStack(item), key.id()).getString();
            }
            Fluid fluid = BuiltInRegistries.FLUID.get(key.id());
            return fluid == null || fluid == Fluids.EMPTY ? key.id().toString() : FluidHelper.getDisplayName(fluid).getString();
        } catch (RuntimeException failure) {
            return key.id().toString();
        }
    }

    /**
     * Resolves a namespace to the mod's display name, falling back to the namespace. Results are
     * cached per namespace.
     */
    public static String localizeModName(String namespace) {
        // computeIfAbsent on the concurrent map resolves each namespace at most once, even when
        // worker and client threads ask together. "minecraft" is fixed to "Minecraft", and a
        // namespace without a mod display name is returned as is.
        return displayNames.computeIfAbsent(namespace, id -> "minecraft".equals(id)
                ? "Minecraft"
                : Mods.getModDisplayName(id).orElse(id));
    }

    /** Progress of the current build, for display. */
    public record Progress(Phase phase, int done, int total) {
        /**
         * VALIDATING is set in startBuild and VIEWER for a resumed parked job; RECIPES, ITEMS and
         * SORTING follow on the worker.
         */
        public enum Phase { IDLE, VALIDATING, VIEWER, RECIPES, ITEMS, SORTING }

        /**
         * Shared idle record that finishBuild and invalidations reset progress to.
         */
        public static final Progress IDLE = new Progress(Phase.IDLE, 0, 0);

        /** Completed share, from 0 to 1. */
        public float fraction() {
            // For example, done 512 of total 2048 gives 0.25. A total of 0 or less gives 0, and
            // done above total is clamped to 1.
            return total <= 0 ? 0 : Math.min(1F, done / (float) total);
        }
    }

    /**
     * Everything a build needs, captured on the client thread.
     *
     * @param env fingerprint inputs, or null when the disk cache is skipped.
     * @param knownFingerprint a fingerprint from an earlier build to reuse, if any.
     */
    record BuildInputs(ItemRules rules, FoodClassifier.ClassifierConfig settings,
            CatalogueBuilder.Options options, NativeRecipeSource natives,
            NativeRecipeSource lookup, @Nullable RecipeFingerprint.FingerprintInputs env,
            @Nullable RecipeFingerprint.FingerprintResult knownFingerprint) {
    }

    /** The game-recipe part of a build, kept for merging the viewer's recipes. */
    record BuildJob(int token, String reason, BuildInputs inputs, RecipeMerger merger,
            List<ItemProps> facts, Map<String, Integer> perSource, Map<String, Long> phases,
            long startNanos, @Nullable RecipeFingerprint.FingerprintResult fingerprint) {
    }
}
