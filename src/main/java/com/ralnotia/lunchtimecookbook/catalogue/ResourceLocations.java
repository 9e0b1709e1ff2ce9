/*
 * Static helpers that forward to ResourceLocation's own factories, one taking namespace and path
 * separately and one parsing combined text.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.resources.ResourceLocation;

/** Builds {@link ResourceLocation}s through its factories. */
public final class ResourceLocations {
    private ResourceLocations() {
    }

    public static ResourceLocation fromParts(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    /** Parses {@code namespace:path}; a bare path belongs to {@code minecraft}. */
    public static ResourceLocation parse(String text) {
        // ResourceLocation.parse throws on invalid text, unlike the tryParse the codec uses.
        return ResourceLocation.parse(text);
    }
}
