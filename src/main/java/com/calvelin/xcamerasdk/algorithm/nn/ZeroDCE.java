/*
 * Declares native init, destroy, and a detect call that takes a source and a destination Bitmap.
 * NNPackage.initNightMode runs init once with a null model path. The static block loads
 * NNPackage.libName and only logs a failure.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.calvelin.android.framework.log.Logger;

public class ZeroDCE {

    public static native void init(AssetManager mgr, String modelPath);
    public static native void detect(Bitmap src, Bitmap dst);
    public static native void destroy();


    static {
        try {
            System.loadLibrary(NNPackage.libName);
        } catch (Throwable e) {
            Logger.INSTANCE.logFatal("nnpackage", "loadLibrary failed : " + e.getMessage());
        }
    }
}
