/*
 * Defines how the catalogue drives a recipe provider. A source is ticked, reports when it is
 * available and streams recipes to a RecipeConsumer. It may also resolve a RecipeRef back to a
 * recipe. Only getName, isAvailable and forEachRecipe must be implemented. Everything else
 * defaults to a stateless source.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import org.jetbrains.annotations.Nullable;

/**
 * A supplier of recipes that is advanced tick by tick and streams its recipes into a {@link RecipeConsumer}.
 */
public interface RecipeSource {

    /**
     * Human-readable name of this source.
     */
    String getName();

    /**
     * Resets this source's running state. The default {@link #tick(long)} calls it.
     */
    default void reset() {
    }

    /**
     * Advances this source for one tick. The default resets the source and returns {@code true}.
     */
    default boolean tick(long now) {
        // The default tick only calls reset and always returns true, so a source with no running
        // state needs no tick logic.
        reset();
        return true;
    }

    /**
     * Whether this source is paused. Default {@code false}.
     */
    default boolean isPaused() {
        return false;
    }

    default void onUnload() {
    }

    /**
     * True once this source's current pass is complete.
     */
    boolean isAvailable();

    /**
     * Streams every {@link CookbookRecipe} from this source into the consumer.
     */
    void forEachRecipe(RecipeConsumer consumer);

    /**
     * A stamp that changes whenever this source's content changes. Default {@code 0}.
     */
    default long getChangeStamp() {
        return 0L;
    }

    /**
     * Resolves a {@link RecipeRef} back to its {@link CookbookRecipe}, or {@code null} if this source can't.
     * Default {@code null}.
     */
    @Nullable
    default CookbookRecipe lookup(RecipeRef ref) {
        // Returning null tells the caller this source cannot resolve the reference.
        return null;
    }

    /**
     * Fingerprint of this source's recipes. Default {@code 0}.
     */
    default long getFingerprint() {
        return 0L;
    }

    /**
     * Number of recipes this source holds. Default {@code -1}.
     */
    default int getRecipeCount() {
        return -1;
    }
}
