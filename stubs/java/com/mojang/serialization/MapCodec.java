// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization.MapCodec): a plain replacement written from the mod's call sites.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec of a map-shaped value. Nothing is serialized here. */
public abstract class MapCodec<A> {
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
        };
    }
}
