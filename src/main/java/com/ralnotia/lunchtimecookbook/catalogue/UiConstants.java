/*
 * Holds shared float constants for layout margins, rotation angles and icon size, scale, gap and
 * skew; as compile-time constants they are inlined into the classes that use them, so those
 * classes must be recompiled after a change.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/**
 * Shared layout and scene constants.
 */
public final class UiConstants {

    private UiConstants() {}

    public static final float LEFT_MARGIN = 4.0f;
    public static final float TOP_MARGIN = 4.0f;

    public static final float ROTATE_X = -45.0f;
    public static final float ROTATE_Y = -22.5f;
    public static final float ICON_HALF = 8.0f;
    public static final float ICON_SCALE = 7.10f;
    public static final float ICON_GAP = 4.0f;
    public static final float ICON_SKEW = 1.1716f;
}
