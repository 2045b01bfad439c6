package com.calvelin.xcamera.photo.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.util.GlUtil;
import com.calvelin.xcamerasdk.watermark.filter.ColorAdjustFilter;

/**
 * The photo editor's filter pass: draws the photo's texture through the colour lookup that the
 * overlay (filter) picture holds into a texture of the photo's size. Needs the render thread's GL
 * context for every call.
 */
public class FilterRenderer {

    private ColorAdjustFilter lutFilter;
    private FrameBuffer target;
    private int inputTexture;
    private int lutTexture;

    /**
     * Without an overlay the photo is drawn unchanged.
     */
    public void init(int width, int height, int textureId, Bitmap overlay) {
        inputTexture = textureId;
        lutFilter = new ColorAdjustFilter();
        target = new FrameBuffer(GLES20.GL_RGBA);
        target.setSize(width, height);
        if (overlay != null) {
            lutTexture = GlUtil.createTextureFromBitmap(overlay);
            lutFilter.setLutTexture(lutTexture).setLutIntensity(1f);
        }
    }

    /**
     * @return the texture that holds the filtered photo
     */
    public int drawFrame() {
        lutFilter.setInputTexture(inputTexture);
        target.bind();
        lutFilter.bindSourceTexture();
        target.unbind();
        return target.getTextureId();
    }

    public void release() {
        if (lutFilter != null) {
            lutFilter.release();
            lutFilter = null;
        }
        if (target != null) {
            target.release();
            target = null;
        }
        if (lutTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = 0;
        }
    }
}
