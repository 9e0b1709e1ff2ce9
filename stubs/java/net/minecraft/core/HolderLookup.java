// Stand-in for Minecraft's HolderLookup (net.minecraft.core.HolderLookup): a plain replacement written from the mod's call sites.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Holds Provider, the lookup of registries by key that recipes receive. */
public interface HolderLookup {
    interface Provider {
        <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);

        default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return this.<T>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey.location()));
        }
    }
}
