/*
 * Initializes each native model at most once per process by guarding its init call with a static
 * flag.
 */
package com.calvelin.xcamera.nn;

import android.content.res.AssetManager;

public class NNPackage {
    private static boolean nightModeInited = false;
    private static boolean lprInited = false;


    public static void initNightMode(AssetManager mgr) {
        if (!nightModeInited) {
            // The flag is set before init runs, so a failing init is not retried.
            nightModeInited = true;

            ZeroDCE.init(mgr, false);
        }
    }

    public static void initLPR(AssetManager mgr) {
        if (!lprInited) {
            lprInited = true;

            LPR.init(mgr, false);
        }
    }
}
