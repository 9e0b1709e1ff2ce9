// Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping): a plain replacement written from the mod's call sites.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A named action bound to one key code. */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isActiveAndMatches(InputConstants.Key key) {
        return key != null && keyCode != -1 && key.value() == keyCode;
    }
}
