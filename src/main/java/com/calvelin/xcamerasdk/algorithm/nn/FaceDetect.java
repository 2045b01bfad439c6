/*
 * Declares native init, detect and destroy calls. detect takes a Bitmap with its width and height
 * and returns a FaceInfo array. The static block loads NNPackage.libName and only logs a failure.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.calvelin.android.framework.log.Logger;

public class FaceDetect {
    public static native void init(AssetManager mgr, String modelPath);

    public static native FaceInfo[] detect(Bitmap src, int width, int height);

    public static native void destroy();


    static {
        try {
            System.loadLibrary(NNPackage.libName);
        } catch (Throwable e) {
            Logger.INSTANCE.logFatal("nnpackage", "loadLibrary failed : " + e.getMessage());
        }
    }
}
