// Stand-in for REI's REIPlugin (me.shedaniel.rei.api.common.plugins.REIPlugin): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.common.plugins;

import me.shedaniel.rei.api.common.registry.ReloadStage;

/** A plugin REI calls before and after each stage of a reload. */
public interface REIPlugin<P extends REIPlugin<?>> {
    default void preStage(PluginManager<P> manager, ReloadStage stage) {
    }

    default void postStage(PluginManager<P> manager, ReloadStage stage) {
    }
}
