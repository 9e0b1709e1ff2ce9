// Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds.SoundInstance): a plain replacement written from the mod's call sites.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound to play. */
public interface SoundInstance {
    ResourceLocation getLocation();
}
