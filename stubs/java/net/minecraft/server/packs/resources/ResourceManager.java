// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources.ResourceManager): a plain replacement written from the mod's call sites.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** The files of one root ("assets" or "data") across all packs; ClasspathResourceManager is the implementation. */
public interface ResourceManager {
    /** The file from the highest-priority pack that has it. */
    Optional<Resource> getResource(ResourceLocation location);

    /**
     * Files under the directory {@code path} (ids "namespace:path/...") that pass the filter, sorted
     * by id, each from the highest-priority pack that has it.
     */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    /** Like listResources, with the file from every pack that has it. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);
}
