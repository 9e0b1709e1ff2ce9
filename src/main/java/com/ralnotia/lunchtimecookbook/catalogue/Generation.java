/*
 * Keeps one global counter that caches compare for plain equality. Any advance() therefore makes
 * every cache built earlier rebuild on its next read.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A global invalidation counter: caches remember the generation they were built in and rebuild
 * once {@link #advance()} has moved it on.
 */
public final class Generation {
    /**
     * Starts at 0 and is updated atomically, so concurrent advance() calls each get a distinct new
     * value.
     */
    private static final AtomicInteger generation = new AtomicInteger();

    private Generation() {
    }

    /**
     * Returns the current generation counter.
     */
    public static int current() {
        return generation.get();
    }

    /**
     * Advances the generation counter and returns the new value.
     */
    public static int advance() {
        return generation.incrementAndGet();
    }
}
