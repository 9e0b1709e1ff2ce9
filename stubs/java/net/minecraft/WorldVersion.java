// Stand-in for Minecraft's WorldVersion (net.minecraft.WorldVersion): a plain replacement written from the mod's call sites.
package net.minecraft;

/** The game version. */
public interface WorldVersion {
    String getName();
}
