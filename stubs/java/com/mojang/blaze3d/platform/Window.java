// Stand-in for Minecraft's Window (com.mojang.blaze3d.platform.Window): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.platform;

/** A fixed-size window with a GUI scale; nothing is shown on a display. */
public class Window {
    private final int width;
    private final int height;
    private double guiScale = 1;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The largest scale (at most the requested one, 0 = no limit) that leaves at least 320x240 GUI pixels. */
    public int calculateScale(int requested, boolean forceUnicode) {
        int scale = 1;
        while (scale != requested && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) scale = Math.max(1, scale - 1);
        return scale;
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
