/*
 * Picks at most one installed recipe viewer and builds its recipe source by class name. EMI is
 * checked first, then REI, then JEI, so a loaded EMI settles the outcome even when allowEmi is
 * false, returning null without trying the others. Only JEI honors allowJei, and REI ignores both
 * flags.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.ralnotia.lunchtimecookbook.LunchtimeCookbook;

import org.jetbrains.annotations.Nullable;

/**
 * Detects EMI / REI / JEI and exposes a {@link RecipeSource} bridging the loaded viewer.
 */
public final class RecipeViewers {
    private RecipeViewers() {
    }

    public static boolean isEmiLoaded() {
        return Mods.isModLoaded("emi");
    }

    public static boolean isJeiLoaded() {
        return Mods.isModLoaded("jei");
    }

    /**
     * The active viewer's source, or {@code null} when no usable viewer is loaded. EMI takes precedence over REI,
     * and REI over JEI.
     */
    @Nullable
    public static RecipeSource createSource(boolean allowEmi, boolean allowJei) {
        // Viewer sources are loaded reflectively so their classes only link when that viewer is present.
        if (isEmiLoaded()) {
            return allowEmi ? loadSource("com.ralnotia.lunchtimecookbook.integration.viewer.emi.EmiRecipeSource") : null;
        } else if (Mods.isModLoaded("roughlyenoughitems")) {
            return loadSource("com.ralnotia.lunchtimecookbook.integration.viewer.rei.ReiRecipeSource");
        } else if (isJeiLoaded() && allowJei) {
            return loadSource("com.ralnotia.lunchtimecookbook.integration.viewer.jei.JeiRecipeSource");
        }
        return null;
    }

    private static @Nullable RecipeSource loadSource(final String className) {
        try {
            // Needs a public no-argument constructor; a missing class, a failed link or a class
            // that is not a RecipeSource is logged and becomes null, so callers treat a broken
            // viewer like an absent one.
            return (RecipeSource) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            LunchtimeCookbook.LOGGER.error("Could not start recipe viewer source {}; continuing with native recipes only.", className, e);
            return null;
        }
    }
}
