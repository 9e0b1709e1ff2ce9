// Stand-in for Minecraft's InputConstants (com.mojang.blaze3d.platform.InputConstants): a plain replacement written from the mod's call sites.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** Key codes (GLFW values) and the keys held down, which the launcher sets while it sends a key. */
public class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_SLASH = 47;
    public static final int KEY_E = 69;
    public static final int KEY_F = 70;
    public static final int KEY_LBRACKET = 91;
    public static final int KEY_RBRACKET = 93;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_TAB = 258;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_DOWN = 264;
    public static final int KEY_UP = 265;
    public static final int KEY_PAGEUP = 266;
    public static final int KEY_PAGEDOWN = 267;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;
    public static final int KEY_NUMPADENTER = 335;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_LALT = 342;
    public static final int MOD_SHIFT = 1;
    public static final int MOD_CONTROL = 2;
    public static final int MOD_ALT = 4;

    private static final Set<Integer> DOWN = new HashSet<>();

    /**
     * The scan code is ignored here; Minecraft's getKey uses it when the key code is -1.
     */
    public static Key getKey(int keyCode, int scanCode) {
        return new Key(keyCode);
    }

    /**
     * Reads the set setKeyDown fills; Minecraft's isKeyDown also takes a window and asks GLFW.
     */
    public static boolean isKeyDown(int keyCode) {
        return DOWN.contains(keyCode);
    }

    public static void setKeyDown(int keyCode, boolean down) {
        if (down) DOWN.add(keyCode); else DOWN.remove(keyCode);
    }

    /** A keyboard key. */
    public record Key(int value) {
    }
}
