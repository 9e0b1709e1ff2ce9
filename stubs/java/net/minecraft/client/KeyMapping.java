// Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping): a plain replacement written from the mod's call sites.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A named action bound to one key code. */
public class KeyMapping {
    private final int keyCode;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public boolean isActiveAndMatches(InputConstants.Key key) {
        return key != null && keyCode != -1 && key.value() == keyCode;
    }
}
