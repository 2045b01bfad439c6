/*
 * Runs an input texture through a chain of GL passes and returns the texture that holds the
 * result. render first draws the input into outputTexture with a scale and a UV matrix. It then
 * optionally runs the beauty drawer, the LUT pass and the brightness/saturation pass, and each
 * pass writes into its own framebuffer sized to the current video size. setFilter and
 * setFilterType only store state that render reads on the next frame, and LUT images are uploaded
 * lazily there. Every method that touches GL needs the renderer's GL context current on the
 * calling thread.
 */
package com.calvelin.xcamerasdk.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.calvelin.xcamerasdk.watermark.filter.ColorAdjustFilter;
import com.calvelin.xcamerasdk.watermark.filter.DrawerUtils;
import com.calvelin.xcamerasdk.watermark.filter.ExternalTextureFilter;
import com.calvelin.xcamerasdk.watermark.filter.SharpenSaturationFilter;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.util.GlUtil;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilterRenderer {
    /**
     * Both maps are keyed by buildKey and written together in setFilter, so hasBeautyIntensity can
     * unbox the intensity of any stored key.
     */
    private Map<String, FilterParams> filterParams = new ConcurrentHashMap<>();
    private Map<String, Float> filterIntensities = new ConcurrentHashMap<>();
    private int filterType;
    /**
     * Created lazily by ensureBeautyFilter on the first beauty frame that has a non-zero
     * intensity.
     */
    private SenseTimeDrawer beautyFilter;
    private int rotation;

    private boolean isPreview;
    private GlDrawer baseProgram;
    private FrameBuffer outputTexture;

    private ColorAdjustFilter lutFilter;
    private FrameBuffer lutTarget;
    private float lutIntensity;
    /**
     * LUT set by setFilter whose image is not uploaded yet; render clears it once a texture is
     * created.
     */
    private FilterParams pendingLut;
    /**
     * GL texture of the current LUT image, 0 when none; the old one is deleted before a new one is
     * made.
     */
    private int lutTextureId = 0;

    private SharpenSaturationFilter brightnessFilter;
    private FrameBuffer brightnessTarget;
    private float brightnessValue;
    /**
     * Passed to brightnessFilter.setIntensity and setSaturation in brightness mode; setupFilters
     * overwrites these defaults from CameraSizeHelper.
     */
    private float brightnessMin = FilterParams.DEFAULT_BRIGHTNESS;
    private float brightnessMax = FilterParams.DEFAULT_CONTRAST;

    private boolean mirrored = false;
    private int width = 0;
    private int height = 0;

    private float outputScale = 1.0f;

    public FilterRenderer() {
        setupFilters(true);
    }

    public FilterRenderer(boolean preview) {
        setupFilters(preview);
    }

    /**
     * Preview mode draws its input with ExternalTextureFilter, other modes with GlDrawer; the
     * brightness pass values and the flag later given to setIsLinearP3 are read from
     * CameraSizeHelper once, here.
     */
    private void setupFilters(boolean inPreview) {
        isPreview = inPreview;
        baseProgram = inPreview ?
                new ExternalTextureFilter(true) : new GlDrawer();
        lutFilter = new ColorAdjustFilter();
        brightnessFilter = new SharpenSaturationFilter();
        mirrored = CameraCompatManager.CameraSizeHelper.isWideAngleEnabled();
        brightnessMin = CameraCompatManager.CameraSizeHelper.getCapturePreviewRatio();
        brightnessMax = CameraCompatManager.CameraSizeHelper.getMinZoomRatio();
    }

    /**
     * Replays every stored beauty param with its intensity, and the stored rotation, so a drawer
     * created late starts with the settings made before it existed.
     */
    private void ensureBeautyFilter() {
        if (beautyFilter != null)
            return;
        beautyFilter = new SenseTimeDrawer(false);
        beautyFilter.setOrientation(rotation);
        for (Map.Entry<String, FilterParams> entry : filterParams.entrySet()) {
            final FilterParams params = entry.getValue();
            if (params.type.equals("beauty")) {
                beautyFilter.putParam(entry.getValue(), filterIntensities.get(entry.getKey()));
            }
        }
    }

    /**
     * Returns the texture of the last pass that ran, which is outputTexture's when no later pass
     * is active; timestamp is used only by the beauty drawer.
     */
    public int render(int texId, int targetWidth, int targetHeight, float displayAspectRatio,
                       float[] texMatrix, boolean release, long timestamp) {
        // Angle of the first column of texMatrix; e.g. texMatrix[0]=0 and texMatrix[1]=1 give 90
        // degrees, so a 1280x720 target becomes a 720x1280 video.
        final double rotationInDegree = Math.atan2(texMatrix[1], texMatrix[0]) * (180 / Math.PI);
        int videoWidth = targetWidth;
        int videoHeight = targetHeight;
        if (CameraUtils.DecimalCompare.isSameOneDecimal(Math.abs(rotationInDegree), 90.0) ||
            CameraUtils.DecimalCompare.isSameOneDecimal(Math.abs(rotationInDegree), 270.0)) {
            videoWidth = targetHeight;
            videoHeight = targetWidth;
        }

        // scale video to fit display
        float scaleX = 1.0f, scaleY = 1.0f;
        // Enlarges the quad along one axis so the video fills the display ratio, then crops the
        // output size to match; e.g. 1280x720 (ratio 1.78) on a 1.0 display gives scaleX 1.78 and
        // a 720x720 output. A ratio of 0 or less skips this step.
        if (displayAspectRatio > 0) {
            final float videoRatio = videoWidth / (float) videoHeight;
            if (videoRatio > displayAspectRatio) {
                scaleX = videoRatio / displayAspectRatio;
            } else if (displayAspectRatio > videoRatio) {
                scaleY = displayAspectRatio / videoRatio;
            }
            if (scaleX > 1.0f || scaleY > 1.0f) {
                if (videoWidth > videoHeight)
                    videoWidth = (int) (videoHeight * displayAspectRatio);
                else
                    videoHeight = (int) (videoWidth / displayAspectRatio);
            }
        }

        // Framebuffers and beauty processing then use the capture size, and the width and height
        // fields keep that size too.
        if (filterType == FilterParams.TYPE_BEAUTY) {
            int[] size = CameraCompatManager.CameraSizeHelper.computeCaptureSize(videoWidth, videoHeight,true);
            videoWidth = size[0];
            videoHeight = size[1];
        }

        // Framebuffers take their size only when they are created, so a size change drops them
        // all, and the code below rebuilds them at the new size.
        if (this.width != videoWidth || this.height != videoHeight) {
            this.width = videoWidth;
            this.height = videoHeight;
            releaseTargets();
        }

        // Outside beauty mode the beauty drawer's resources are released unless the caller passed
        // release.
        if (filterType != FilterParams.TYPE_BEAUTY && beautyFilter != null && !release) {
            beautyFilter.release();
        }

        // Any other type, such as TYPE_LUT or TYPE_EXTRA, leaves the filters with the settings
        // they already hold.
        if (filterType == FilterParams.TYPE_NONE) {
            lutFilter.setBrightness(0).setLutIntensity(0).setOffset(0);
            brightnessFilter.setIntensity(0).setSaturation(1);
        } else if (filterType == FilterParams.TYPE_BEAUTY) {
            lutFilter.setBrightness(brightnessValue).setLutIntensity(lutIntensity).setOffset(0);
            brightnessFilter.setIntensity(0).setSaturation(1);
        } else if (filterType == FilterParams.TYPE_BRIGHTNESS) {
            lutFilter.setBrightness(brightnessValue).setLutIntensity(lutIntensity).setOffset(0);
            brightnessFilter.setIntensity(brightnessMin).setSaturation(brightnessMax);
        }

        // render
        baseProgram.reset();
        // The negative y scale flips the image vertically, and outputScale multiplies both axes.
        baseProgram.setScale(scaleX * outputScale, -1 * scaleY * outputScale);
        baseProgram.setUvMatrix(texMatrix);
        baseProgram.setIsLinearP3(mirrored && filterType != FilterParams.TYPE_BEAUTY);
        if (outputTexture == null) {
            outputTexture = new FrameBuffer(GLES20.GL_RGBA);
            outputTexture.setSize(videoWidth, videoHeight);
        }
        outputTexture.bind();
        baseProgram.draw(texId);
        int textureId = outputTexture.getTextureId();

        // beauty
        if (filterType == FilterParams.TYPE_BEAUTY && hasBeautyIntensity()) {
            ensureBeautyFilter();
            textureId = beautyFilter.processTexture(textureId, videoWidth, videoHeight, timestamp);
        }

        // lut
        if (lutFilter.isActive()) {
            if (lutTarget == null) {
                lutTarget = new FrameBuffer(GLES20.GL_RGBA);
                lutTarget.setSize(videoWidth, videoHeight);
            }
            // lut texture
            if (pendingLut != null) {
                Bitmap bmp = null;
                if (pendingLut.lutAssetName != null)
                    bmp = DrawerUtils.loadAssetBitmap(pendingLut.lutAssetName);
                else if (pendingLut.bitmap != null)
                    bmp = pendingLut.bitmap;
                else if (pendingLut.lutFilePath != null)
                    bmp = BitmapFactory.decodeFile(pendingLut.lutFilePath);

                if (bmp != null) {
                    if (lutTextureId > 0) {
                        GLES20.glDeleteTextures(1, new int[]{lutTextureId}, 0);
                        lutTextureId = 0;
                    }
                    lutTextureId = GlUtil.createTextureFromBitmap(bmp);
                    // An upload that returns id 0 sets the LUT intensity to 0.
                    lutFilter.setLutTexture(lutTextureId).setLutIntensity(lutTextureId > 0 ? lutIntensity : 0);
                    pendingLut = null;
                }
            }

            // Samples the previous stage's texture and writes the result into lutTarget.
            lutFilter.setInputTexture(textureId);
            lutTarget.bind();
            lutFilter.bindSourceTexture();
            textureId = lutTarget.getTextureId();
        }

        // brightness/saturation
        if (brightnessFilter.isActive()) {
            if (brightnessTarget == null) {
                brightnessTarget = new FrameBuffer(GLES20.GL_RGBA);
                brightnessTarget.setSize(videoWidth, videoHeight);
            }
            // This pass samples both the chain's current result and the unfiltered base output in
            // outputTexture.
            brightnessFilter.setTexelSize(videoWidth, videoHeight)
                    .setTextureIds(textureId, outputTexture.getTextureId());
            brightnessTarget.bind();
            brightnessFilter.bindSourceTexture();
            textureId = brightnessTarget.getTextureId();
        }

        return textureId;
    }

    /**
     * Frees every GL object and the beauty drawer and sets the filters to null, so render can't be
     * used afterwards.
     */
    public void release() {
        if (baseProgram != null) {
            baseProgram.release();
            baseProgram = null;
        }
        if (lutFilter != null) {
            lutFilter.release();
            lutFilter = null;
        }
        if (brightnessFilter != null) {
            brightnessFilter.release();
            brightnessFilter = null;
        }
        if (beautyFilter != null) {
            beautyFilter.release();
            beautyFilter.destroyHumanAction();
            beautyFilter = null;
        }

        if (lutTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTextureId}, 0);
            lutTextureId = 0;
        }

        releaseTargets();
    }

    private void releaseTargets() {
        if (outputTexture != null) {
            outputTexture.release();
            outputTexture = null;
        }
        if (brightnessTarget != null) {
            brightnessTarget.release();
            brightnessTarget = null;
        }
        if (lutTarget != null) {
            lutTarget.release();
            lutTarget = null;
        }
    }

    /**
     * Ignores null params. Otherwise it stores params and progress under buildKey and routes them
     * by type. A beauty param goes straight to an existing drawer, or ensureBeautyFilter replays
     * it later. A LUT is queued for upload on the next render. Brightness sets the value that
     * render passes to the LUT filter.
     */
    public void setFilter(FilterParams params, float progress) {
        if (params == null)
            return;

        filterParams.put(params.buildKey(), params);
        filterIntensities.put(params.buildKey(), progress);

        if (params.type.equals("beauty")) {
            if (beautyFilter != null)
                beautyFilter.putParam(params, progress);
        } else if (params.type.equals("lut")) {
            pendingLut = params;
            // The default LUT always gets intensity 0, whatever the progress.
            lutIntensity = params.isDefaultLut() ? 0.0f : progress;
        } else if (params.type.equals("brightness")) {
            brightnessValue = progress;
        }
    }

    public void setFilterType(int type) {
        filterType = type;
    }

    public void setRotation(int rotation) {
        // Kept so that a beauty drawer created later starts with this orientation.
        this.rotation = rotation;
        if (beautyFilter != null)
            beautyFilter.setOrientation(rotation);
    }

    public void setOutputScale(float scale) {
        outputScale = scale;
    }

    /**
     * True as soon as one stored beauty param has an intensity above 0.
     */
    private boolean hasBeautyIntensity() {
        boolean result = false;
        for (Map.Entry<String, FilterParams> entry : filterParams.entrySet()) {
            if (entry.getValue().type.equals("beauty") &&
                    filterIntensities.get(entry.getKey()) > 0) {
                result = true;
                break;
            }
        }
        return result;
    }
}
