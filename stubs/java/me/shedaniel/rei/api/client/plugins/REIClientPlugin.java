// Stand-in for REI's REIClientPlugin (me.shedaniel.rei.api.client.plugins.REIClientPlugin): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.common.plugins.REIPlugin;

/** A client-side REI plugin, found by its {@code @REIPluginClient} annotation. */
public interface REIClientPlugin extends REIPlugin<REIClientPlugin> {
}
