/*
 * Renders each transcode frame through two GPU passes, a LUT pass into an intermediate texture and
 * then a watermark pass over that texture, and sets the result as the output. Both renderers are
 * built on the first draw and torn down by release, after which the next draw rebuilds them and
 * reapplies the LUT. LUT and watermark changes are queued in pending flags and consumed at the
 * start of the next draw. After each frame, the weakly held SessionListener receives the final
 * texture under the VideoTranscodeRenderFilter name.
 */
package com.calvelin.xcamerasdk.editor;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.beauty.FilterParams;
import com.calvelin.xcamerasdk.beauty.FilterRenderer;
import com.calvelin.xcamerasdk.beauty.WatermarkRender;
import com.calvelin.xcamerasdk.callback.SessionListener;
import com.calvelin.xcamerasdk.editor.filter.RenderFilter;
import com.calvelin.xcamerasdk.editor.filter.RenderOutput;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import java.lang.ref.WeakReference;
import java.util.List;

public class TranscodeRenderFilter extends RenderFilter {

    private int width;
    private int height;

    private FilterRenderer lutFilter;
    private WatermarkRender watermarkFilter;

    private Bitmap lut;
    private List<WaterMark> watermarks;
    private boolean lutInitialized = false;
    private boolean watermarkInitialized = false;

    /**
     * The constructor sets these from whether a LUT or a watermark list was supplied.
     */
    private Boolean lutPending = false;
    private Boolean watermarkPending = false;
    private List<WaterMark> pendingWatermarks;

    private WeakReference<SessionListener> owner = null;
    private int outputTexture = 0;
    private int textureId_ = -1;
    private float[] transform = new float[16];

    public TranscodeRenderFilter(int width, int height, Bitmap lut, List<WaterMark> watermarks, SessionListener listener) {
        this.width = width;
        this.height = height;
        this.lut = lut;
        this.watermarks = watermarks;

        lutPending = null != lut ? true : false;
        watermarkPending = null != watermarks ? true : false;

        this.owner = new WeakReference<>(listener);
        Matrix.setIdentityM(transform, 0);
    }

    public void setLut(Bitmap lut) {
        // Changes made before the first draw are ignored, so only the constructor LUT is used
        // until the filters exist. A null or recycled bitmap is also ignored.
        if (lut == null || lut.isRecycled() || lutInitialized == false)
            return;

        this.lut = lut;
        lutPending = true;
    }

    public void setWatermarks(List<WaterMark> watermarks) {
        if (watermarks == null || watermarks.isEmpty() || watermarkInitialized == false)
            return;

        // The caller's list itself is kept, and applyWatermarks clears it after adding its marks.
        this.pendingWatermarks = watermarks;
        watermarkPending = true;
    }

    private void initWatermarkFilter(int width, int height) {
        if (watermarkFilter != null)
            return;

        watermarkFilter = new WatermarkRender();
        watermarkFilter.setSize(width, height);
        watermarkFilter.setRotation(0);
        // Bound to the texture the LUT pass produced on this draw; render() later takes no input
        // and draws over it.
        watermarkFilter.prepare(outputTexture);
        watermarkFilter.setEnabled(true);
        // The constructor list is added here, while the pending path only covers lists passed
        // through setWatermarks.
        watermarkFilter.addWaterMarks(watermarks);
    }

    private void initLutFilter() {
        if (lutFilter != null)
            return;

        lutFilter = new FilterRenderer(false);
        lutFilter.setFilterType(0);
    }

    private void applyLut() {
        if (!lutPending)
            return;
        lutFilter.setFilterType(FilterParams.TYPE_LUT);
        lutFilter.setFilter(FilterParams.createLutFromBitmap(lut), 0.6f);
        lutPending = false;
    }

    private void applyWatermarks() {
        if (!watermarkPending || pendingWatermarks == null)
            return;

        watermarkFilter.addWaterMarks(pendingWatermarks);
        pendingWatermarks.clear();
        pendingWatermarks = null;
        watermarkPending = false;
    }

    @Override
    public void release() {
        Logger.INSTANCE.logInfo("VideoTranscodeRenderFilter", "release ... isInitialized:" + lutInitialized);

        if (lutFilter != null) {
            lutFilter.release();
            lutFilter = null;
            lutInitialized = false;
            // Rearms the LUT so that a rebuilt renderer gets it again on the next draw.
            lutPending = null != lut;
        }

        if (watermarkFilter != null) {
            watermarkFilter.release();
            watermarkFilter = null;
            watermarkInitialized = false;
        }

        if (pendingWatermarks != null) {
            // Pending watermarks that were not yet applied stay queued for the rebuilt renderer.
            watermarkPending = !pendingWatermarks.isEmpty();
        }

        if (null != owner && null != owner.get()) {
            owner.get().onFinish();
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        // The new size is not stored: frames keep the constructor width and height, and only the
        // renderers are rebuilt.
        release();
    }

    @Override
    public void draw(int textureId, RenderOutput output) {
        if (lutInitialized == false) {
            lutInitialized = true;
            initLutFilter();
        }

        applyLut();

        // The LUT pass must run first, because the watermark renderer is prepared with its output
        // texture.
        outputTexture = lutFilter.render(textureId, width, height, 0.0f, transform, false, -1L);

        if (watermarkInitialized == false) {
            watermarkInitialized = true;
            initWatermarkFilter(width, height);
        }

        applyWatermarks();

        textureId_ = watermarkFilter.render();
        if (textureId_ > 0 && null != owner && null != owner.get()) {
            owner.get().onProgress("VideoTranscodeRenderFilter", textureId_, (float) width / height, 0);
        }

        output.setTexture(textureId_);
    }

    @Override
    public void setup() {
    }
}
