/*
 * Approximate equality with inclusive tolerances: 0.0001 for doubles and 0.001 for floats.
 */
package com.calvelin.android.framework.log;

public class NumberUtils {

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) <= 0.0001;
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) <= 0.001F;
    }

}
