// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources.ResourceManager): a plain replacement written from the mod's call sites.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** The files of one root ("assets" or "data") across all packs; ClasspathResourceManager is the implementation. */
public interface ResourceManager {
    Set<String> getNamespaces();

    /** The file from the highest-priority pack that has it. */
    Optional<Resource> getResource(ResourceLocation location);

    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    /** The file from every pack that has it, highest priority first. */
    List<Resource> getResourceStack(ResourceLocation location);

    /**
     * Files under the directory {@code path} (ids "namespace:path/...") that pass the filter, sorted
     * by id, each from the highest-priority pack that has it.
     */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    /** Like listResources, with the file from every pack that has it. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);
}
