// Stand-in for Minecraft's Lighting (com.mojang.blaze3d.platform.Lighting): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.platform;

/** Item lighting mode; nothing is lit here, the mode is only remembered. */
public class Lighting {
    public static boolean flatItems;

    public static void setupForFlatItems() {
        flatItems = true;
    }

    public static void setupFor3DItems() {
        flatItems = false;
    }
}
