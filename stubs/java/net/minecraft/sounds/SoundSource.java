// Stand-in for Minecraft's SoundSource (net.minecraft.sounds.SoundSource): a plain replacement written from the mod's call sites.
package net.minecraft.sounds;

/** The volume category of a sound. */
public enum SoundSource {
    MASTER,
    MUSIC,
    RECORDS,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT,
    VOICE
}
