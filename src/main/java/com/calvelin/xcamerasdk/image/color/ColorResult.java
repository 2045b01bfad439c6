package com.calvelin.xcamerasdk.image.color;

import android.graphics.Color;

/**
 * A colour read from an image: whether one was found, and the colour as a packed colour long
 * (android.graphics.Color's long form).
 */
public class ColorResult {
    public boolean success;
    public long value;

    /**
     * The colour as an sRGB ARGB int.
     */
    public static int toArgb(long value) {
        return Color.toArgb(value);
    }
}
