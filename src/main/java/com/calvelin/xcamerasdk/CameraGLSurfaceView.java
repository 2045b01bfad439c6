/*
 * Renders the camera preview through OpenGL ES 2 and passes each frame on to effects, snapshots,
 * detectors and video recorders. The view is its own renderer. onSurfaceChanged snaps a preview
 * ratio and, on first run, builds the drawer and effect renderer. It then asks CameraHelper to
 * stream into an external OES texture wrapped in a SurfaceTexture. Each onFrameAvailable queues
 * blur and detector work and requests a render; onDrawFrame then latches the frame, runs it
 * through FilterRenderer into outputTexture, draws it to screen, reads pixels back on request and
 * feeds the encoders. Flags shared across threads are volatile, and GL teardown is queued onto the
 * GL thread.
 */
package com.calvelin.xcamerasdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import androidx.core.app.ActivityCompat;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.NumberUtils;
import com.calvelin.android.framework.services.ConditionService;
import com.calvelin.vlpr.support.DetectionCallback;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.beauty.FilterParams;
import com.calvelin.xcamerasdk.beauty.FilterRenderer;
import com.calvelin.xcamerasdk.beauty.WatermarkRender;
import com.calvelin.xcamerasdk.callback.CameraStateListener;
import com.calvelin.xcamerasdk.callback.ShootStateListener;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter;
import com.calvelin.xcamerasdk.encoder.VideoEncoder;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;
import com.calvelin.xcamerasdk.product.CameraApi;
import com.calvelin.xcamerasdk.product.CameraHelper;
import com.calvelin.xcamerasdk.product.MiCameraImpl;
import com.calvelin.xcamerasdk.product.oppo.CameraOppoImpl;
import com.calvelin.xcamerasdk.registry.HardwareRecorder;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.service.ResourceConfigService;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.ConstantsKey;
import com.calvelin.xcamerasdk.util.GlUtil;
import com.calvelin.xcamerasdk.util.callback.ValueCallback2;
import com.calvelin.xcamerasdk.util.camera.CameraConstants;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;
import com.calvelin.xcamerasdk.util.camera.PreviewBlurrer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implementing Renderer makes the GL thread call the surface and draw callbacks on this object.
 * OnFrameAvailableListener lets the camera's SurfaceTexture wake it.
 * CameraHelper.CameraStateListener delivers the preview and picture sizes the camera layer picks.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
        GLSurfaceView.Renderer, CameraHelper.CameraStateListener {

    /**
     * Refilled by getTransformMatrix after each updateTexImage and handed to the effect renderer,
     * so texture coordinates follow the current camera buffer.
     */
    private float[] transformMatrix = new float[16];

    private SurfaceTexture surfaceTexture;

    /**
     * Set by updateRatio once the drawer, surface texture and effect renderer exist; cleared at
     * the end of releaseGlesInGlThread. While false, onDrawFrame only clears to black and
     * releaseGlesSource runs its callback at once.
     */
    private volatile boolean glInitialized = false;

    private CameraStateListener cameraStateListener;
    private ShootStateListener shootStateListener;

    private GlDrawer glDrawer;
    private FilterRenderer effectRenderer;
    private WatermarkRender watermarkRenderer;
    /**
     * Stored modulo 360; used to rotate readback bitmaps, to pick recording dimensions and as the
     * watermark renderer's rotation when that renderer is created.
     */
    private int shootOrientation = 0;
    /**
     * Kept so that a newly created effect renderer starts with the latest device rotation.
     */
    private int realTimeOrientation = 0;

    /**
     * Written by the synchronized recorder setters and by stopRecordingOnGlThread; onDrawFrame
     * feeds recorders while it is true.
     */
    public volatile boolean recording = false;
    private VideoEncoder videoSampler;
    private HardwareRecorder hardwareRecorder;
    private ArrayList<WaterMark> watermarks;

    /**
     * Width-over-height target ratio, first taken from setupRenderer and then snapped by
     * updateRatio to 1.0, 0.5625 or 0.75.
     */
    private float previewRatio;
    /**
     * Set by updateRatio when the ratio changes after GL setup; initSurfaceTexture consumes it to
     * restart the camera with switchCameraMode instead of a first open, then clears it.
     */
    public volatile boolean previewRatioChanged = false;

    /**
     * Zero is treated as the back camera; any other value selects the beauty filter and
     * front-camera handling in onDrawFrame. switchCamera toggles it between 0 and 1.
     */
    private int cameraFacing = 0;
    /**
     * Chooses what onDrawFrame hands to recorders: 0 the watermarked texture, 1 the effect output
     * as is.
     */
    private int recordSource = 0;

    public int cameraIndex = 0;
    public boolean wideAngleEnabled = false;

    /**
     * Tracks the SurfaceHolder lifecycle separately from glInitialized; isPreviewReady and
     * refreshWatermarks need both.
     */
    private volatile boolean surfaceReady = false;
    private boolean mirror = true;

    /**
     * Camera buffer size reported by onPreviewSizeChanged. While either side is zero, onDrawFrame
     * skips the effect pass and readPixelsToBitmap returns null.
     */
    private int previewWidth;
    private int previewHeight;
    public int pictureWidth;
    public int pictureHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Texture id returned by the effect renderer for the latest frame. It is -1 before the first
     * rendered frame and after createSurfaceTexture or a GL release.
     */
    private int outputTexture = -1;
    /**
     * Output of the watermark renderer, fed to the recorders when recordSource is 0.
     */
    private int recordTexture = -1;
    /**
     * External OES texture the camera writes into through surfaceTexture; replaced by
     * createSurfaceTexture.
     */
    private int cameraTexture = -1;
    /**
     * Read on every frame; when set, onDrawFrame picks TYPE_NONE regardless of facing.
     */
    private volatile boolean closeAllEffects = false;

    /**
     * Both maps are keyed by FilterParams.buildKey() so createEffectRenderer can replay every
     * filter into a new renderer after the GL context is rebuilt. An entry is replayed only if its
     * key is in both maps.
     */
    public final Map<String, FilterParams> filterMap = new ConcurrentHashMap<>();
    public final Map<String, Float> effectValues = new ConcurrentHashMap<>();

    /**
     * Receives the current output texture and ratios; requestBlur returns a runnable to run on the
     * GL thread, or null when nothing is due.
     */
    private final PreviewBlurrer frameProcessor = new PreviewBlurrer();

    /**
     * Keyed by the string form of getState(), so two callbacks that report the same state replace
     * each other.
     */
    public final Map<String, DetectionCallback> frameProcessors = new ConcurrentHashMap<>();

    /**
     * Filled on the GL thread after requestSnapshot, and only while CameraSettings reports the
     * preview improvement enabled; null until then.
     */
    public Bitmap previewSnapshot;
    /**
     * Filled by the first drawn frame after captureOnError, at full preview width.
     */
    public Bitmap captureBitmap;

    /**
     * Both flags are set by caller threads and cleared by onDrawFrame right after its readback, so
     * each request yields one bitmap.
     */
    private volatile boolean snapshotRequested = false;
    private volatile boolean captureRequested = false;

    private volatile int errorCode = 0;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GLSurfaceView needs setEGLContextClientVersion before setRenderer, and setRenderer may run
     * only once per view. RENDERMODE_WHEN_DIRTY draws only when onFrameAvailable calls
     * requestRender, so the frame rate follows the camera.
     */
    public void setupRenderer(int facing, float ratio) {
        cameraFacing = facing;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        previewRatio = ratio;
    }

    public void setOnCameraSurfaceViewStateListener(CameraStateListener listener) {
        cameraStateListener = listener;
    }

    public void setOShootStateListener(ShootStateListener l) {
        shootStateListener = l;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only notifies the listener; GL setup waits for onSurfaceChanged, where the surface size
        // is known.
        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "onSurfaceCreated ...");

        if (cameraStateListener != null) {
            cameraStateListener.onSurfaceCreated();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "onSurfaceChanged() called" + "  width = [" + width + "], height = [" + height + "]");
        if (cameraStateListener != null) {
            cameraStateListener.onSurfaceChanged();
        }
        // Stored before updateRatio because that call and later frames read these sizes for ratios
        // and the viewport.
        surfaceWidth = width;
        surfaceHeight = height;
        updateRatio(width, height);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (cameraStateListener != null) {
            cameraStateListener.onFrameAvailable();
        }

        // Surface ratio and inverted preview ratio for the blurrer; for example, a 1080x1920
        // surface gives 0.5625, and a 1920x1080 preview gives 1080/1920 = 0.5625.
        float previewRatioNew = surfaceWidth * 1F / surfaceHeight;
        float effectRatioRecord = previewHeight * 1F / previewWidth;

        frameProcessor.setParams(outputTexture, previewRatioNew, effectRatioRecord);

        // Blur and detector work touch GL textures, so they are queued with queueEvent rather than
        // run in this callback.
        Runnable blurRunnable = frameProcessor.requestBlur();
        if (null != blurRunnable) {
            queueEvent(blurRunnable);
        }

        // Each detector gets its own queued event, and it reads outputTexture when the event runs,
        // not when it is queued.
        for (DetectionCallback pair : frameProcessors.values()) {
            if (null != pair) {
                queueEvent(() -> dispatchFrame(pair));
            }
        }

        requestRender();
    }

    private void dispatchFrame(DetectionCallback pair) {
        // Detectors get the snapped previewRatio and -1 as the timestamp.
        pair.onFrame(outputTexture, previewRatio, -1L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize with a zero minimum makes the view take whatever size the parent spec
        // allows; aspect fitting happens in rendering, not in layout.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so isPreviewReady and refreshWatermarks stop at once. The GL release is
        // queued before super.surfaceDestroyed hands surface loss to the GL thread.
        surfaceReady = false;
        releaseGlesSource(null);
        super.surfaceDestroyed(holder);
        if (cameraStateListener != null) {
            cameraStateListener.onSurfaceDestroyed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        super.surfaceCreated(holder);
    }

    public void setWatermarks(ArrayList<WaterMark> watermarks) {
        // Only stores the list; it reaches the watermark renderer when that renderer is next
        // created.
        this.watermarks = watermarks;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void requestSnapshot() {
        snapshotRequested = true;
        // Dropping the old bitmap lets a caller poll for a non-null previewSnapshot as the sign
        // that the new one is ready.
        previewSnapshot = null;
    }

    /**
     * Asks the next drawn frame for a full-size readback, then after getRetryDelay(errorCode)
     * milliseconds reports on an io thread what captureBitmap holds: null if no frame was drawn in
     * time, otherwise an ImageFrame with sampleSize 2.
     */
    public void captureOnError(int errorCode, ValueCallback2<ImageFrame> callback) {
        captureRequested = true;

        // The old bitmap is recycled and cleared so the timer below can only see a bitmap read for
        // this request.
        CameraUtils.BitmapUtils.recycle(captureBitmap);
        captureBitmap = null;
        this.errorCode = errorCode;

        // Cancelling the earlier timer means only the latest caller's callback fires; an earlier
        // pending callback never runs.
        if (captureDisposable != null && !captureDisposable.isDisposed()) {
            captureDisposable.dispose();
        }

        // The toast is posted only for codes that isRecoverableError accepts; the capture request
        // goes ahead either way.
        if (CameraConstants.ErrorMessages.isRecoverableError(errorCode)) {
            CameraUtils.runSafely(TAG, new Runnable() {
                @Override
                public void run() {
                    ToastUtils.postToast("相机发生异常，请持稳等待...");
                }

            });
        }

        // The timer does not wait for the GL thread; it reads captureBitmap whenever the delay
        // ends.
        captureDisposable = Observable.timer(
                CameraConstants.ErrorMessages.getRetryDelay(errorCode),
                TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if (captureBitmap == null) {
                            callback.onResult(null);
                        } else {
                            ImageFrame frame = new ImageFrame(
                                    captureBitmap, 0);
                            frame.sampleSize = 2;
                            callback.onResult(frame);
                        }
                    }
                });
    }

    Disposable captureDisposable = null;


    public void setEffect(FilterParams effect, float value) {
        // The filter is stored in both maps before it is applied, so a renderer rebuilt later
        // still gets it.
        filterMap.put(effect.buildKey(), effect);
        effectValues.put(effect.buildKey(), value);
        if (effectRenderer != null) {
            effectRenderer.setFilter(effect, value);
        }
    }

    public void setRecordWatermark(ArrayList<WaterMark> watermarks) {
        this.watermarks = watermarks;
        // Stores the list at once but pushes it to the live renderer on the GL thread.
        queueEvent(this::refreshWatermarks);
    }

    private void refreshWatermarks() {
        // When the preview is not ready the push is skipped; the stored list is applied when
        // createWatermarkRenderer next runs.
        if (getVisibility() != VISIBLE
                || !surfaceReady || !glInitialized) {
            return;
        }
        if (watermarkRenderer != null) {
            watermarkRenderer.addWaterMarks(watermarks);
        }
    }

    public void setCloseAllEffectForPreview(boolean closeAllEffectForPreview) {
        closeAllEffects = closeAllEffectForPreview;
    }

    public void runOnGlThread(Runnable runnable) {
        queueEvent(runnable);
    }

    public void setRealTimeDeviceOrient(int orientation) {
        // Applied to the live renderer now and kept for one created later.
        realTimeOrientation = orientation;
        if (effectRenderer != null) {
            effectRenderer.setRotation(orientation);
        }
    }

    public void setShootDeviceOrient(int shootDeviceOrient) {
        // For example, 450 is stored as 90 and 360 as 0.
        this.shootOrientation = shootDeviceOrient % 360;
    }

    public boolean isPreviewReady() {
        return getVisibility() == VISIBLE && surfaceReady && glInitialized;
    }

    public String getGLContextAvailableInfo() {
        return "isVisible = " + (getVisibility() == VISIBLE) + ";willAbleToDraw = " + surfaceReady + "; isGLEnvInitialized = " + glInitialized;
    }

    private void createEffectRenderer(int width, int height) {
        if (effectRenderer == null) {
            effectRenderer = new FilterRenderer();
            effectRenderer.setRotation(realTimeOrientation);
            // Runs only when a renderer is created; later filter changes reach it through
            // setEffect.
            for (Map.Entry<String, FilterParams> entry : filterMap.entrySet()) {
                if (effectValues.containsKey(entry.getKey())) {
                    effectRenderer.setFilter(entry.getValue(), effectValues.get(entry.getKey()));
                }
            }
        }
    }

    private void createWatermarkRenderer(int width, int height) {
        // Created lazily on the first recorded frame with the orientation and watermarks of that
        // moment. Later setShootDeviceOrient calls reach it only after releaseWatermarks destroys
        // it.
        if (watermarkRenderer == null) {
            watermarkRenderer = new WatermarkRender();
            watermarkRenderer.setSize(width, height);
            watermarkRenderer.setRotation(shootOrientation);
            watermarkRenderer.prepare(outputTexture);
            watermarkRenderer.addWaterMarks(watermarks);
        }
    }

    private void destroyEffectRenderer() {
        if (effectRenderer != null) {
            effectRenderer.release();
            // Nulling the field lets the matching create method build a fresh renderer next time.
            effectRenderer = null;
        }
    }

    private void destroyWatermarkRender() {
        if (watermarkRenderer != null) {
            watermarkRenderer.release();
            watermarkRenderer = null;
        }

    }

    /**
     * Snaps the surface's width/height: 1.0 stays 1.0, 0.5625 stays 0.5625, and any other value
     * becomes 0.75. For example, 1080x1920 gives 0.5625, 1080x1440 gives 0.75, and 1080x2340
     * (about 0.46) also gives 0.75.
     */
    private void updateRatio(int width, int height) {

        float ratioCalc = 1.0F;
        float surfaceRatio = 1.0F * width / height;
        if (!NumberUtils.isEqual(surfaceRatio, 1.0F)) {
            if (NumberUtils.isEqual(surfaceRatio, 0.5625F)) {
                ratioCalc = 0.5625F;
            } else {
                ratioCalc = 0.75F;
            }
        }

        boolean isPreviewRatioChanged = false;
        // This is an exact float comparison against the ratio given to setupRenderer or to the
        // previous call, so passing 0.75 there and getting a 0.75 surface counts as no change.
        if (previewRatio != ratioCalc) {
            isPreviewRatioChanged = true;
        }

        previewRatio = ratioCalc;

        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "onSurfaceChanged ..  width/height: [" + width + "/" + height + "]" + " getWidth()/getHeight(): [" + getWidth() + "/" + getHeight() + "]" + " isGlIntialized:" + glInitialized + " ratioChanged:" + isPreviewRatioChanged + " ratio:" + previewRatio);

        // Work happens only on first setup or after a ratio change; a plain resize to the same
        // ratio does nothing more.
        if (!glInitialized || isPreviewRatioChanged) {

            float previewRatioNew = previewHeight * 1F / previewWidth;

            frameProcessor.setParams(outputTexture, previewRatio, previewRatioNew);
            // This branch handles a rebuild after a ratio change or a zero-sized surface. The blur
            // runs inline because this code is already on the GL thread. The old drawer is
            // released, and the flag makes initSurfaceTexture restart the camera. glInitialized is
            // left as it was, and no effect renderer is created here.
            if (glInitialized || width == 0 || height == 0) {
                Runnable blurRunnable = frameProcessor.requestBlur();
                if (null != blurRunnable) {
                    Logger.INSTANCE.logDebug("CameraGLSurfaceView", "onSurfaceChanged blurRunnable");
                    blurRunnable.run();
                }

                if (glDrawer != null) {
                    glDrawer.release();
                }
                glDrawer = new GlDrawer();
                previewRatioChanged = isPreviewRatioChanged;
                initSurfaceTexture(width, height);
            } else {
                // First setup: the drawer, the camera start and the effect renderer come before
                // glInitialized is set, so onDrawFrame never renders without them.
                glDrawer = new GlDrawer();
                initSurfaceTexture(width, height);
                createEffectRenderer(width, height);
                glInitialized = true;
            }
        }

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Called at the start of every frame, including frames drawn before setup.
        ServiceLocator.getInstance(CVEventListener.class).reset();

        // Until setup finishes, frames are cleared to black and nothing else runs.
        if (!glInitialized) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0, 0, 0, 1);
            return;
        }

        long timestamp = 0;
        if (surfaceTexture != null) {
            // updateTexImage latches the newest camera frame into cameraTexture. On failure the
            // exception is printed and timestamp stays 0, which skips the effect pass below.
            try {
                surfaceTexture.updateTexImage();
                timestamp = surfaceTexture.getTimestamp();
                surfaceTexture.getTransformMatrix(transformMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Chooses the filter: none when effects are closed, beauty for any non-zero facing,
        // otherwise brightness.
        boolean isFrontCamera = cameraFacing != 0;
        int filterType = FilterParams.TYPE_NONE;
        if (closeAllEffects) {
            filterType = FilterParams.TYPE_NONE;
        } else if (isFrontCamera) {
            filterType = FilterParams.TYPE_BEAUTY;
        } else {
            filterType = FilterParams.TYPE_BRIGHTNESS;
        }

        effectRenderer.setFilterType(filterType);

        float surfaceRatio;
        // The effect pass needs a known preview size and a real frame timestamp; otherwise
        // outputTexture keeps its previous value.
        if (previewWidth > 0 && previewHeight > 0 && timestamp > 0) {
            // Short side over long side, so 1920x1080 gives 0.5625. A 1080x1920 surface matches
            // it, and 0 is passed as surfaceRatio; a 1080x1440 surface passes 0.75.
            float previewRatioNew = (float) Math.min(previewWidth, previewHeight) / Math.max(previewWidth, previewHeight);
            effectRenderer.setOutputScale(CameraHelper.getInstance().getCurrentZoomScale());
            surfaceRatio = surfaceWidth * 1F / surfaceHeight;
            if (NumberUtils.isEqual(surfaceRatio, previewRatioNew)) {
                surfaceRatio = 0F;
            }
            outputTexture = effectRenderer.render(
                    cameraTexture,//oes纹理
                    previewWidth,
                    previewHeight,
                    surfaceRatio,
                    transformMatrix,
                    isFrontCamera,
                    timestamp
            );
        }

        boolean viewLiveEnabled = ServiceLocator.getInstance(CameraSettings.class).isPreviewImproved();
        // With the setting off the snapshot flag stays set, and a later frame serves it once the
        // setting is on.
        if (viewLiveEnabled && snapshotRequested) {
            previewSnapshot = readPixelsToBitmap(outputTexture, true);
            snapshotRequested = false;
        }

        if (captureRequested) {
            // A capture is served whatever the setting; the semaphore, when present, is released
            // after the bitmap is stored.
            captureBitmap = readPixelsToBitmap(outputTexture, false);
            captureRequested = false;

            // 通知信号量，表示操作已完成
            if (captureSemaphore != null) {
                captureSemaphore.release();
            }
        }

        // glGetError reports the error flag gathered since the last check. During a capture
        // session it is reported as a failure and a tracked error; otherwise it is logged only as
        // a message.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            if (CaptureStatsReporter.CaptureStats.isCapturing) {
                //一次拍摄期间报错，上报
                ServiceLocator.getInstance(CVEventListener.class).onFailure(-2011,
                        "CameraGLSurfaceView GL错误 errorCode = " + error);
                ServiceLocator.getInstance(CVEventListener.class).onTrackError(-2011, "CameraGLSurfaceView GL错误 errorCode = " + error);

            } else {
                ServiceLocator.getInstance(CVEventListener.class).onMessage(-2011, "CameraGLSurfaceView GL错误 errorCode = " + error);
            }
        }


        // For API type 7 the recorders get System.nanoTime() instead of the SurfaceTexture
        // timestamp.
        if (CameraHelper.getInstance().getApiType() == 7) {
            timestamp = System.nanoTime();
        }

        if (glDrawer != null) {
            // Draws to the default framebuffer 0 over the whole surface; scale (1, -1) flips the
            // image vertically on screen.
            glDrawer.reset();
            glDrawer.setScale(1f, -1f);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            glDrawer.draw(outputTexture);
        }

        // Frames go to the recorders only while recording is set and there is no hardware
        // recorder, or it reports isRecording; frames are skipped while it reports otherwise.
        if (recording && (hardwareRecorder == null || hardwareRecorder.isRecording())) {
            int height;
            int width;
            // For 0 and 180 the view's sides are swapped. A 1080x1920 view gives height 1080 and
            // width 1920, and createWatermarkRenderer gets (1080, 1920). At 90 it gets (1920,
            // 1080).
            if (shootOrientation == 0 || shootOrientation == 180 || shootOrientation == 360) {
                height = getWidth();
                width = getHeight();
            } else {
                height = getHeight();
                width = getWidth();
            }
            // Set only for a front camera with mirroring off; the watermark output is mirrored on
            // X in every other case.
            boolean requireFlip = !mirror && isFrontCamera;

            // 0: record the frame with watermarks drawn on it; 1: record the preview texture as is
            if (recordSource == 0) {
                createWatermarkRenderer(height, width);
                watermarkRenderer.setMirrorX(!requireFlip);
                watermarkRenderer.prepare(outputTexture);
                recordTexture = watermarkRenderer.render();
                // Locks the same monitor as the synchronized setters, so a recorder cannot be
                // swapped between its null check and use.
                synchronized (CameraGLSurfaceView.this) {
                    if (videoSampler != null) {
                        videoSampler.encodeFrame(recordTexture, timestamp);
                    }
                    if (hardwareRecorder != null) {
                        hardwareRecorder.feedFrame(recordTexture, timestamp);
                        hardwareRecorder.release();
                    }
                }

            } else if (recordSource == 1) {
                synchronized (CameraGLSurfaceView.this) {
                    if (videoSampler != null) {
                        videoSampler.encodeFrame(outputTexture, timestamp);
                    }
                    if (hardwareRecorder != null) {
                        hardwareRecorder.feedFrame(outputTexture, timestamp);
                        hardwareRecorder.release();
                    }
                }
            }
        }

        if (shootStateListener != null) {
            shootStateListener.onFrameDrawn();
        }
    }

    private static final String TAG = "CameraGLSurfaceView";

    /**
     * Released after a capture readback when it is non-null.
     */
    private Semaphore captureSemaphore;

    /**
     * Draws the texture into a temporary RGBA framebuffer, rotated by shootOrientation, and reads
     * it into an ARGB_8888 bitmap. Width is 480 for a thumbnail or previewHeight otherwise; height
     * is width divided by previewRatio. For a 1920x1080 preview at 0.5625, full size is 1080x1920
     * and a thumbnail is 480x853.
     */
    private Bitmap readPixelsToBitmap(int textureId, boolean isThumbnail) {

        Logger.INSTANCE.logInfo(TAG, "createBitmapBufferFromGLSurface");

        FrameBuffer fb = null;
        Bitmap pixelBitmap = null;
        GlDrawer drawer = null;

        try {
            if (previewWidth == 0 || previewHeight == 0) {
                return null;
            }

            int calcWidth = isThumbnail ? 480 : (int) previewHeight;
            int calcHeight = (int) (calcWidth / previewRatio);


            // At 90 or 270 the sides swap, for example 1080x1920 becomes 1920x1080.
            if (shootOrientation == 90 || shootOrientation == 270) {
                int tmp = calcWidth;
                calcWidth = calcHeight;
                calcHeight = tmp;
            }

            fb = new FrameBuffer(GLES20.GL_RGBA);
            drawer = new GlDrawer();
            fb.setSize(calcWidth, calcHeight);
            fb.bind();
            drawer.reset();
            drawer.setRotation(shootOrientation);
            drawer.draw(textureId);

            // glFinish makes the draw complete before glReadPixels reads the framebuffer.
            GLES20.glFinish();


            // Four bytes per RGBA pixel; a 1080x1920 read needs 8,294,400 bytes.
            ByteBuffer pixelsBuffer = ByteBuffer.allocate(calcWidth * calcHeight * 4);
            pixelsBuffer.position(0);

            // An alignment of 4 matches RGBA rows, so rows are read with no padding and fit the
            // bitmap's byte layout.
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            GLES20.glReadPixels(0, 0, calcWidth, calcHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelsBuffer);

            if (pixelsBuffer != null) {
                pixelBitmap = Bitmap.createBitmap(calcWidth, calcHeight, Bitmap.Config.ARGB_8888);
                pixelBitmap.copyPixelsFromBuffer(pixelsBuffer);
            }

            fb.release();
            drawer.release();
            Logger.INSTANCE.logInfo(TAG, "createBitmapBufferFromGLSurface end");

            return pixelBitmap;
        } catch (GLException e) {
            CameraUtils.BitmapUtils.recycle(pixelBitmap);
            try {
                if (fb != null) {
                    fb.release();
                }
                if (drawer != null) {
                    drawer.release();
                }
            } catch (Exception ignored) {
                // ignore
            }
            Logger.INSTANCE.logFatal(TAG, "createBitmapBufferFromGLSurface error = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
        return null;
    }


    /**
     * An id of zero or less is treated as no texture, and release errors are swallowed so a
     * replacement can still be created.
     */
    private void releaseTexture(int textureId, SurfaceTexture texture) {
        try {
            if (texture != null) {
                texture.release();
            }
            if (textureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void releaseGlesSource(Runnable afterRunnable) {
        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "try releaseGLESSource ..." + this.glInitialized);
        // If GL was never set up, the callback runs at once on the caller's thread; otherwise it
        // runs on the GL thread after the release.
        if (!this.glInitialized) {
            if (afterRunnable != null) {
                afterRunnable.run();
            }
            return;
        }
        queueEvent(() -> releaseGlesInGlThread(afterRunnable));
        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "releaseGLESSource end ...");
    }

    private void releaseGlesInGlThread(Runnable afterRunnable) {
        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "releaseGLESSource in GLThread begin ...");
        // Waits for queued GL commands before the objects they use are deleted.
        GLES20.glFinish();
        destroyEffectRenderer();
        releaseWatermarks();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (glDrawer != null) {
            glDrawer.release();
            glDrawer = null;
        }

        // outputTexture is only reset to -1 here; no glDeleteTextures is issued for it.
        if (outputTexture > 0) {
            outputTexture = -1;
        }

        if (cameraTexture > 0) {
            int[] textures = new int[1];
            textures[0] = cameraTexture;
            GLES20.glDeleteTextures(1, textures, 0);
            cameraTexture = 0;
        }

        // Detectors are told to stop because the textures they read are gone.
        for (DetectionCallback pair : frameProcessors.values()) {
            if (null != pair) {
                pair.onStop();
            }
        }

        // Cleared before the callback, so the callback already sees the released state.
        this.glInitialized = false;
        if (afterRunnable != null) {
            afterRunnable.run();
        }
        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "releaseGLESSource in GLThread end ...");
    }

    public void stopVideoRecord() {
        // Queued so that recording stops between frames on the GL thread, where the watermark
        // renderer can be released. The recorder fields stay assigned.
        queueEvent(this::stopRecordingOnGlThread);
    }

    private void stopRecordingOnGlThread() {
        recording = false;
        releaseWatermarks();
    }

    public void releaseWatermarks() {
        destroyWatermarkRender();
    }

    /**
     * Each setter sets recording from its own argument, so it follows whichever setter ran last.
     */
    public synchronized void setVideoSampler(VideoEncoder sampler) {
        videoSampler = sampler;
        recording = videoSampler != null;
    }

    public synchronized void setHardwareRecorder(HardwareRecorder sampler) {
        hardwareRecorder = sampler;
        recording = hardwareRecorder != null;
    }

    public void setWideAngle(boolean enabled) {
        // The flag is kept so that later camera restarts (onSwitchFinished and the applyWideAngle
        // callbacks) can apply it again.
        wideAngleEnabled = enabled;
        CameraHelper.getInstance().enableWideAngle(wideAngleEnabled);
    }

    public void switchWideAngleMode(boolean enable, float scaleValue, Runnable completeRunnable) {
        Logger.INSTANCE.logDebug("CameraGLSurfaceView", "switchWideCameraModeAndNormalModeForOppoOrMiCamera enable = " + enable + "; scaleValue = " + scaleValue);
        CameraApi cameraApi = CameraHelper.getInstance().getApi();
        // Only the Oppo and Mi camera APIs switch; for any other API nothing happens and
        // completeRunnable is not run.
        if (cameraApi instanceof CameraOppoImpl || cameraApi instanceof MiCameraImpl) {
            setWideAngle(enable);
            CameraHelper.getInstance().switchBackCameraMode(FocusPoint.createCenter(getWidth(), getHeight()),
                    scaleValue, cameraIndex, previewRatio,
                    () -> runIfNotNull(completeRunnable));
        }

    }

    private static void runIfNotNull(Runnable completeRunnable) {
        if (completeRunnable != null) {
            completeRunnable.run();
        }
    }

    /**
     * switchingCamera stays set until onSwitchFinished. On special devices the OES texture and
     * SurfaceTexture are recreated, which needs the GL thread, so switchCamera queues this call
     * there. API types 1 and 6 need an explicit startPreview.
     */
    private void switchCameraApi(Runnable completionRunnable) {
        // The switching flag is raised before switchCameraMode and cleared in onSwitchFinished, so
        // it spans the whole switch.
        CameraHelper.getInstance().setSwitchingCamera(true);
        CameraHelper.getInstance().switchCameraMode(ServiceLocator.getInstance(CameraSettings.class).getWindowRotation(), cameraFacing, previewRatio, cameraIndex, () -> onSwitchFinished(completionRunnable));
        if (CameraCompatManager.isSpecialDevice()) {
            createSurfaceTexture(surfaceWidth, surfaceHeight);
        } else {
            // On other devices the existing SurfaceTexture is handed back with the current surface
            // size.
            CameraHelper.getInstance().setSurfaceTexture(surfaceTexture, surfaceWidth, surfaceHeight);
        }
        if (CameraHelper.getInstance().getApiType() == 1 || CameraHelper.getInstance().getApiType() == 6) {
            CameraHelper.getInstance().startPreview();
        }
        ServiceLocator.getInstance(CameraSettings.class).setCameraId(cameraFacing);

    }

    private void onSwitchFinished(Runnable completionRunnable) {
        // Wide angle is applied again after every switch, because the new camera session starts
        // without it.
        CameraHelper.getInstance().enableWideAngle(wideAngleEnabled);
        CameraHelper.getInstance().setSwitchingCamera(false);
        if (completionRunnable != null) {
            completionRunnable.run();
        }
    }

    public void switchCamera(Runnable completionRunnable) {

        // Without a SurfaceTexture there is nothing to switch onto, so the completion runs at once
        // and the facing is left unchanged.
        if (surfaceTexture == null) {
            Logger.INSTANCE.logFatal(TAG, "switchCamera: mSurfaceTexture is null");
            if (completionRunnable != null) {
                completionRunnable.run();
            }
            return;
        }

        // Toggled before the switch so switchCameraApi opens the new facing.
        cameraFacing = cameraFacing == 0 ? 1 : 0;
        ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("switchCamera: " + cameraFacing);
        Logger.INSTANCE.logDebug(TAG, "switchCamera: " + cameraFacing);

        if (CameraCompatManager.isSpecialDevice()) {
            queueEvent(() -> switchCameraOnGlThread(completionRunnable));
        } else {
            switchCameraApi(completionRunnable);
        }

        // The hardware recorder is paused during the switch and resumed 1000 ms later through
        // postDelayed on the view's thread.
        if (recording && hardwareRecorder != null && hardwareRecorder.isRecording()) {
            hardwareRecorder.pause();
            postDelayed(this::resumeRecorder, 1000);
        }

    }

    private void switchCameraOnGlThread(Runnable completionRunnable) {
        switchCameraApi(completionRunnable);
    }

    private void resumeRecorder() {
        // Resumes only if recording is still set; a stopVideoRecord inside the delay prevents it.
        if (recording) {
            hardwareRecorder.resume();
        }
    }


    /**
     * Must run on the GL thread, because the OES texture is created in the current context.
     * outputTexture is reset so a stale id is not drawn, and the old pair is released before the
     * new texture and SurfaceTexture are handed to CameraHelper.
     */
    private void createSurfaceTexture(int w, int h) {
        outputTexture = -1;
        releaseTexture(cameraTexture, surfaceTexture);
        cameraTexture = GlUtil.createExternalOesTexture();
        surfaceTexture = new SurfaceTexture(cameraTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        CameraHelper.getInstance().setSurfaceTexture(surfaceTexture, w, h);
    }


    private boolean initSurfaceTexture(int w, int h) {
        Logger.INSTANCE.logInfo(TAG, "initSurfaceTexture isPreviewRatioChanged: " + previewRatioChanged);

        // Without camera permission, the listener gets false, code -2010 is reported, and false is
        // returned; no camera call is made.
        if (ActivityCompat.checkSelfPermission(AppContext.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Logger.INSTANCE.logFatal(TAG, "initSurfaceTexture, no permission and return ... ");
            if (cameraStateListener != null) {
                cameraStateListener.onPermissionChecked(false);
            }
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2010, "");
            return false;
        }
        if (cameraStateListener != null) {
            cameraStateListener.onPermissionChecked(true);
        }


        // After a ratio change with an open API, the camera is restarted in place and fed a new
        // surface texture. Otherwise CameraHelper opens the API first and calls startCameraPreview
        // when ready.
        if (previewRatioChanged && CameraHelper.getInstance().getApi() != null) {
            CameraHelper.getInstance().switchCameraMode(ServiceLocator.getInstance(CameraSettings.class).getWindowRotation(), cameraFacing, previewRatio, cameraIndex, this::applyWideAngleOnSwitch);

            previewRatioChanged = false;
            createSurfaceTexture(w, h);
            if (CameraHelper.getInstance().getApiType() == 1 || CameraHelper.getInstance().getApiType() == 6) {
                CameraHelper.getInstance().startPreview();
            }
        } else {
            // Registering this view as listener is what delivers the preview and picture sizes
            // used for rendering.
            CameraHelper.getInstance().setCameraListener(this);
            CameraHelper.getInstance().runWithApi(ServiceLocator.getInstance(CameraSettings.class).getCameraOrientation(),
                    () -> startCameraPreview(w, h));
        }

        // Notified on both paths, even though the first-open path may create its texture later,
        // inside the runWithApi callback.
        if (shootStateListener != null) {
            shootStateListener.onSurfaceTextureReady();
        }
        return true;
    }

    private void applyWideAngleOnSwitch() {
        CameraHelper.getInstance().enableWideAngle(wideAngleEnabled);
    }

    private void startCameraPreview(int w, int h) {
        // The surface texture is created before initCamera so the camera has a target when it
        // starts.
        CameraHelper.getInstance().registerCameraAvailability();
        CameraHelper.getInstance().setCameraType(cameraFacing);
        createSurfaceTexture(w, h);

        CameraHelper.getInstance().initCamera(ServiceLocator.getInstance(CameraSettings.class).getWindowRotation(), previewRatio, this::applyWideAngleOnStart);
        if (CameraHelper.getInstance().getApiType() == 1 || CameraHelper.getInstance().getApiType() == 6) {
            CameraHelper.getInstance().startPreview();
        }
    }

    private void applyWideAngleOnStart() {
        CameraHelper.getInstance().enableWideAngle(wideAngleEnabled);
    }

    public void setBlurListener(PreviewBlurrer.BlurListener listener) {
        frameProcessor.setListener(listener);
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
        Logger.INSTANCE.logInfo(TAG, "onPreviewSizeSelected w: " + width + " h: " + height);
        // No render is requested; the next frame picks up the new size.
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void onPictureSizeChanged(int width, int height) {
        Logger.INSTANCE.logInfo(TAG, "onPictureSizeSelected w: " + width + " h: " + height);

        pictureWidth = width;
        pictureHeight = height;

        // Uses the current previewRatio, so a later ratio change does not reapply it here.
        ServiceLocator.getInstance(ResourceConfigService.class).applyFilter(pictureWidth, pictureHeight, previewRatio);
    }

    @Override
    public void onCaptureStart() {
        if (cameraStateListener != null) {
            cameraStateListener.onCaptureStart();
        }
    }

    @Override
    public void onFocusModeContinue() {
        if (cameraStateListener != null) {
            cameraStateListener.onFocusModeContinue();
        }
    }


    public void addFrameProcessor(DetectionCallback detectionCallback) {
        // The key is the string form of getState(). removeFrameProcessor drops whichever callback
        // is stored under that key, not necessarily the one passed in.
        frameProcessors.put("" + detectionCallback.getState(), detectionCallback);
    }

    public void removeFrameProcessor(DetectionCallback detectionCallback) {
        frameProcessors.remove("" + detectionCallback.getState());
    }


}
