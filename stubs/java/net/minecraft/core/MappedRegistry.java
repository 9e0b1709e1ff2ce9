// Stand-in for Minecraft's MappedRegistry (net.minecraft.core.MappedRegistry): a plain replacement written from the mod's call sites.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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

/** A registry backed by maps, iterated in registration order. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private volatile Map<TagKey<T>, HolderSet.Named<T>> tags = Map.of();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
        // Minecraft's MappedRegistry refuses any registration once the registry is frozen, but
        // this stub has no frozen state and accepts a register call at any time.
        if (byLocation.containsKey(id.location())) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        byLocation.put(id.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public @Nullable ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public @Nullable T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public @Nullable T get(@Nullable ResourceKey<T> id) {
        return id == null ? null : get(id.location());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return List.copyOf(byLocation.values()).stream();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Holder.Reference<T> holder : byLocation.values())
            entries.add(new AbstractMap.SimpleImmutableEntry<>(holder.key(), holder.value()));
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public int size() {
        return byLocation.size();
    }

    @Override
    public Stream<T> stream() {
        return holders().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        HolderSet.Named<T> set = tags.get(tag);
        return set == null ? List.of() : set;
    }

    @Override
    public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return tags.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
    }

    @Override
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<TagKey<T>, HolderSet.Named<T>> bound = new LinkedHashMap<>();
        Map<Holder.Reference<T>, List<TagKey<T>>> byHolder = new IdentityHashMap<>();
        for (Map.Entry<TagKey<T>, List<Holder<T>>> entry : newTags.entrySet()) {
            bound.put(entry.getKey(), new HolderSet.Named<>(entry.getKey(), entry.getValue()));
            // A member that is a direct holder, or a reference that is not this registry's own
            // holder for that id, stays in the named set but gets no per-holder tag. Minecraft's
            // bindTags throws IllegalStateException for such members instead.
            for (Holder<T> member : entry.getValue())
                if (member instanceof Holder.Reference<T> reference && byLocation.get(reference.key().location()) == reference)
                    byHolder.computeIfAbsent(reference, h -> new ArrayList<>()).add(entry.getKey());
        }
        for (Holder.Reference<T> holder : byLocation.values())
            holder.bindTags(byHolder.getOrDefault(holder, List.of()));
        tags = Collections.unmodifiableMap(bound);
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
