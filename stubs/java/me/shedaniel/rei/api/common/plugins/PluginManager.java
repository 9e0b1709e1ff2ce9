// Stand-in for REI's PluginManager (me.shedaniel.rei.api.common.plugins.PluginManager): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.plugins;

import me.shedaniel.rei.ReiRegistry;

/** Runs the reloads of REI's plugins. */
public interface PluginManager<P extends REIPlugin<?>> {
    /** True while a reload is running. */
    static boolean areAnyReloading() {
        return ReiRegistry.INSTANCE.isReloading();
    }
}
