// Stand-in for Minecraft's ResourceManagerReloadListener (net.minecraft.server.packs.resources.ResourceManagerReloadListener): a plain replacement written from the mod's call sites.
package net.minecraft.server.packs.resources;

/** A reload listener that does its whole reload in one call. */
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);

    @Override
    default void reload(ResourceManager resourceManager) {
        onResourceManagerReload(resourceManager);
    }
}
