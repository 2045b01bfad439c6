/*
 * Pairs a bitmap with a scale factor that starts at 1. A null bitmap is accepted and only logged
 * at debug level, so getBitmap can return null.
 */
package com.calvelin.android.framework.result;

import android.graphics.Bitmap;

import com.calvelin.android.framework.log.Logger;

public class WrapperBitmap {

    private float scale = 1f;
    private Bitmap bitmap;

    public WrapperBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap == null) {
            Logger.instance.logDebug("WrapperBitmap", "new WrapperBitmap  bitmap = null ");
        }
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
