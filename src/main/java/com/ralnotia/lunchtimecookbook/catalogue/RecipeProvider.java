/*
 * Supplies recipes for index entries; fixed wraps a precomputed array, NONE resolves nothing, and
 * size and reset default to 0 and a no-op.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the {@link CookbookRecipe} for an entry of an index.
 */
public interface RecipeProvider {

    /** The recipe for entry {@code entryIndex} of {@code index}, or {@code null}. */
    @Nullable
    CookbookRecipe resolve(RecipeStore index, int entryIndex);

    default int size() {
        return 0;
    }

    default void reset() {
    }

    /** A fixed, already-resolved array, aligned with the index's entries. */
    static RecipeProvider fixed(CookbookRecipe[] recipes) {
        return new RecipeProvider() {
            @Override
            public CookbookRecipe resolve(RecipeStore index, int entryIndex) {
                // Out-of-range indices, negative ones included, give null rather than an
                // exception.
                return entryIndex >= 0 && entryIndex < recipes.length ? recipes[entryIndex] : null;
            }

            @Override
            public int size() {
                return recipes.length;
            }
        };
    }

    /**
     * Always returns null, and its size stays at the default 0.
     */
    RecipeProvider NONE = (index, entryIndex) -> null;
}
