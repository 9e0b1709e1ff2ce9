/*
 * Tracks REI's client reload cycle through two volatile statics that ReiRecipeSource reads: a flag
 * that is false while a reload runs and true once it ends, and a count of completed reloads.
 */
package com.ralnotia.lunchtimecookbook.integration.viewer.rei;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.common.plugins.PluginManager;
import me.shedaniel.rei.api.common.registry.ReloadStage;
import me.shedaniel.rei.forge.REIPluginClient;

/**
 * Plugin whose only job is to know when REI's client-side reload has finished:
 * {@link #preStage} clears the loaded flag when a reload starts, and
 * {@link #postStage} sets it again at {@link ReloadStage#END} and bumps the
 * reload count, so {@link ReiRecipeSource} can tell when its data is stale.
 */
@REIPluginClient
public final class CookbookReiPlugin implements REIClientPlugin {
    /** Set at the end of the reload stage; cleared at the start so a reload "closes" the source. */
    private static volatile boolean loaded;
    /** Bumped on every completed reload so {@link ReiRecipeSource} can detect one. */
    private static volatile int reloadCount;

    @Override
    public void preStage(final PluginManager<REIClientPlugin> manager, final ReloadStage stage) {
        // Other stages are ignored, so the flag stays false from START until postStage sees END.
        if (stage == ReloadStage.START) loaded = false;
    }

    @Override
    public void postStage(final PluginManager<REIClientPlugin> manager, final ReloadStage stage) {
        if (stage == ReloadStage.END) {
            loaded = true;
            // Only END bumps the count, so a reload that never finishes changes nothing that
            // readers compare against.
            reloadCount++;
        }
    }

    static boolean isLoaded() {
        return loaded;
    }

    static int getReloadCount() {
        return reloadCount;
    }
}
