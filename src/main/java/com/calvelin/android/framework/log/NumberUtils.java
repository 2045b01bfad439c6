package com.calvelin.android.framework.log;

public class NumberUtils {

    /**
     * Absolute tolerance of 0.0001 for doubles and 0.001 for floats, e.g. 1.00005 equals 1.0.
     */
    public static boolean isEqual(double d1, double d2) {
        return Math.abs(d1 - d2) <= 0.0001;
    }

    public static boolean isEqual(float f1, float f2) {
        return Math.abs(f1 - f2) <= 0.001F;
    }

}
