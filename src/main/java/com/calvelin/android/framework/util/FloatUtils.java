package com.calvelin.android.framework.util;

/** Compares floats that come from arithmetic, where exact equality can't be relied on. */
public final class FloatUtils {

    private static final float EPSILON = 1e-6f;

    private FloatUtils() {
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
