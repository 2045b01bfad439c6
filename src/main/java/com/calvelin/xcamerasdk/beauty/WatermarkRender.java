/*
 * Applies watermarks to one input texture per frame using a watermark drawer, a base drawer and an
 * RGBA framebuffer. prepare records the input texture and lazily creates all three objects; until
 * then addWaterMarks ignores marks and render returns the input unchanged. render sets the base
 * drawer's scale and rotation, binds the framebuffer, draws the watermarks into it, waits on
 * glFinish and returns the framebuffer's texture. release frees all three objects.
 */
package com.calvelin.xcamerasdk.beauty;

import android.opengl.GLES20;

import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import java.util.List;

public class WatermarkRender {
    /**
     * Input texture id from prepare; 0 until then, and what render returns while it skips drawing.
     */
    private int outputTexture = 0;
    private int rotation = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Passed to the drawer on each addWaterMarks call, so a change applies from the next batch
     * onward.
     */
    private boolean flipY = false;
    /**
     * True keeps the x scale at 1; false sets it to -1 in applyTransform.
     */
    private boolean mirrorX = true;
    private boolean enabled = true;

    private WatermarkDrawer watermarkDrawer;
    private GlDrawer baseRenderer;
    private FrameBuffer frameBuffer;

    static String TAG = "WatermarkRender";

    public WatermarkRender() {

    }

    public void release() {
        if (baseRenderer != null) {
            baseRenderer.release();
            baseRenderer = null;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (watermarkDrawer != null) {
            watermarkDrawer.release();
            watermarkDrawer = null;
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * While disabled, render returns the input texture without watermarks.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMirrorX(boolean mirror) {
        this.mirrorX = mirror;
    }

    /**
     * A repeat call with the same texture id returns at once. The framebuffer is sized only when
     * first created, so setSize must come before the first prepare; later size changes don't reach
     * it.
     */
    public void prepare(int outTexture) {

        if (this.outputTexture == outTexture)
            return;

        this.outputTexture = outTexture;

        if (watermarkDrawer == null) {
            watermarkDrawer = new WatermarkDrawer();
        }

        if (baseRenderer == null) {
            baseRenderer = new GlDrawer();
        }

        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
            frameBuffer.setSize(width, height);
        }
    }

    public void addWaterMarks(List<WaterMark> marks) {
        if (marks == null || marks.isEmpty())
            return;

        // Marks added before prepare are discarded, since the drawer doesn't exist yet.
        if (watermarkDrawer != null) {
            watermarkDrawer.setFlipped(flipY);
            watermarkDrawer.addWaterMarks(marks);
        }
    }

    public int render() {

        // Before prepare has created the framebuffer, or while disabled, the input texture is
        // returned unchanged.
        if (frameBuffer == null || !enabled)
            return outputTexture;

        applyTransform();

        frameBuffer.bind();

        baseRenderer.setTexture(outputTexture);
        frameBuffer.bind();
        // Marks are drawn in the drawer's sorted order into the bound framebuffer.
        watermarkDrawer.draw();

        // Blocks until all queued GL commands complete, so the returned texture holds the finished
        // frame.
        GLES20.glFinish();

        int outputTex = frameBuffer.getTextureId();

        return outputTex;
    }

    public void setFlipY(boolean flipped) {
        this.flipY = flipped;
    }

    /**
     * Maps rotation to degrees: 90 stays 90, 180 becomes -180, 270 becomes -90; any other value, 0
     * included, gives 0.
     */
    private void applyTransform() {

        float degree = 0.0f;
        if (rotation != 0)
        {
            if (rotation == 90)
                degree = 90.0f;
            else if (rotation == 180)
                degree = -180.0f;
            else if (rotation == 270)
                degree = 270 - 360;
        }

        baseRenderer.reset();
        baseRenderer.setScale(mirrorX? 1: -1f, 1).setRotation(degree);
    }
}
