package com.calvelin.xcamera.nn;

import android.content.res.AssetManager;

import com.calvelin.android.framework.log.Logger;

/** Licence-plate recognition in the app's native nnpackage library, beside ZeroDCE. */
public class LPR {
    static {
        // As for ZeroDCE: a load failure is only logged, and the native calls then fail.
        try {
            System.loadLibrary("nnpackage");
        } catch (Throwable e) {
            Logger.INSTANCE.e("nnpackage", "loadLibrary failed : " + e.getMessage());
        }
    }

    public native static void init(AssetManager mgr, boolean useGPU);
}
