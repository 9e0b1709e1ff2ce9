// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds.SoundManager): a plain replacement written from the mod's call sites.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing; records each sound asked for until someone takes the list. */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    /** The sounds played since the last call. */
    public List<SoundInstance> takePlayed() {
        List<SoundInstance> taken = List.copyOf(played);
        played.clear();
        return taken;
    }
}
