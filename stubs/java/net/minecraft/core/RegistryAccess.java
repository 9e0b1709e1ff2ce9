// Stand-in for Minecraft's RegistryAccess (net.minecraft.core.RegistryAccess): a plain replacement written from the mod's call sites.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Registries by key; fromRegistryOfRegistries wraps the built-in ones. */
public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = fromRegistryOfRegistries(new MappedRegistry<Registry<?>>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root"))));

    interface Frozen extends RegistryAccess {
    }

    /** A view of the registries held in a registry of registries (e.g. BuiltInRegistries.REGISTRY). */
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
        };
    }
}
