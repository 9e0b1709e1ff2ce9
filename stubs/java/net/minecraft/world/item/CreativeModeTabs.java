// Stand-in for Minecraft's CreativeModeTabs (net.minecraft.world.item.CreativeModeTabs): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;

import org.jetbrains.annotations.Nullable;

public final class CreativeModeTabs {
    private static CreativeModeTab.@Nullable ItemDisplayParameters cachedParameters;

    private CreativeModeTabs() {
    }

    /** Rebuilds every registered tab's items when the parameters changed; true if it did. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(enabledFeatures, hasPermissions, holders);
        if (parameters.equals(cachedParameters)) {
            return false;
        }
        cachedParameters = parameters;
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(parameters);
        }
        return true;
    }
}
