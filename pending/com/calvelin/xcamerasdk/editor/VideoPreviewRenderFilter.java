/*
 * Runs each source texture through a lazily built renderer of type b, at the constructor's width
 * and height with an identity matrix, and hands the result to the target. A LUT bitmap is uploaded
 * at the next draw after updateLut or release raises the flag. setFrameSize only releases, so the
 * next draw rebuilds everything.
 */
package com.calvelin.xcamerasdk.editor;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.a.e;
import com.calvelin.xcamerasdk.c.a_2;
import com.calvelin.xcamerasdk.c.b;
import com.calvelin.xcamerasdk.editor.a.d;
import com.calvelin.xcamerasdk.editor.a.f;

import java.lang.ref.WeakReference;

public class VideoPreviewRenderFilter extends d {


    private final static String TAG = "VideoPreviewRenderFilter";
    private b frameRender;
    private int width;
    private int height;
    private float[] identityMatrix = new float[16];
    private boolean isInitialized = false;
    private boolean shouldUpdateLut = false;
    /**
     * Held weakly so this filter does not keep the listener alive; each use re-checks get() for
     * null.
     */
    private WeakReference<e> mWeakFrameListener = null;
    private int mOutputTexId = -1;
    private Bitmap lutBitmap;

    public VideoPreviewRenderFilter(int width, int height, Bitmap lutBitmap, e frameListener) {
        this.width = width;
        this.height = height;
        this.lutBitmap = lutBitmap;

        mWeakFrameListener = new WeakReference<e>(frameListener);
        Matrix.setIdentityM(identityMatrix, 0);

    }

    public void updateLut(Bitmap bitmap) {
        this.lutBitmap = bitmap;
        shouldUpdateLut = true;
    }

    @Override
    public void setup() {
    }

    @Override
    public void setFrameSize(int width, int height) {
        // The new size is ignored and width and height keep their constructor values; releasing
        // forces draw to build a new renderer.
        release();
    }

    @Override
    public void draw(int sourceTexId, f target) {
        if (!isInitialized) {
            if (frameRender != null) {
                frameRender.a();
            }
            frameRender = new b(false);
            isInitialized = true;
        }

        // mOutputTexId still holds the previous draw's texture, so the listener runs one frame
        // behind and gets nothing on the first draw (-1). For 1280 by 720 the ratio passed is
        // 1280/720 ≈ 1.78.
        if (mOutputTexId > 0 && mWeakFrameListener.get() != null) {
            mWeakFrameListener.get().frame("VideoPreviewRenderFilter", mOutputTexId, (float) width / height, 0);
        }

        if (shouldUpdateLut && lutBitmap != null) {
            shouldUpdateLut = false;
            frameRender.a(a_2.b);
            frameRender.a(a_2.a(lutBitmap), 0.6f);
        }

        mOutputTexId = frameRender.a(sourceTexId, width, height, 0f, identityMatrix, false, -1L);
        target.a(mOutputTexId);
    }



    @Override
    public void release() {
        Logger.instance.logInfo(TAG, "release ... isInitialized:" + isInitialized);
        if (frameRender != null) {
            frameRender.a();
            frameRender = null;
        }
        if (mWeakFrameListener.get() != null) {
            mWeakFrameListener.get().shutdown();
        }
        isInitialized = false;
        // Raised so the stored LUT is uploaded into the renderer that the next draw creates.
        shouldUpdateLut = true;

    }


}
