// Stand-in for NeoForge's DeferredHolder (net.neoforged.neoforge.registries.DeferredHolder): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry known by id before it is registered; it resolves from its registry once bound. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(final ResourceKey<? extends Registry<R>> registryKey, final ResourceLocation id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    /** Whether the entry is in its registry. */
    public boolean isBound() {
        final Registry<R> registry = registry();
        return registry != null && registry.containsKey(key.location());
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            if (!isBound()) {
                // An unbound entry throws IllegalStateException here, where NeoForge's
                // DeferredHolder throws NullPointerException with the same message.
                throw new IllegalStateException("Trying to access unbound value: " + key.location());
            }
            value = (T) registry().get(key.location());
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof DeferredHolder<?, ?> holder && holder.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.location() + "}";
    }

    @SuppressWarnings("unchecked")
    private Registry<R> registry() {
        return (Registry<R>) BuiltInRegistries.REGISTRY.get(registryKey.location());
    }
}
