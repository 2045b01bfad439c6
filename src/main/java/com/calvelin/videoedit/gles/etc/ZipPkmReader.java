/*
 * Holds the AssetManager it is given directly, or one taken from a Context's assets, and defines
 * no further behaviour.
 */
package com.calvelin.videoedit.gles.etc;

import android.content.Context;
import android.content.res.AssetManager;

public class ZipPkmReader {
    private static final String TAG = ZipPkmReader.class.getSimpleName();
    private AssetManager assetManager;

    public ZipPkmReader(Context context){
        this(context.getAssets());
    }
    public ZipPkmReader(AssetManager assets){
        assetManager = assets;
    }


}
