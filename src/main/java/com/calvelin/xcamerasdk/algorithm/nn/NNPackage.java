/*
 * Holds the library name that every native binding here loads, and runs ZeroDCE.init at most once.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.content.res.AssetManager;

public class NNPackage {

    public static String libName = "nnpackage-3c4bbd3";
    private static boolean nightModeInited = false;

    public static void initNightMode(AssetManager assets) {
        // The flag is set before init runs, so even if init throws, later calls return without
        // retrying. The model path passed is null.
        if (!nightModeInited) {
            nightModeInited = true;
            ZeroDCE.init(assets, null);
        }
    }
}
