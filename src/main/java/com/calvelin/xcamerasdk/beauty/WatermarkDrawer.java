/*
 * Uploads watermark bitmaps to GL textures and draws them as alpha-blended quads, stacked by their
 * position in the most recent list. addWaterMarks stores each mark and its texture under the
 * mark's tag, reusing the texture when the tag is already known, then rebuilds sortedMarks from
 * the mark map. draw walks that sorted list and hands each mark's rectangle to the base drawer's
 * drawTexture. onDraw turns on blending and sets the alpha uniform, and draw turns blending off
 * once the last quad is drawn. Every GL call here needs a current context on the calling thread.
 */
package com.calvelin.xcamerasdk.beauty;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;
import com.calvelin.xcamerasdk.util.GlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WatermarkDrawer extends GlDrawer {
    /**
     * Texture name per tag; entries outlive a single addWaterMarks call, so a repeated tag
     * re-uploads into the same texture instead of allocating a new one.
     */
    private Map<String, Integer> textureIds = new ConcurrentHashMap<>();
    /**
     * Latest mark per tag; a duplicate tag replaces the earlier mark, so at most one quad per tag
     * is drawn.
     */
    private Map<String, WaterMark> waterMarks = new ConcurrentHashMap<>();
    /**
     * Snapshot of waterMarks in ascending zOrder, rebuilt by sortMarks; draw iterates this list,
     * not the map.
     */
    private ArrayList<WaterMark> sortedMarks = new ArrayList<>();
    /**
     * When true, draw negates y and height, mirroring every quad across the horizontal axis.
     */
    private boolean flipped = false;
    private int sourceAlphaLocation;

    /**
     * Multiplier on the whole sampled color; draw overwrites it with each mark's own sourceAlpha.
     */
    public float sourceAlpha = 1.0f;

    public WatermarkDrawer() {
    }

    @Override
    protected void onInit(String vsSource, String fsSource) {
        // Scaling rgb and alpha together keeps the output premultiplied, as the GL_ONE,
        // GL_ONE_MINUS_SRC_ALPHA blend in onDraw expects: an opaque texel with sourceAlpha 0.5
        // gives src alpha 0.5, so the result is half the texel plus half the background.
        String fs =
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float sourceAlpha;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = c * sourceAlpha;\n" +
                "}";

        super.onInit(null, fs);

        sourceAlphaLocation = GLES20.glGetUniformLocation(program, "sourceAlpha");
    }

    public void addWaterMarks(List<WaterMark> marks) {

        Logger.instance.logDebug("WatermarkDrawer", "addWaterMark ... ");
        int count = marks.size();
        for (int i = 0; i < count; i++) {
            WaterMark wm = marks.get(i);
            if (wm == null) continue;

            // Earlier entries get lower zOrder: with three marks, indices 0, 1, 2 get -3, -2, -1,
            // so index 0 is drawn first and the last entry ends on top. The value is assigned
            // before the validity check, so marks skipped below are renumbered too.
            wm.zOrder = -(count - i);
            String key = wm.getTag();
            Bitmap bmp = wm.getWaterMarkBmp();
            // Marks without a tag or a usable bitmap are dropped here and never enter either map.
            if (key == null || key.isEmpty() || bmp == null || bmp.isRecycled()) continue;

            waterMarks.put(key, wm);
            // Known tag: the existing texture's image is re-specified from the new bitmap, so a
            // size change needs no new texture name; the binding is reset to 0 afterwards.
            if (textureIds.containsKey(key)) {
                long beginCreate = System.currentTimeMillis();
                int textureId = textureIds.get(key);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                long endCreate = System.currentTimeMillis();
                Logger.instance.logDebug("WatermarkDrawer", "key:[" + key + "] update texture: " + textureId
                        + ", time cost: " + (endCreate - beginCreate) + "ms"
                        + " w/h: " + bmp.getWidth() + "/" + bmp.getHeight());

            } else {
                long beginCreate = System.currentTimeMillis();
                // New tag: GlUtil allocates the texture, and its id is kept under the tag for
                // reuse and for deletion in releaseTextures.
                int textureId = GlUtil.createTextureFromBitmap(wm.getWaterMarkBmp());
                textureIds.put(wm.getTag(), textureId);
                long endCreate = System.currentTimeMillis();
                Logger.instance.logDebug("WatermarkDrawer", "key:[" + key +"] create texture: " + textureId
                        + ", time cost: " + (endCreate - beginCreate) + "ms"
                        + " w/h: " + bmp.getWidth() + "/" + bmp.getHeight());
            }
        }

        // Sorted once after the whole batch, including marks kept from earlier calls; those keep
        // their earlier zOrder and interleave with the new batch by number.
        sortMarks();
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        // Premultiplied "over" blending: result = src + (1 - srcAlpha) * dst.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUniform1f(sourceAlphaLocation, sourceAlpha);
    }

    /**
     * Overridden as a no-op; draw and release call the base onDrawEnd directly, once per batch.
     */
    @Override
    protected void onDrawEnd() {
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Each mark becomes four corners from (x, y) to (x + w, y + h), passed to drawTexture as
     * given, without scaling. With flipped, a mark at y = 0.2, h = 0.3 becomes y = -0.2, h = -0.3,
     * spanning -0.2 down to -0.5.
     */
    public void draw() {
        int count = sortedMarks.size();
        for (int i = 0; i < count; i++) {
            WaterMark mark = sortedMarks.get(i);
            float x = mark.getX() * 1.0f;
            float y = mark.getY() * 1.0f;
            float w = mark.getW() * 1.0f;
            float h = mark.getH() * 1.0f;
            if (flipped) {
                y = -y;
                h = -h;
            }

            float[] vertexCoordinates = new float[]{
                    x, y,
                    x + w, y,
                    x, y + h,
                    x + w, y + h
            };

            // Each mark in sortedMarks has a texture, because addWaterMarks stores a texture under
            // every tag it puts in the map.
            int textureId = textureIds.get(mark.getTag());
            sourceAlpha = mark.sourceAlpha;
            super.drawTexture(textureId, vertexCoordinates);
        }

        // Blending is switched off only after the last quad, so it brackets the whole batch.
        GLES20.glDisable(GLES20.GL_BLEND);
        super.onDrawEnd();
    }

    /**
     * Ends the base draw state, frees the base drawer's resources, then deletes the watermark
     * textures; the GL context must still be current.
     */
    @Override
    public void release() {
        super.onDrawEnd();
        super.release();

        releaseTextures();

        Logger.instance.logDebug("WatermarkDrawer", "release ...");
    }

    /**
     * Deletes the texture names one at a time, then empties the texture map, the mark map and the
     * sorted list.
     */
    private void releaseTextures() {

        //remove textures
        if (textureIds != null) {
            Iterator iter = textureIds.values().iterator();
            while (iter.hasNext()) {
                int tid = (int) iter.next();
                GLES20.glDeleteTextures(1, new int[]{tid}, 0);
            }

            textureIds.clear();
            textureIds = null;
        }

        //destroy waterMarks
        if (waterMarks != null) {
            waterMarks.clear();
            textureIds = null;
        }

        //destroy sorted list
        if (sortedMarks != null) {
            sortedMarks.clear();
        }
    }

    /**
     * Orders by ascending zOrder; the values addWaterMarks assigns are small negatives, so the
     * subtraction stays in range. Collections.sort is stable, so equal zOrders keep the map's
     * iteration order.
     */
    private class WaterMarkZOrderComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            WaterMark mark1 = (WaterMark) o1;
            WaterMark mark2 = (WaterMark) o2;
            return mark1.zOrder - mark2.zOrder;
        }
    }

    /**
     * The list is cleared first so replaced marks don't remain next to their replacements.
     */
    private void sortMarks() {
        sortedMarks.clear();

        Iterator iter = waterMarks.values().iterator();
        while (iter.hasNext()) {
            sortedMarks.add((WaterMark) iter.next());
        }
        if (sortedMarks != null) {
            Collections.sort(sortedMarks, new WaterMarkZOrderComparator());
        }
    }
}
