/*
 * Reads the Build model, brand and manufacturer and matches them against fixed name fragments to
 * decide whether the device belongs to one vendor group.
 */
package com.calvelin.xcamera.util;

import android.os.Build;

public class DeviceUtil {
    public static String getModel(){
        return android.os.Build.MODEL;
    }

    public static String getBrand(){
        return android.os.Build.BRAND;
    }

    public static String getManufacturer(){
        return android.os.Build.MANUFACTURER;
    }

    public static boolean isLenovoDevice() {
        // Manufacturer and brand are lower-cased before the substring test, so any casing matches.
        // The model is searched as-is for the two Chinese names. Any single hit returns true.
        if (getManufacturer().toLowerCase().contains("lenovo") ||
                getManufacturer().toLowerCase().contains("motorola") ||
                 getBrand().toLowerCase().contains("lenovo") ||
                getBrand().toLowerCase().contains("zuk") ||
                getBrand().toLowerCase().contains("motorola") ||
                getModel().contains("联想") ||
                getModel().contains("摩托罗拉")) {
            return true;
        }
        return false;
    }

}
