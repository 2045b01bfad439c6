/*
 * Runs a captured photo through an ImageRenderer and forwards each stage's output to a
 * FrameListener. When processAlone is set, the constructor starts a dedicated HandlerThread and
 * processImage posts work to it. There, a fresh EGL context with an offscreen surface is made
 * current, the synchronous pipeline runs, and the EGL objects are released. Otherwise the same
 * pipeline runs on the caller's thread. The pipeline configures the renderer from a CaptureConfig,
 * registers per-stage callbacks that read the shared callback field, runs the original, effect and
 * optional watermark passes, then releases the renderer.
 */
package com.calvelin.xcamerasdk.beauty;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.callback.CaptureConfig;
import com.calvelin.xcamerasdk.callback.FrameListener;
import com.calvelin.xcamerasdk.gles.EglCore;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter.CaptureStats;
import com.calvelin.xcamerasdk.model.frame.Frame;
import com.calvelin.xcamerasdk.model.frame.Result2;

import java.util.Map;

public class PhotoProcessExportSession {
    static String TAG = "PhotoProcessExportSession";
    private HandlerThread processThread;
    /**
     * Created only by startGlThread, so it exists only for sessions built with processAlone set to
     * true.
     */
    private Handler handler;
    private ImageRenderer processor;
    private EglCore glEnvironment;
    private EglCore.EglSurface renderSurface;
    /**
     * Read by every per-stage handler of processImageImmediately; while it is null, those stage
     * results are dropped without any error.
     */
    private FrameListener callback;

    private boolean processAlone = false;

    /**
     * processAlone stays false and no thread is started, so processImage always takes the
     * synchronous path for this instance.
     */
    public PhotoProcessExportSession(ImageRenderer processor) {
        this.processor = processor;
    }

    public PhotoProcessExportSession(boolean mixed, boolean processAlone) {
        Logger.instance.logDebug(TAG, "photo process process alone:" + processAlone + ", enable beauty:" + mixed);
        processor = new ImageRenderer(mixed, false);
        this.processAlone = processAlone;

        if (processAlone) {
            startGlThread();
        }
    }

    public void setOnPhotoProcessCallBackListener(FrameListener callBackListener) {
        callback = callBackListener;
    }

    public boolean isProcessAlone() {
        return processAlone;
    }

    /**
     * Unlike processImageImmediately, these callbacks capture the listener passed in, so they work
     * without setOnPhotoProcessCallBackListener having been called.
     */
    public void configureExportSession(CaptureConfig config, FrameListener callback, final boolean enableFrameCallback) {
        // Clears all four callbacks first so lambdas left from an earlier capture cannot fire
        // during this export.
        processor.setOriginalCallback(null).setFinalCallback(null).setWatermarkCallback(null).setErrorCallback(null);
        processor.setFlipHorizontal(config.isRecording()).setFlipVertical(config.isPaused());
        processor.setDeviceRotation(0);
        processor.setSize(config.getPreviewSize().x, config.getPreviewSize().y);
        processor.setFinalCallback(e -> dispatchProcessedImage(callback, enableFrameCallback, e));
        // The thumbnail callback is registered only when the config has a non-empty file name.
        if (!TextUtils.isEmpty(config.getFileName())) {
            processor.setWatermarkCallback(e -> dispatchThumbImage(callback, enableFrameCallback, e));
        }
        processor.setErrorCallback(result -> dispatchAnalysis(callback, result));
        processor.applyWatermark(config.getWaterMarks(), -1L);
    }

    private static void dispatchProcessedImage(FrameListener callback, boolean enableFrameCallback, Frame frame) {
        callback.startPreview(frame, enableFrameCallback);
    }

    private static void dispatchThumbImage(FrameListener callback, boolean enableFrameCallback, Frame frame) {
        callback.startRecord(frame, enableFrameCallback);
    }

    private static void dispatchAnalysis(FrameListener callback, Result2 result) {
        callback.setErrorCallback(result);
    }

    /**
     * errCallback is used only on the asynchronous path; the synchronous path reports failures
     * through nothing but exceptions thrown to the caller.
     */
    public void processImage(CaptureConfig config, boolean enableFrameCallback, Consumer<Integer> errCallback) {
        if (processAlone) {
            processImageAsync(config, enableFrameCallback, errCallback);
        } else {
            processImageImmediately(config, enableFrameCallback);
        }
    }

    public void processImageImmediately(CaptureConfig config, boolean enableFrameCallback) {
        Logger.instance.logDebug(TAG, "processImageImmediately");

        CameraStatsReporter.getInstance().updateTakePicProgress("startProcessImage");
        // TYPE_NONE is always overwritten: recording wins first, then save-to-album, and anything
        // else falls to brightness.
        int filter = FilterParams.TYPE_NONE;
        if (config.isRecording()) {
            filter = FilterParams.TYPE_BEAUTY;
        } else if (config.isSaveToAlbum()) {
            filter = FilterParams.TYPE_EXTRA;
        } else {
            filter = FilterParams.TYPE_BRIGHTNESS;
        }
        processor.setFlipHorizontal(config.isRecording()).setFlipVertical(config.isPaused());
        processor.setMode(filter);
        processor.setDeviceRotation(config.getOrientation());
        processor.setSize(config.getPreviewSize().x, config.getPreviewSize().y);
        processor.setZoom(config.getZoomRatio());
        // Both maps must be non-null; each filter's float value is looked up by the same key, so a
        // key absent from the float map passes null.
        if (config.getFilterMap() != null && config.getFloatParams() != null) {
            for (Map.Entry<String, FilterParams> filterParams : config.getFilterMap().entrySet()) {
                processor.setEffect(filterParams.getValue(), config.getFloatParams().get(filterParams.getKey()));
            }
        }
        // Cleared before registering so only this capture's handlers remain; the original and
        // watermark handlers are added only when their path or name is non-empty.
        processor.clearCallbacks();
        if (!TextUtils.isEmpty(config.getSavePath())) {
            processor.setOriginalCallback(e -> onOriginalImage(enableFrameCallback, e));
        }
        processor.setSecondaryCallback(e -> onOriginalBitmapAnalysis(e));
        processor.setFinalCallback(e -> onProcessedImage(enableFrameCallback, e));
        if (!TextUtils.isEmpty(config.getFileName())) {
            processor.setWatermarkCallback(e -> onThumbImage(enableFrameCallback, e));
        }
        processor.setErrorCallback(e -> onBitmapAnalysis(e));
        // A null or empty watermark list counts as not ready, e.g. size 0 makes the effect pass
        // the final one and skips the watermark step.
        boolean watermarksReady = config.getWaterMarks() != null && config.getWaterMarks().size() > 0;
        CaptureStats.setStage(CaptureStats.stageBeforeImageProcessOriginal);
        // getLocationInfo() is dereferenced here and on the next pass, so it must be non-null.
        processor.processOriginal(config.getLocationInfo(), config.getLocationInfo().timestamp);
        CaptureStats.onOriginalProcessed();
        // The effect pass is the last step only when there are no watermarks to apply
        processor.applyEffect(config.getLocationInfo().timestamp, !watermarksReady);
        if (watermarksReady) {
            CaptureStats.onEffectProcessed();
            processor.applyWatermark(config.getWaterMarks(), -1L);
        }
        // Release runs after every pass, so the renderer must be configured again before the next
        // call.
        processor.release();
    }


    private void onOriginalImage(boolean enableFrameCallback, Frame frame) {
        if (callback != null) {
            Logger.instance.logDebug(TAG, "onOriginalImageConsumer");
            callback.startCapture(frame, enableFrameCallback);
        }
    }

    private void onOriginalBitmapAnalysis(Frame frame) {
        if (callback != null) {
            Logger.instance.logDebug(TAG, "onOriginalBitmapAnalysisConsumer");
            callback.setFrameCallback(frame);
        }
    }

    /**
     * Also records the processed stage in CaptureStats, but only when a listener is set.
     */
    private void onProcessedImage(boolean enableFrameCallback, Frame frame) {
        if (callback != null) {
            Logger.instance.logDebug(TAG, "onProcessedImageConsumer");
            CaptureStats.onProcessed();
            callback.startPreview(frame, enableFrameCallback);
        }
    }

    private void onThumbImage(boolean enableFrameCallback, Frame frame) {
        if (callback != null) {
            Logger.instance.logDebug(TAG, "onThumbImageConsumer");
            callback.startRecord(frame, enableFrameCallback);
        }
    }

    private void onBitmapAnalysis(Result2 result) {
        // Reads the field once so the null check and the call use the same reference.
        FrameListener listener = callback;
        if (listener != null) {
            listener.setErrorCallback(result);
        }
    }

    /**
     * Returns at once; all stage callbacks and any error code are then delivered on the GL thread.
     */
    public void processImageAsync(CaptureConfig config, boolean enableFrameCallback, Consumer<Integer> errCallback) {
        Runnable renderRunnable = () -> renderAndProcess(config, enableFrameCallback, errCallback);
        handler.post(renderRunnable);
    }

    // Runs the processing on the GL thread against an offscreen surface
    private void renderAndProcess(CaptureConfig config, boolean enableFrameCallback, Consumer<Integer> errCallback) {
        try {
            // A new context and surface are created for each capture, so no GL state carries over
            // between photos.
            glEnvironment = new EglCore(null, false, false);
            // The surface size is fixed at 1280 by 960, independent of the preview size passed to
            // the renderer.
            renderSurface = glEnvironment.createOffscreenSurface(1280, 960);
            renderSurface.makeCurrent();
            processImageImmediately(config, enableFrameCallback);
            releaseEgl();
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "renderRunnable exception:" + e);
            releaseEgl();
            // EGL objects are released before reporting, so the error consumer always receives
            // -108 after cleanup.
            errCallback.accept(-108);
        }
    }

    // The surface is released before the EGL context it was created from.
    private void releaseEgl() {
        // Each field is nulled after release, so a repeated call, such as after a failure, does
        // nothing.
        if (renderSurface != null) {
            renderSurface.release();
            renderSurface = null;
        }
        if (glEnvironment != null) {
            glEnvironment.release();
            glEnvironment = null;
        }
    }

    private void startGlThread() {
        // The null check keeps repeated calls from starting a second thread or replacing the
        // handler.
        if (processThread == null) {
            processThread = new HandlerThread("PhotoProcessGLThread");
            processThread.start();
            handler = new Handler(processThread.getLooper());
        }
    }
}
