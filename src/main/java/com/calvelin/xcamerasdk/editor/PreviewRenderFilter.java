/*
 * Applies an optional LUT colour pass to each preview frame on the GPU and hands the result to the
 * render output. A FilterRenderer is created lazily on the first draw after construction or after
 * release, so it is built on the thread that calls draw. Each draw first reports the texture
 * produced by the previous draw to the weakly held SessionListener, then renders the current
 * frame. release tears the renderer down, tells the listener the stream has finished and marks the
 * LUT for reapplication on the next draw.
 */
package com.calvelin.xcamerasdk.editor;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.beauty.FilterParams;
import com.calvelin.xcamerasdk.beauty.FilterRenderer;
import com.calvelin.xcamerasdk.callback.SessionListener;
import com.calvelin.xcamerasdk.editor.filter.RenderFilter;
import com.calvelin.xcamerasdk.editor.filter.RenderOutput;

import java.lang.ref.WeakReference;

public class PreviewRenderFilter extends RenderFilter {

    private int width;
    private int height;

    private FilterRenderer gpuFilter;
    private float[] transform = new float[16];
    private boolean initialized = false;
    private Bitmap lut;
    /**
     * Starts false, so the LUT given to the constructor is applied only once setLut or release
     * sets this flag.
     */
    private boolean lutDirty = false;
    private WeakReference<SessionListener> owner = null;
    private int textureId_ = -1;

    public PreviewRenderFilter(int width, int height, Bitmap lut, SessionListener listener) {
        this.width = width;
        this.height = height;
        this.lut = lut;
        this.owner = new WeakReference<>(listener);

        Matrix.setIdentityM(transform, 0);
    }

    public void setLut(Bitmap lut) {
        this.lut = lut;
        lutDirty = true;
    }

    @Override
    public void setup() {
    }

    @Override
    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Releasing here makes the next draw rebuild the renderer at the new size, and it also
        // triggers the listener's onFinish.
        release();
    }

    @Override
    public void draw(int textureId, RenderOutput output) {
        if (!initialized) {
            if (null != gpuFilter) {
                gpuFilter.release();
            }

            gpuFilter = new FilterRenderer(false);
            initialized = true;
        }

        // Reports the previous frame's output, which is -1 until the first render, so the first
        // draw reports nothing. The float argument carries the width-to-height ratio.
        if (textureId_ > 0 && null != owner && null != owner.get()) {
            owner.get().onProgress("VideoPreviewRenderFilter", textureId_, (float) width / height, 0);
        }

        if (lutDirty && lut != null) {
            lutDirty = false;
            gpuFilter.setFilterType(FilterParams.TYPE_LUT);
            gpuFilter.setFilter(FilterParams.createLutFromBitmap(lut), 0.6f);
        }

        textureId_ = gpuFilter.render(textureId, width, height, 0.0f, transform, false, -1L);
        output.setTexture(textureId_);
    }

    @Override
    public void release() {
        Logger.INSTANCE.logInfo("VideoPreviewRenderFilter", "release ... isInitialized:" + initialized);

        if (null != gpuFilter) {
            gpuFilter.release();
        }

        if (null != owner && null != owner.get()) {
            owner.get().onFinish();
        }

        initialized = false;
        lutDirty = true;
    }

}
