// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization.MapCodec): a plain replacement written from the mod's call sites.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec of a map-shaped value. Nothing is serialized here; a unit codec just yields its value. */
public abstract class MapCodec<A> {
    public abstract A decode();

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public A decode() {
                return value.get();
            }
        };
    }
}
