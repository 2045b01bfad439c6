/*
 * Renders a captured photo through OpenGL stages and hands back RGBA pixel buffers through
 * callbacks. processOriginal draws the frame into a framebuffer with rotation, zoom, aspect
 * cropping and an optional ZeroDCE night pass. applyEffect then runs optional beauty, color/LUT
 * and sharpen/saturation passes, and applyWatermark draws watermarks and reads back the final
 * image plus a small thumbnail. The field outputTexture is the hand-off between stages: each stage
 * reads it as input and replaces it, so the stages must run in that order after setSize, setMode,
 * setDeviceRotation and setEffect. Once handleError sets processError, each later stage returns at
 * once until release clears it. Every GL call assumes a current GL context on the calling thread.
 */
package com.calvelin.xcamerasdk.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.util.Size;

import androidx.core.util.Consumer;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.algorithm.nn.NNPackage;
import com.calvelin.xcamerasdk.algorithm.nn.ZeroDCE;
import com.calvelin.xcamerasdk.watermark.filter.ColorAdjustFilter;
import com.calvelin.xcamerasdk.watermark.filter.DrawerUtils;
import com.calvelin.xcamerasdk.watermark.filter.SharpenSaturationFilter;
import com.calvelin.xcamerasdk.watermark.filter.ToneCurveFilter;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter;
import com.calvelin.xcamerasdk.model.frame.Frame;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.model.frame.Result2;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.util.GlUtil;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageRenderer {
    /**
     * Cached GL_MAX_TEXTURE_SIZE; stays null until a query returns a positive value.
     */
    private static Integer maxTextureSize;
    /**
     * Static, so the ZeroDCE night model is set up once for the whole process rather than once per
     * renderer.
     */
    private static boolean nightModeReady;
    /**
     * Used as sharpen intensity (with baseParamY as saturation) only in TYPE_BRIGHTNESS mode;
     * starts at the FilterParams defaults and is replaced from CameraSizeHelper when directUse is
     * false.
     */
    private float baseParamX;
    private float baseParamY;
    /**
     * Set by setEffect for type "brightness" and passed to the color-adjust pass in every mode.
     */
    private float brightness;
    private SenseTimeDrawer beautyRenderer;
    /**
     * Target of the color-adjust pass, created lazily at targetWidth x targetHeight.
     */
    private FrameBuffer effectFrameBuffer;
    /**
     * Beauty values keyed by FilterParams.buildKey, replayed into the beauty renderer when it is
     * created.
     */
    private final HashMap<String, Float> effectValues;
    /**
     * Output size after limitSize; processOriginal may swap it, and it sizes the final readback
     * and the watermark pass.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * GL texture holding the LUT, reused across applyEffect calls; 0 means none yet, and release
     * deletes it.
     */
    private int lutTexture;
    private FilterParams lutItem;
    private float lutIntensity;
    /**
     * Passed to GlDrawer.setIsLinearP3 in processOriginal, except in TYPE_BEAUTY mode.
     */
    private boolean mirrorEnabled;
    private int mode;
    private int orientation;
    /**
     * Texture holding the latest stage's result; each stage reads it and overwrites it.
     */
    private int outputTexture;
    /**
     * Size actually drawn, from the frame size after limitSize, rotation swap and aspect cropping.
     */
    private int targetHeight;
    private int targetWidth;
    private int deviceRotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Draw rotation derived from the frame rotation and deviceRotation in computeRotation.
     */
    private int rotation;
    private float zoom;
    /**
     * Target of processOriginal, created lazily and dropped by releaseStaleBuffers once it no
     * longer holds outputTexture.
     */
    private FrameBuffer originalFrameBuffer;
    private FrameBuffer watermarkFrameBuffer;
    private final HashMap<String, FilterParams> effectItems;
    private Consumer<Frame<ByteBuffer>> originalCallback;
    private Consumer<Frame<ByteBuffer>> secondaryCallback;
    private Consumer<Frame<ByteBuffer>> finalCallback;
    private Consumer<Frame<ByteBuffer>> watermarkCallback;
    private Consumer<Result2> errorCallback;
    /**
     * First error recorded by handleError; while non-null every stage is skipped.
     */
    private Result2 processError;

    /**
     * needEffect builds the beauty renderer at once, which needs a current GL context; directUse
     * false pulls mirrorEnabled and the two base parameters from CameraSizeHelper, overriding the
     * defaults set just above.
     */
    public ImageRenderer(boolean needEffect, boolean directUse) {
        mode = FilterParams.TYPE_NONE;
        originalCallback = null;
        secondaryCallback = null;
        finalCallback = null;
        watermarkCallback = null;
        errorCallback = null;
        processError = null;
        originalFrameBuffer = null;
        effectFrameBuffer = null;
        watermarkFrameBuffer = null;
        effectItems = new HashMap<>();
        effectValues = new HashMap<>();
        orientation = 0;
        deviceRotation = 0;
        flipHorizontal = false;
        flipVertical = false;
        rotation = 0;
        lutTexture = 0;
        lutIntensity = 0.0f;
        mirrorEnabled = false;
        zoom = 1.0f;
        baseParamX = FilterParams.DEFAULT_BRIGHTNESS;
        baseParamY = FilterParams.DEFAULT_CONTRAST;

        if (needEffect) {
            this.initBeautyRenderer();
        }

        if (!directUse) {
            mirrorEnabled = CameraCompatManager.CameraSizeHelper.isWideAngleEnabled();
            baseParamX = CameraCompatManager.CameraSizeHelper.getMaxZoomRatio();
            baseParamY = CameraCompatManager.CameraSizeHelper.getMinZoomRatio();
        }
    }

    /**
     * Works on whatever outputTexture the earlier stages left; with no watermarks the final
     * readback still runs.
     */
    public ImageRenderer applyWatermark(List<WaterMark> watermarks, long startTime) {
        Logger.instance.logDebug("ImageRender", "processWatermark photoProcessError is null" + (processError == null));
        if (processError == null) {
            // Defaults to the effect output, so without watermarks the thumbnail is drawn from
            // that texture.
            int resultTexture = outputTexture;
            WatermarkRender watermarkRender = null;

            try {
                // Created inside the try so the catch block can release it if a later step throws.
                watermarkRender = new WatermarkRender();
                if (watermarks != null && !watermarks.isEmpty()) {
                    ServiceLocator.getInstance(CVEventListener.class).onProgress(watermarks.size());
                    watermarkRender.setSize(imageWidth, imageHeight);
                    watermarkRender.setRotation(0);
                    watermarkRender.prepare(outputTexture);
                    watermarkRender.addWaterMarks(watermarks);
                    // The watermark result replaces resultTexture only locally; outputTexture is
                    // left unchanged.
                    resultTexture = watermarkRender.render();
                    ServiceLocator.getInstance(CVEventListener.class).stop();
                }

                ServiceLocator.getInstance(CVEventListener.class).pause();
                // dispatchBuffer reads from whichever framebuffer is bound at this point, at the
                // full image size.
                dispatchBuffer(finalCallback, imageWidth, imageHeight);
                ServiceLocator.getInstance(CVEventListener.class).release();

                if (watermarkCallback != null) {
                    GlDrawer glDrawer = new GlDrawer();
                    FrameBuffer frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
                    // Thumbnail is limited to 320 px on its longest side
                    float previewWidth = imageWidth;
                    float previewHeight = imageHeight;
                    float maxDimension = Math.max(imageWidth, imageHeight);
                    if (maxDimension > 320.0f) {
                        float ratio = 320.0f / maxDimension;
                        previewWidth = imageWidth * ratio;
                        previewHeight = imageHeight * ratio;
                    }

                    int width = (int) previewWidth;
                    int height = (int) previewHeight;
                    frameBuffer.setSize(width, height);
                    frameBuffer.bind();
                    // Draws the result texture into the small framebuffer so the readback below
                    // gets the scaled-down pixels.
                    glDrawer.draw(resultTexture);
                    dispatchBuffer(watermarkCallback, width, height);
                    glDrawer.release();
                    frameBuffer.release();
                }

                releaseStaleBuffers();
                // The field is nulled before release so the catch block does not release the same
                // renderer a second time if release throws.
                WatermarkRender renderToRelease = watermarkRender;
                watermarkRender = null;
                renderToRelease.release();
            } catch (Throwable ex) {
                Logger.instance.logFatal("ImageRender", "gen watermark bitmap exception: ");
                handleError(ex);
                try {
                    releaseStaleBuffers();
                } catch (Exception e) {
                }
                try {
                    if (watermarkRender != null) {
                        watermarkRender.release();
                    }
                } catch (Exception e) {
                }
            }

            return this;
        } else {
            return this;
        }
    }

    /**
     * toRender controls whether the final callback gets a readback here; when false the result
     * only stays in outputTexture for applyWatermark.
     */
    public ImageRenderer applyEffect(long startTime, boolean toRender) {
        Logger.instance.logDebug("ImageRender", "processEffect photoProcessError is null" + (processError == null));
        if (processError == null) {
            long beginTime = System.currentTimeMillis();
            // Keeps the pre-effect texture; the sharpen pass takes it as its second input.
            int inputTexture = outputTexture;
            ColorAdjustFilter colorAdjustFilter = new ColorAdjustFilter();
            SharpenSaturationFilter sharpenFilter = new SharpenSaturationFilter();
            // Night mode (TYPE_EXTRA) is treated like TYPE_NONE here, since its processing already
            // ran in processOriginal.
            int currentMode = (mode == FilterParams.TYPE_EXTRA) ? FilterParams.TYPE_NONE : mode;

            // NONE applies brightness only with LUT intensity 0; BEAUTY adds the LUT; BRIGHTNESS
            // also uses baseParamX/Y for sharpen. Any other mode leaves both filters at their own
            // defaults.
            if (currentMode == FilterParams.TYPE_NONE) {
                colorAdjustFilter.setBrightness(brightness).setLutIntensity(0.0f).setOffset(0.0f);
                sharpenFilter.setIntensity(FilterParams.DEFAULT_BRIGHTNESS).setSaturation(FilterParams.DEFAULT_CONTRAST);
            } else if (currentMode == FilterParams.TYPE_BEAUTY) {
                colorAdjustFilter.setBrightness(brightness).setLutIntensity(lutIntensity).setOffset(0.0f);
                sharpenFilter.setIntensity(FilterParams.DEFAULT_BRIGHTNESS).setSaturation(FilterParams.DEFAULT_CONTRAST);
            } else if (currentMode == FilterParams.TYPE_BRIGHTNESS) {
                colorAdjustFilter.setBrightness(brightness).setLutIntensity(lutIntensity).setOffset(0.0f);
                sharpenFilter.setIntensity(baseParamX).setSaturation(baseParamY);
            }

            try {
                if (currentMode == FilterParams.TYPE_BEAUTY) {
                    // The beauty pass works at a size computed from the target size, not at the
                    // target size itself.
                    int[] computedSize = CameraCompatManager.CameraSizeHelper.computeCaptureSize(targetWidth, targetHeight, false);
                    int beautyWidth = computedSize[0];
                    int beautyHeight = computedSize[1];
                    // Creates the beauty renderer lazily and replays stored parameters if the
                    // constructor did not already create it.
                    this.initBeautyRenderer();
                    this.beautyRenderer.setOrientation(0);
                    outputTexture = this.beautyRenderer.processTexture(outputTexture, beautyWidth, beautyHeight, startTime);
                }

                if (colorAdjustFilter.isActive()) {
                    // Only created when null; releaseStaleBuffers nulls it whenever another buffer
                    // holds the result, so the next call re-creates it at the current target size.
                    if (effectFrameBuffer == null) {
                        effectFrameBuffer = new FrameBuffer(GLES20.GL_RGBA);
                        effectFrameBuffer.setSize(targetWidth, targetHeight);
                    }

                    Bitmap lutBitmap = null;
                    // LUT source order: asset name first, then an in-memory bitmap, then a file
                    // path.
                    if (lutItem != null) {
                        if (lutItem.lutAssetName != null) {
                            lutBitmap = DrawerUtils.loadAssetBitmap(lutItem.lutAssetName);
                        } else if (lutItem.bitmap != null) {
                            lutBitmap = lutItem.bitmap;
                        } else if (lutItem.lutFilePath != null) {
                            lutBitmap = BitmapFactory.decodeFile(lutItem.lutFilePath);
                        }

                        if (lutBitmap != null) {
                            // Reuse the existing LUT texture when there is one
                            if (lutTexture > 0) {
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
                                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lutBitmap, 0);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                            } else {
                                lutTexture = GlUtil.createTextureFromBitmap(lutBitmap);
                            }

                            // If texture creation returned 0 the LUT intensity is forced to 0 so
                            // the pass ignores it.
                            colorAdjustFilter.setLutTexture(lutTexture).setLutIntensity((lutTexture > 0) ? lutIntensity : 0.0f);
                        }
                        // Recycles bitmaps loaded here but never the caller-owned lutItem.bitmap.
                        if (lutBitmap != lutItem.bitmap) {
                            CameraUtils.BitmapUtils.recycle(lutBitmap);
                        }
                    }

                    // Draws the current output through the color filter into effectFrameBuffer and
                    // makes that buffer's texture the new output.
                    colorAdjustFilter.setInputTexture(outputTexture);
                    effectFrameBuffer.bind();
                    colorAdjustFilter.bindSourceTexture();
                    outputTexture = effectFrameBuffer.getTextureId();
                }

                if (sharpenFilter.isActive()) {
                    if (watermarkFrameBuffer == null) {
                        watermarkFrameBuffer = new FrameBuffer(GLES20.GL_RGBA);
                        watermarkFrameBuffer.setSize(targetWidth, targetHeight);
                    }

                    // The texel size comes from the target size; the filter gets the
                    // color-adjusted output plus the untouched input texture.
                    sharpenFilter.setTexelSize(targetWidth, targetHeight).setTextureIds(outputTexture, inputTexture);
                    watermarkFrameBuffer.bind();
                    sharpenFilter.bindSourceTexture();
                    outputTexture = watermarkFrameBuffer.getTextureId();
                }

                colorAdjustFilter.release();
                sharpenFilter.release();

                if (toRender) {
                    ServiceLocator.getInstance(CVEventListener.class).pause();
                    dispatchBuffer(finalCallback, imageWidth, imageHeight);
                    ServiceLocator.getInstance(CVEventListener.class).release();
                }

                // Frees every framebuffer except the one now holding outputTexture.
                releaseStaleBuffers();
                long endTime = System.currentTimeMillis();
                Logger.instance.logDebug("ImageRender", "image process timeCost: " + (endTime - beginTime) + "ms");
                long duration = endTime - beginTime;
                // The same wall-clock duration goes to both stats reporters.
                CameraStatsReporter.getInstance().putImageProcessDuration(duration);
                CaptureStatsReporter.CaptureStats.recordEffectTime(duration);
            } catch (Throwable ex) {
                Logger.instance.logFatal("ImageRender", "gen effect bitmap exception: " + ex);
                handleError(ex);
                try {
                    releaseStaleBuffers();
                } catch (Exception e) {
                }
            }

            return this;
        } else {
            return this;
        }
    }

    /**
     * First stage; it sets outputTexture, targetWidth/Height and the rotation fields that the
     * later stages depend on.
     */
    public ImageRenderer processOriginal(ImageFrame imageFrame, long startTime) {
        Logger.instance.logDebug("ImageRender", "processOriginal photoProcessError is null" + (processError == null));
        if (processError == null) {
            // For sampleSize 2 the image size is swapped when the device rotation is 0 or 180,
            // e.g. 3000x4000 becomes 4000x3000, and deviceRotation is reset so only the frame
            // rotation counts.
            if (imageFrame.sampleSize == 2) {
                if (deviceRotation == 0 || deviceRotation == 180) {
                    int temp = imageWidth;
                    imageWidth = imageHeight;
                    imageHeight = temp;
                }
                deviceRotation = 0;
            }

            orientation = imageFrame.rotation;
            computeRotation();

            try {
                int texture = 0;
                int width = 0;
                int height = 0;
                Bitmap nightBitmap = null;

                // Kind 4 frames already carry a GL texture; for night mode the pixels are read
                // back from the bound framebuffer at the texture size.
                if (imageFrame.kind == 4) {
                    width = imageFrame.texture.width;
                    height = imageFrame.texture.height;
                    texture = imageFrame.renderToTexture();
                    if (mode == FilterParams.TYPE_EXTRA) {
                        nightBitmap = readBitmap(width, height);
                    }
                } else {
                    // Other frames are decoded to a bitmap and uploaded as a new texture.
                    Bitmap bitmap = imageFrame.toBitmap();
                    texture = GlUtil.createTextureFromBitmap(bitmap);
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    if (mode == FilterParams.TYPE_EXTRA) {
                        nightBitmap = bitmap;
                    }

                    // Recycles the decoded bitmap only when it is neither the frame's own bitmap
                    // nor kept for the night pass.
                    if (bitmap != imageFrame.bitmap && nightBitmap != bitmap) {
                        CameraUtils.BitmapUtils.recycle(bitmap);
                    }
                }

                Size limitedSize = limitSize(new Size(width, height));
                targetWidth = limitedSize.getWidth();
                targetHeight = limitedSize.getHeight();
                // For a rotation of ±90 or 270, both target and image sizes swap so width and
                // height match the drawn orientation.
                swapDimensionsIfRotated();

                GlDrawer glDrawer;
                // Night mode draws with a ToneCurveFilter and makes sure the model is set up
                // first.
                if (mode == FilterParams.TYPE_EXTRA) {
                    initNightMode();
                    glDrawer = new ToneCurveFilter();
                } else {
                    glDrawer = new GlDrawer();
                }

                // Scale the drawn image so it fills the requested image aspect ratio
                float drawerAspectRatio = targetWidth / (float) targetHeight;
                float targetAspectRatio = imageWidth / (float) imageHeight;
                float scaleX = 1.0f;
                float scaleY = 1.0f;

                if (drawerAspectRatio > targetAspectRatio) {
                    scaleX = drawerAspectRatio / targetAspectRatio;
                } else if (targetAspectRatio > drawerAspectRatio) {
                    scaleY = targetAspectRatio / drawerAspectRatio;
                }

                if (scaleX > 1.0f || scaleY > 1.0f) {
                    if (targetWidth > targetHeight) {
                        targetWidth = (int) (targetHeight * targetAspectRatio);
                    } else {
                        targetHeight = (int) (targetWidth / targetAspectRatio);
                    }
                }

                glDrawer.init();
                // Zoom multiplies the aspect scale; with only a horizontal flip the rotation is
                // negated, and with both flips the second setScale passes -1 on x.
                glDrawer.setScale(scaleX * zoom, scaleY * zoom)
                        .setRotation((flipHorizontal && !flipVertical) ? -rotation : rotation)
                        .setScale((flipHorizontal && flipVertical) ? -1.0f : 1.0f, 1.0f);
                glDrawer.setIsLinearP3(mirrorEnabled && mode != FilterParams.TYPE_BEAUTY);

                // Created once per pipeline at the cropped target size.
                if (originalFrameBuffer == null) {
                    originalFrameBuffer = new FrameBuffer(GLES20.GL_RGBA);
                    originalFrameBuffer.setSize(targetWidth, targetHeight);
                }

                originalFrameBuffer.bind();

                // Night mode: run ZeroDCE on the image and draw with both textures
                if (mode == FilterParams.TYPE_EXTRA && CameraUtils.BitmapUtils.isAlive(nightBitmap)) {
                    Bitmap resultBitmap = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888);
                    ZeroDCE.detect(nightBitmap, resultBitmap);
                    // The night bitmap is recycled once detection is done; it may be the frame's
                    // decoded bitmap or a readback.
                    CameraUtils.BitmapUtils.recycle(nightBitmap);
                    int extraTexture = GlUtil.createTextureFromBitmap(resultBitmap);
                    ((ToneCurveFilter) glDrawer).setTextures(texture, extraTexture);
                    ((ToneCurveFilter) glDrawer).setFirstTexture();
                    // No separate draw call follows on this path; the extra texture is deleted
                    // right after setFirstTexture.
                    if (extraTexture > 0) {
                        GLES20.glDeleteTextures(1, new int[]{extraTexture}, 0);
                    }
                } else {
                    glDrawer.draw(texture);
                }

                outputTexture = originalFrameBuffer.getTextureId();
                // Both callbacks get their own readback of the same framebuffer at the target
                // size.
                dispatchBuffer(originalCallback, targetWidth, targetHeight);
                dispatchBuffer(secondaryCallback, targetWidth, targetHeight);

                // The source texture is deleted because its content now lives in
                // originalFrameBuffer.
                if (texture > 0) {
                    GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                }

                glDrawer.release();
                // The frame is released on success and again in the catch block, so it is freed
                // either way.
                imageFrame.release();
                releaseStaleBuffers();
            } catch (Throwable ex) {
                Logger.instance.logFatal("ImageRender", "gen original bitmap exception: " + ex);
                handleError(ex);
                try {
                    imageFrame.release();
                } catch (Exception e) {
                }
            }

            return this;
        } else {
            return this;
        }
    }

    /**
     * A framebuffer survives only while its texture is outputTexture. Example: after a color-only
     * applyEffect, effectFrameBuffer holds the result, so originalFrameBuffer is released.
     */
    private void releaseStaleBuffers() {
        if (originalFrameBuffer != null && originalFrameBuffer.getTextureId() != outputTexture) {
            originalFrameBuffer.release();
            originalFrameBuffer = null;
        }

        if (effectFrameBuffer != null && effectFrameBuffer.getTextureId() != outputTexture) {
            effectFrameBuffer.release();
            effectFrameBuffer = null;
        }

        if (watermarkFrameBuffer != null && watermarkFrameBuffer.getTextureId() != outputTexture) {
            watermarkFrameBuffer.release();
            watermarkFrameBuffer = null;
        }
    }

    /**
     * Clears processError so the renderer can run again, then frees the beauty renderer, the LUT
     * texture and all three framebuffers.
     */
    public void release() {
        processError = null;
        if (beautyRenderer != null) {
            beautyRenderer.release();
        }

        if (lutTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = 0;
        }

        if (originalFrameBuffer != null) {
            originalFrameBuffer.release();
            originalFrameBuffer = null;
        }

        if (effectFrameBuffer != null) {
            effectFrameBuffer.release();
            effectFrameBuffer = null;
        }

        if (watermarkFrameBuffer != null) {
            watermarkFrameBuffer.release();
            watermarkFrameBuffer = null;
        }
    }

    /**
     * Routes on the type string: "beauty" is stored and pushed live, "lut" picks the LUT and its
     * intensity, "brightness" sets brightness; other types are ignored.
     */
    public void setEffect(FilterParams effectParams, float value) {
        if (effectParams.type.equals("beauty")) {
            // Keyed by buildKey, so setting the same item again replaces the earlier value.
            effectItems.put(effectParams.buildKey(), effectParams);
            effectValues.put(effectParams.buildKey(), value);
            // If the beauty renderer does not exist yet, initBeautyRenderer applies the stored
            // value later.
            if (beautyRenderer != null) {
                beautyRenderer.putParam(effectParams, value);
            }
        } else if (effectParams.type.equals("lut")) {
            lutItem = effectParams;
            float intensity = value;
            // The id -10000 forces the LUT intensity to 0 while still keeping the item.
            if (effectParams.id == -10000L) {
                intensity = 0.0f;
            }
            lutIntensity = intensity;
        } else if (effectParams.type.equals("brightness")) {
            brightness = value;
        }
    }

    public void setMode(int modeType) {
        mode = modeType;
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    /**
     * Clamps to the GL max texture size, so the first call needs a current GL context for the size
     * query.
     */
    public void setSize(int width, int height) {
        Size limited = limitSize(new Size(width, height));
        imageWidth = limited.getWidth();
        imageHeight = limited.getHeight();
    }

    public int getOutputTexture() {
        return outputTexture;
    }

    public ImageRenderer setFlipHorizontal(boolean flip) {
        flipHorizontal = flip;
        return this;
    }

    public ImageRenderer setFlipVertical(boolean flip) {
        flipVertical = flip;
        return this;
    }

    /**
     * Drops every callback, including the error callback, so later failures are only logged and
     * stored in processError.
     */
    public void clearCallbacks() {
        originalCallback = null;
        secondaryCallback = null;
        finalCallback = null;
        watermarkCallback = null;
        errorCallback = null;
    }

    public ImageRenderer setOriginalCallback(Consumer<Frame<ByteBuffer>> callback) {
        originalCallback = callback;
        return this;
    }

    public ImageRenderer setSecondaryCallback(Consumer<Frame<ByteBuffer>> callback) {
        secondaryCallback = callback;
        return this;
    }

    public ImageRenderer setFinalCallback(Consumer<Frame<ByteBuffer>> callback) {
        finalCallback = callback;
        return this;
    }

    public ImageRenderer setWatermarkCallback(Consumer<Frame<ByteBuffer>> callback) {
        watermarkCallback = callback;
        return this;
    }

    public ImageRenderer setErrorCallback(Consumer<Result2> callback) {
        errorCallback = callback;
        return this;
    }

    public void setZoom(float zoomValue) {
        zoom = zoomValue;
    }

    /**
     * No-op if the renderer exists; otherwise it creates it and replays every stored beauty
     * parameter.
     */
    private void initBeautyRenderer() {
        if (beautyRenderer == null) {
            beautyRenderer = new SenseTimeDrawer(true);

            for (Map.Entry<String, FilterParams> entry : effectItems.entrySet()) {
                beautyRenderer.putParam(entry.getValue(), effectValues.get(entry.getKey()));
            }
        }
    }

    // Reads the RGBA pixels of the bound framebuffer into a bitmap
    private Bitmap readBitmap(int width, int height) {
        Bitmap bitmap = null;

        try {
            GLES20.glFinish();
            ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);
            byteBuffer.position(0);
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);

            if (byteBuffer != null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(byteBuffer);
            }
        } catch (Throwable ex) {
            try {
                Logger.instance.logFatal("ImageRender", "readImage exception: " + ex);
                handleError(ex);
            } catch (Throwable reportError) {
                CameraUtils.BitmapUtils.isAlive(bitmap);
                return null;
            }
            CameraUtils.BitmapUtils.isAlive(bitmap);
            return null;
        }

        return CameraUtils.BitmapUtils.isAlive(bitmap) ? bitmap : null;
    }

    // Reads the RGBA pixels of the bound framebuffer into a buffer
    private ByteBuffer readBuffer(int width, int height) {
        GLES20.glFinish();
        int bufferSize = width * height * 4;
        ByteBuffer byteBuffer = null;

        try {
            byteBuffer = ByteBuffer.allocate(bufferSize);
            byteBuffer.position(0);
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            byteBuffer.position(0);
            return byteBuffer;
        } catch (Throwable ex) {
            try {
                Logger.instance.logFatal("ImageRender", "readBuffer exception: " + ex);
            } catch (Throwable logError) {
                return byteBuffer;
            }
            try {
                handleError(ex);
            } catch (Throwable ignored) {
            }
            return null;
        }
    }

    /**
     * Example: orientation 90 with device rotation 180 gives -90, and with 90 gives 180. A device
     * rotation outside 0/90/180/270 leaves rotation equal to orientation.
     */
    private void computeRotation() {
        rotation = orientation;
        if (deviceRotation == 0) {
            rotation = orientation + 0;
        } else if (deviceRotation == 90) {
            rotation = orientation + 90;
        } else if (deviceRotation == 180) {
            rotation = orientation - 180;
        } else if (deviceRotation == 270) {
            rotation = orientation - 90;
        }
    }

    /**
     * Swaps both pairs together so the target and image aspect ratios stay comparable in
     * processOriginal.
     */
    private void swapDimensionsIfRotated() {
        if (Math.abs(rotation) == 90 || Math.abs(rotation) == 270) {
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;

            temp = imageWidth;
            imageWidth = imageHeight;
            imageHeight = temp;
        }
    }

    /**
     * Scales the longest side down to the max size and keeps the aspect ratio, truncating to int.
     * Example: 8000x6000 with a max of 4096 gives scale 0.512 and 4096x3072.
     */
    private Size limitSize(Size inputSize) {
        int longestSide = Math.max(inputSize.getWidth(), inputSize.getHeight());
        int maxSize = getMaxSize();

        Size result = inputSize;
        if (longestSide > maxSize) {
            float scale = maxSize / (float) longestSide;
            float scaledWidth = inputSize.getWidth() * scale;
            float scaledHeight = inputSize.getHeight() * scale;
            result = new Size((int) scaledWidth, (int) scaledHeight);
        }

        return result;
    }

    /**
     * A 0 result means the size query failed, usually with no GL context; processing goes on with
     * 4096 and reports -103 to the error callback.
     */
    private int getMaxSize() {
        int maxSize = getMaxTextureSize();
        if (maxSize == 0) {
            maxSize = 4096;
            Logger.instance.logFatal("ImageRender", "gl context error");
            if (errorCallback != null) {
                errorCallback.accept(Result2.of(-103, "gl context error"));
            }
        }

        return maxSize;
    }

    /**
     * OutOfMemoryError maps to -2008 and also records an event; anything else maps to -2009.
     * Either way processError is overwritten, which blocks the later stages, and the error
     * callback gets it.
     */
    private void handleError(Throwable ex) {
        if (ex instanceof OutOfMemoryError) {
            CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2008, Log.getStackTraceString(ex));
            processError = Result2.of(-2008, "process picture out of memory and exception: " + ex);
            ServiceLocator.getInstance(CVEventListener.class).recordEvent(ex.getClass().getName(), ex.getMessage());
        } else {
            CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2009, Log.getStackTraceString(ex));
            processError = Result2.of(-2009, "process picture  exception: " + ex);
        }

        if (errorCallback != null) {
            errorCallback.accept(processError);
        }
    }

    /**
     * With a null callback no readback is done at all; a callback that throws is routed to
     * handleError, which also blocks the later stages.
     */
    private void dispatchBuffer(Consumer<Frame<ByteBuffer>> callback, int width, int height) {
        if (callback != null) {
            ByteBuffer byteBuffer = readBuffer(width, height);
            if (byteBuffer != null) {
                try {
                    callback.accept(new Frame<>(byteBuffer, width, height));
                } catch (Throwable ex) {
                    handleError(ex);
                }
            }
        }
    }

    /**
     * Loads the night model from the app assets on the first night-mode frame and logs how long
     * that took.
     */
    private static void initNightMode() {
        if (!nightModeReady) {
            long start = System.currentTimeMillis();
            NNPackage.initNightMode(AppContext.context.getAssets());
            nightModeReady = true;
            Logger.instance.logDebug("ImageRender", "initNightMode timeCost: " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Caches only a positive result, so while no GL context is current each call queries again and
     * returns 0.
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize == null) {
            int[] values = new int[2];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
            if (values[0] > 0) {
                maxTextureSize = values[0];
            }
        }

        return (maxTextureSize != null) ? maxTextureSize : 0;
    }
}
