// Stand-in for Minecraft's IoSupplier (net.minecraft.server.packs.resources.IoSupplier): a plain replacement written from the mod's call sites.
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Supplies a value, possibly failing with an IOException (e.g. opening a file). */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
