/*
 * Exposes native init and detect calls from the nnpackage library.
 */
package com.calvelin.xcamera.nn;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.calvelin.android.framework.log.Logger;

public class ZeroDCE {
    static {
        try {
            System.loadLibrary("nnpackage");
        } catch (Throwable e) {
            // A load failure is only logged, so later calls to the native methods would throw
            // UnsatisfiedLinkError.
            Logger.INSTANCE.e("nnpackage", "loadLibrary failed : " + e.getMessage());
        }
    }

    public native static void init(AssetManager mgr, boolean useGPU);

    public native static void detect(Bitmap bmpIn, Bitmap bmpOut);
}
