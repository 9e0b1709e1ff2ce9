// Stand-in for Minecraft's HolderLookup (net.minecraft.core.HolderLookup): a plain replacement written from the mod's call sites.
package net.minecraft.core;

/** Holds Provider, the lookup of registries by key that recipes receive. */
public interface HolderLookup {
    interface Provider {
    }
}
