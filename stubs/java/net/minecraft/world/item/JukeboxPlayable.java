// Stand-in for Minecraft's JukeboxPlayable (net.minecraft.world.item.JukeboxPlayable): a plain replacement written from the mod's call sites.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/** The jukebox component of a music disc: the song it plays. */
public record JukeboxPlayable(ResourceLocation song, boolean showInTooltip) {
}
