// Stand-in for Minecraft's DataComponentMap (net.minecraft.core.component.DataComponentMap): a plain replacement written from the mod's call sites.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** Component values by type. */
public interface DataComponentMap {
    DataComponentMap EMPTY = builder().build();

    @Nullable <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        /** A null value removes the type. */
        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) values.remove(type);
            else values.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            return new Built(Collections.unmodifiableMap(new LinkedHashMap<>(values)));
        }

        private record Built(Map<DataComponentType<?>, Object> values) implements DataComponentMap {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T get(DataComponentType<? extends T> type) {
                return (T) values.get(type);
            }

            @Override
            public Set<DataComponentType<?>> keySet() {
                return values.keySet();
            }

            @Override
            public String toString() {
                return values.toString();
            }
        }
    }
}
