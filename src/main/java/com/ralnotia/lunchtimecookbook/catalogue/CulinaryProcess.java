/*
 * Lists the recipe categories and marks which ones are preparation steps.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public enum CulinaryProcess {
    /**
     * These three and OTHER use the no-argument constructor, so isPreparation() is false for them.
     */
    CRAFTING, COOKING, BAKING,
    /** Preparation steps. */
    CUTTING(true), MILLING(true), MIXING(true), PRESSING(true), BREWING(true), FERMENTING(true), PRESERVING(true), FREEZING(true),
    /**
     * MACHINE counts as preparation, while OTHER does not.
     */
    MACHINE(true), OTHER;

    private final boolean preparation;

    CulinaryProcess() {
        this(false);
    }

    CulinaryProcess(boolean preparation) {
        this.preparation = preparation;
    }

    /**
     * True for preparation categories (cutting, milling, mixing, pressing, …, machine).
     *
     * @return whether this category is a preparation step
     */
    public boolean isPreparation() {
        return preparation;
    }

    /**
     * The lower-case name of this category.
     */
    public String lowerName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Inverse of {@link #lowerName()}; returns {@code fallback} for an unknown or null name.
     */
    public static CulinaryProcess parse(@Nullable String name, CulinaryProcess fallback) {
        // A null fallback is allowed and is returned as is.
        if (name == null) return fallback;
        try {
            // Surrounding spaces and case are ignored. For example, " Cutting " parses to CUTTING,
            // while "bake" matches no constant and yields the fallback.
            return CulinaryProcess.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
