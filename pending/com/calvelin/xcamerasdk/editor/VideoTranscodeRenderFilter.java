/*
 * Draws each source texture through two lazily built stages and hands the result to the target.
 * The b renderer applies an optional LUT; its output texture then feeds a g renderer that lays
 * watermarks on top. Both renderers are built on first draw and again after release. LUT and
 * watermark changes are stored as pending state and applied inside draw once the matching renderer
 * exists. The listener is given each frame's final texture and is told to shut down on every
 * release, including the one that setFrameSize triggers.
 */
package com.calvelin.xcamerasdk.editor;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.a.e;
import com.calvelin.xcamerasdk.c.a_2;
import com.calvelin.xcamerasdk.c.b;
import com.calvelin.xcamerasdk.c.g;
import com.calvelin.xcamerasdk.editor.a.d;
import com.calvelin.xcamerasdk.editor.a.f;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 转码器渲染
 */
public class VideoTranscodeRenderFilter extends d {
    private final static String TAG = "VideoTranscodeRenderFilter";
    private b frameRender;
    private int width;
    private int height;
    private float[] identityMatrix = new float[16];
    private boolean isFrameInitialized = false;
    private boolean isWatermarkInitialized = false;
    private Boolean shouldUpdateLut = false;
    private Boolean shouldUpdateWatermark = false;
    private WeakReference<e> mWeakFrameListener = null;
    private int mOutputTexId = -1;
    private g watermarkRender;
    private int frameTexId;
    private Bitmap lutBitmap;
    private List<WaterMark> watermarks;
    private List<WaterMark> updateWatermarks;

    public VideoTranscodeRenderFilter(int width, int height, Bitmap lutBitmap, List<WaterMark> watermarks, e frameListener) {
        frameTexId = 0;
        this.width = width;
        this.height = height;
        this.lutBitmap = lutBitmap;
        this.watermarks = watermarks;
        // Constructor inputs count as pending work: a non-null LUT is uploaded on the first draw,
        // and the watermark list goes to the watermark renderer when it is built.
        shouldUpdateLut = lutBitmap != null;
        shouldUpdateWatermark = watermarks != null;
        mWeakFrameListener = new WeakReference<e>(frameListener);
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public void updateLut(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Calls made before the first draw or after release are dropped, so only the last accepted
        // bitmap is reapplied when the renderer is rebuilt.
        if (isFrameInitialized) {
            this.lutBitmap = bitmap;
            shouldUpdateLut = true;
        }
    }

    public void updateWatermark(List<WaterMark> watermarks) {
        if (watermarks == null || watermarks.isEmpty()) {
            return;
        }
        // Like updateLut, this is dropped until the watermark renderer exists; an accepted list
        // waits in updateWatermarks until the next draw.
        if (isWatermarkInitialized) {
            this.updateWatermarks = watermarks;
            shouldUpdateWatermark = true;
        }
    }

    /**
     * frameTexId is handed over only here, when the renderer is created; draw builds it after the
     * frame pass, so the value is that draw's output.
     */
    private void initWatermarkRender(int width, int height) {
        if (watermarkRender == null) {
            watermarkRender = new g();
            watermarkRender.a(width, height);
            watermarkRender.a(0);
            watermarkRender.b(frameTexId);
            watermarkRender.b(true);
            watermarkRender.a(watermarks);
        }
    }

    private void initFrameRender() {
        if (frameRender == null) {
            frameRender = new b(false);
            frameRender.b(0);
        }
    }

    private void glUpdateLut() {
        if (shouldUpdateLut) {
            frameRender.a(a_2.b);
            frameRender.a(a_2.a(lutBitmap), 0.6f);
            shouldUpdateLut = false;
        }
    }

    private void glUpdateWatermark() {
        if (shouldUpdateWatermark) {
            // If the flag was raised by the constructor but no list is pending, it stays raised
            // and nothing happens, because the initial list was already given in
            // initWatermarkRender.
            if (updateWatermarks != null) {
                watermarkRender.a(updateWatermarks);
                // The list passed to updateWatermark becomes the current list, so it is applied
                // again when the renderers are rebuilt.
                watermarks = updateWatermarks;
                updateWatermarks = null;
                shouldUpdateWatermark = false;
            }
        }
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {
        Logger.instance.logInfo(TAG, "release ... isInitialized:" + isFrameInitialized);
        if (frameRender != null) {
            frameRender.a();
            frameRender = null;
            isFrameInitialized = false;
            // Recomputed only when a frame renderer existed, so the stored LUT is uploaded again
            // into the rebuilt renderer.
            shouldUpdateLut = lutBitmap != null;
        }
        if (watermarkRender != null) {
            watermarkRender.a();
            watermarkRender = null;
            isWatermarkInitialized = false;
        }
        // A list accepted but not yet applied survives release and is applied once draw rebuilds
        // the watermark renderer.
        if (updateWatermarks != null) {
            shouldUpdateWatermark = !updateWatermarks.isEmpty();
        }
        if (mWeakFrameListener.get() != null) {
            mWeakFrameListener.get().shutdown();
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        release();
    }

    @Override
    public void draw(int sourceTexId, f target) {
        if (!isFrameInitialized) {
            isFrameInitialized = true;
            initFrameRender();
        }
        glUpdateLut();
        // The LUT must be set before this call so that the current frame already uses it.
        frameTexId = frameRender.a(sourceTexId, width, height, 0f, identityMatrix, false, -1L);

        // Built after the frame pass so the frameTexId it receives belongs to a drawn frame.
        if (!isWatermarkInitialized) {
            isWatermarkInitialized = true;
            initWatermarkRender(width, height);
        }
        glUpdateWatermark(); //在watermark render 初始化后执行
        mOutputTexId = watermarkRender.b();

        // Unlike the preview filter, the listener receives this draw's own output, and only when
        // the id is positive.
        if (mOutputTexId > 0 && mWeakFrameListener.get() != null) {
            mWeakFrameListener.get().frame("VideoTranscodeRenderFilter", mOutputTexId, (float) width / height, 0);
        }
        target.a(mOutputTexId);
    }


}
