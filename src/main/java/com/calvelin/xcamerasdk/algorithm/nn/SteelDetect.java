/*
 * Exposes a native detector: init takes an AssetManager and a model root path, and detect turns a
 * Bitmap into DetectionInfo results. A load failure is only logged, so later native calls throw
 * UnsatisfiedLinkError.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.calvelin.android.framework.util.Xlog;

public class SteelDetect {

    static {
        try {
            System.loadLibrary(NNPackage.libName);
        } catch (Throwable th) {
            Xlog.INSTANCE.e("nnpackage", "loadLibrary failed : " + th.getMessage());
        }
    }

    static public native int init(AssetManager mgr, String modelRootPath);
    static public native void destroy();
    static public native DetectionInfo[] detect(Bitmap bitmap, int use_gpu, int yOffset);
}
