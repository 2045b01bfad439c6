/*
 * Keeps an AssetManager, passed in directly or taken from a Context's assets, in one field for the
 * reader's asset access.
 */
package com.calvelin.xcamerasdk.gles.etc;

import android.content.Context;
import android.content.res.AssetManager;

public class ZipPkmReader {
    private static final String TAG = ZipPkmReader.class.getSimpleName();
    private AssetManager assetManager;

    public ZipPkmReader(Context context) {
        this(context.getAssets());
    }

    public ZipPkmReader(AssetManager assetManager) {
        this.assetManager = assetManager;
    }
}
