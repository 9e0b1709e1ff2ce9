/*
 * Keeps the JEI runtime that JEI passes in when it starts, and drops it when JEI stops, so that
 * JeiRecipeSource can read JEI's recipe data through it. Each start or stop also increments a
 * version counter, so a reader can compare a stored value with the current one to see that the
 * runtime changed.
 */
package com.ralnotia.lunchtimecookbook.integration.viewer.jei;

import com.ralnotia.lunchtimecookbook.catalogue.ResourceLocations;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Plugin that captures the running {@link IJeiRuntime}. It performs no
 * scanning of its own — {@link JeiRecipeSource} does the actual reading through
 * the runtime this captures.
 */
@JeiPlugin
public final class CookbookJeiPlugin implements IModPlugin {
    /** Null until JEI starts, then the live runtime; null again when JEI unloads. */
    private static volatile IJeiRuntime runtime;
    /** Bumped on every runtime change so {@link JeiRecipeSource} can detect one. */
    private static volatile int runtimeVersion;

    @Override
    public ResourceLocation getPluginUid() {
        // JEI identifies this plugin by this fixed uid.
        return ResourceLocations.fromParts("lunchtimecookbook", "jei_reader");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        runtimeVersion++;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
        runtimeVersion++;
    }

    @Nullable
    static IJeiRuntime getRuntime() {
        return runtime;
    }

    static int getRuntimeVersion() {
        return runtimeVersion;
    }
}
