// Stand-in for Minecraft's PreparableReloadListener (net.minecraft.server.packs.resources.PreparableReloadListener): a plain replacement written from the mod's call sites.
package net.minecraft.server.packs.resources;

/** Something that reloads from the resources; the stand-in game runs listeners one after another on its thread. */
public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
