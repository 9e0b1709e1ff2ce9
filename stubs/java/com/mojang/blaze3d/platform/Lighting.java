// Stand-in for Minecraft's Lighting (com.mojang.blaze3d.platform.Lighting): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.platform;

/** Item lighting mode; nothing is lit here. */
public class Lighting {
    public static void setupForFlatItems() {
    }

    public static void setupFor3DItems() {
    }
}
