/*
 * Identifies one recipe by source, id and ordinal so that stored data can find it again;
 * RecipeIndexCodec writes the source as an ordinal byte, the id through its string table and the
 * ordinal as an int.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.Locale;
import java.util.Objects;

/**
 * A reference from stored data back to a recipe that has to be found — and converted into a
 * {@link CookbookRecipe} — again.
 *
 * <p>{@code ordinal} tells apart several recipes stored under the same source and id.</p>
 */
public record RecipeRef(RecipeSource source, String id, int ordinal) {

    public enum RecipeSource {
        NATIVE,
        EMI,
        EMI_BACKED,
        EMI_SYNTHETIC,
        JEI,
        REI, REI_SYNTHETIC
        // The codec stores the ordinal, not the name: never rename or reorder, only append.
    }

    /**
     * Rejects a null source or id and a negative ordinal; the codec clamps negative stored
     * ordinals to 0 before calling this.
     */
    public RecipeRef {
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(id, "id");
        if (ordinal < 0) {
            throw new IllegalArgumentException("ordinal " + ordinal);
        }
    }

    public static RecipeRef nativeRecipe(String id) {
        return new RecipeRef(RecipeSource.NATIVE, id, 0);
    }

    /** JEI references cannot be written to a persisted index. */
    public boolean isPersistable() {
        return source != RecipeSource.JEI;
    }

    @Override
    public String toString() {
        // E.g. source EMI, id "a:b", ordinal 2 gives "emi:a:b#2"; ordinal 0 adds no suffix.
        return source.name().toLowerCase(Locale.ROOT) + ":" + id + (ordinal > 0 ? "#" + ordinal : "");
    }
}
