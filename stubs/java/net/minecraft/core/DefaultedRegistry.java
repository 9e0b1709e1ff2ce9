// Stand-in for Minecraft's DefaultedRegistry (net.minecraft.core.DefaultedRegistry): a plain replacement written from the mod's call sites.
package net.minecraft.core;

/** A registry that answers unknown ids with its default value and unknown values with the default key. */
public interface DefaultedRegistry<T> extends Registry<T> {
}
