// Stand-in for Minecraft's Registry (net.minecraft.core.Registry): a plain replacement written from the mod's call sites.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

/** Values by id, iterated in registration order, with tags. MappedRegistry is the implementation. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Adds a value; a key registered twice throws IllegalStateException. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    @Nullable ResourceLocation getKey(T value);

    @Nullable T get(@Nullable ResourceLocation id);

    @Nullable T get(@Nullable ResourceKey<T> key);

    /** The registered holder of the value, or a direct holder for a value that is not registered. */
    Holder<T> wrapAsHolder(T value);

    Stream<Holder.Reference<T>> holders();

    boolean containsKey(ResourceLocation id);

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    int size();

    Stream<T> stream();

    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);

    /** The tag's members, or nothing for an unknown tag. */
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags();

    /** Internal: replaces all tags of this registry (the datapack loader calls it). */
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);

    @SuppressWarnings("unchecked")
    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        Registry<T> target = (Registry<T>) registry;
        target.register(ResourceKey.create(target.key(), id), value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
