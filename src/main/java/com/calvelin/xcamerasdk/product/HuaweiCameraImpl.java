/*
 * Drives a camera through the CameraKit Mode API: openCamera asks CameraKit to create a mode,
 * onCreated picks preview and capture sizes and wires the surface and callbacks in configureMode,
 * and onConfigured starts the preview, whose ready state reaches onPreviewReady through
 * stateCallback.onPreview. A one-permit semaphore, cameraLock, brackets each asynchronous step: it
 * is taken before createMode, takePicture and release, and given back by the matching callback, a
 * failure path or the photo timeout. Captured JPEG bytes arrive in dataCallback, which sets crop
 * fields for the requested aspect ratio and hands the frame to the listener from
 * setPictureCallback. Zoom, focus and flash setters act on the current mode and return early while
 * it is null. Configure failures and fatal errors reopen the camera after 30 ms, up to three
 * times. setSurfaceTexture must come before initCamera, since configureMode reads the texture.
 */
package com.calvelin.xcamerasdk.product;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.huawei.camera.camerakit.ActionDataCallback;
import com.huawei.camera.camerakit.ActionStateCallback;
import com.huawei.camera.camerakit.CameraKit;
import com.huawei.camera.camerakit.Mode;
import com.huawei.camera.camerakit.ModeCharacteristics;
import com.huawei.camera.camerakit.ModeConfig;
import com.huawei.camera.camerakit.ModeStateCallback;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.MediaSdkManager;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.product.preview.PreviewTransform;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * HUAWEI 相机实现
 */
public class HuaweiCameraImpl extends BaseCamera implements CameraApi {
    /**
     * Set in onCreated; configureMode reads the supported preview and capture sizes from it.
     */
    private ModeCharacteristics modeCharacteristics;
    // 重试次数
    private static int modeRetryCount = 0;
    /**
     * Both counters are static, so every instance shares them; modeRetryCount bounds the reopen
     * attempts made from onConfigureFailed and onFatalError.
     */
    private static int pictureRetryCount = 0;

    /**
     * Null until onCreated and again after releaseCameraInner; most public methods return early or
     * do nothing while it is null.
     */
    private Mode mode;
    private ModeConfig.Builder modeConfigBuilder;
    private CameraKit cameraKit;

    /**
     * Passed unchanged as the mode type to createMode.
     */
    private int cameraMode = 1;
    /**
     * Kept at 0 or 1 by setCameraFacing; 1 means front camera, and the value is sent to createMode
     * as the camera id string.
     */
    private int cameraFacing = 0;

    /**
     * Requested height/width ratio, 0 until initCamera; size selection compares it exactly against
     * 0.75f and 0.5625f, and dataCallback crops captures to it.
     */
    private float aspectRatio = 0.0f;
    //相机锁
    private Semaphore cameraLock = new Semaphore(1);

    // 预览分辨率 拍照分辨率
    private Size previewSize, captureSize;
    // 图层
    private SurfaceTexture surfaceTexture;
    /**
     * Wraps surfaceTexture; each configureMode releases the previous one before creating a new
     * wrapper.
     */
    private Surface previewSurface;
    /**
     * Records the last focus mode sent to setFocus: 1 after a device move, 2 for a fixed tap
     * focus, 3 for a non-fixed tap focus.
     */
    private int focusMode = 0;
    private com.calvelin.xcamerasdk.callback.StateListener stateListener;
    /**
     * Maps tap coordinates for focus; configureMode sets it up with the preview size, a fixed 90
     * degree rotation and the facing.
     */
    private PreviewTransform mPreviewTransform = new PreviewTransform();

    public HuaweiCameraImpl(CameraHelper helper) {
        super("CameraHWImpl",helper);
    }

    /**
     * mode 准备就绪的回调
     */
    private final ModeStateCallback modeStateCallback = new ModeStateCallback() {
        @Override
        public void onCreated(Mode mode) {
            Logger.INSTANCE.logInfo(TAG, "ModeStateCallback onCreated ... ");
            // Runs on backgroundHandler once createMode succeeds. The shared retry counter is
            // reset only when configure succeeds, in onConfigured.
            HuaweiCameraImpl.this.mode = mode;
            // Both are fetched before configureMode because it reads the supported sizes from the
            // characteristics and adds outputs to the builder.
            modeCharacteristics = HuaweiCameraImpl.this.mode.getModeCharacteristics();
            modeConfigBuilder = HuaweiCameraImpl.this.mode.getModeConfigBuilder();
            configureMode();
        }

        @Override
        public void onCreateFailed(String errorMode, int extraModeErrorId, int errorCode) {
            // Returns the permit openCamera took; unlike configure failures, this path reports the
            // error and does not retry.
            Logger.INSTANCE.logFatal(TAG, "ModeStateCallback onCreateFailed: " + errorCode);
            CameraStatsReporter.getInstance().onCameraInitResult(false,
                    -2501, "ModeStateCallback onCreateFailed: " + errorCode);
            cameraLock.release();
        }

        @Override
        public void onConfigured(Mode mode) {
            Logger.INSTANCE.logInfo(TAG, "ModeStateCallback onConfigured ... ");
            modeRetryCount = 0;
            try {
                if (null != HuaweiCameraImpl.this.mode) {
                    // The field is checked because releaseCameraInner may have cleared it; the
                    // permit is returned on both paths so later openCamera, takePicture or release
                    // calls do not sit out their timeouts.
                    HuaweiCameraImpl.this.mode.startPreview();
                }
                cameraLock.release();
            } catch (Exception e) {
                cameraLock.release();
                CameraStatsReporter.getInstance().onCameraInitResult(false,
                        -2510, "exception info = " + Log.getStackTraceString(e));
                Logger.INSTANCE.logFatal(TAG, "mMode.startPreview() error:" + e.getLocalizedMessage());
            }
        }

        @Override
        public void onConfigureFailed(Mode mode, int errorCode) {
            Logger.INSTANCE.logFatal(TAG, "ModeStateCallback onConfigureFailed: " + errorCode);
            // Released before retrying so the reopened openCamera can take the permit again.
            cameraLock.release();
            // With the counter at 0, 1 or 2 a retry is posted and increments it; the fourth
            // consecutive failure, seen at 3, is reported and applyFocusMode is called with false
            // instead.
            if (modeRetryCount >= 3) {
                CameraStatsReporter.getInstance().onCameraInitResult(false,
                        -2501, "hw errorCode = " + errorCode);
                applyFocusMode(getApiType(),false);
            } else if (null != getMessageHandler()) {//重试
                // Without a message handler no retry is scheduled and nothing is reported.
                getMessageHandler().postDelayed(this::retryConfigure,30);
            }
        }

        private void retryConfigure(){
            modeRetryCount++;
            // Goes back through createMode, so a new onCreated runs configureMode again with
            // freshly chosen sizes.
            openCamera();//重新 openCamera
        }

        @Override
        public void onFatalError(Mode mode, int errorCode) {
            Logger.INSTANCE.logFatal(TAG, "ModeStateCallback onFatalError: " + errorCode);
            cameraLock.release();
            // Same three-retry scheme as onConfigureFailed, but the final failure reports -2503
            // and does not call applyFocusMode.
            if (modeRetryCount >= 3) {
                CameraStatsReporter.getInstance().onCameraInitResult(false,
                    -2503, "hw errorCode = " + errorCode);
            } else if (null != getMessageHandler()) {//重试
                getMessageHandler().postDelayed(this::retryFatal,30);
            }
        }

        private void retryFatal(){
            modeRetryCount++;
            openCamera();//重新 openCamera
        }

        @Override
        public void onReleased(Mode mode) {
            Logger.INSTANCE.logInfo(TAG, "ModeStateCallback onReleased ... ");
            // Returns the permit releaseCameraInner took before calling mode.release.
            cameraLock.release();
        }
    };

    private void configureMode() {
        List<Size> mSizes = null;
        List<Size> mPictureSizes = null;
        try {
            mSizes = modeCharacteristics.getSupportedPreviewSizes(SurfaceTexture.class);
            mPictureSizes = modeCharacteristics.getSupportedCaptureSizes(ImageFormat.JPEG);
        } catch (Exception ignored) {
        }

        try {
            // Empty lists are accepted: selectBestSize then returns its default target size, e.g.
            // 2336x1080 for preview when the ratio is not 0.75.
            if (null == mSizes) {
                mSizes = new ArrayList<>();
            }
            if (null == mPictureSizes) {
                mPictureSizes = new ArrayList<>();
            }
            Logger.INSTANCE.logDebug(TAG, "configMode begin: captureSizes = " + mPictureSizes.size() + "; previewSizes=" + mSizes.size());
            previewSize = chooseBestSize(mSizes, aspectRatio);
            captureSize = chooseCaptureSize(mPictureSizes, aspectRatio);
            // Listeners are told the chosen sizes before configure is requested, so they know them
            // before the preview starts.
            CameraHelper.getInstance().notifyPictureSizeChanged(captureSize.getWidth(), captureSize.getHeight());
            CameraHelper.getInstance().notifyPreviewSizeChanged(previewSize.getWidth(),previewSize.getHeight());
            mPreviewTransform.configureDefault(TAG, previewSize, 90, isFrontCamera());
            // Create a preview image consumer and add its surface to the capture request.
            if (this.surfaceTexture == null) {
                // With no texture, neither the preview surface nor the JPEG capture output is
                // added, but configure still runs below.
                ServiceLocator.getInstance(CVEventListener.class).onMessage(-2509,"Surface is null");
                Logger.INSTANCE.logFatal(TAG, "startPreview Surface is null");
            } else {
                surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                if (previewSurface != null) {
                    previewSurface.release();
                }
                previewSurface = new Surface(this.surfaceTexture);
                modeConfigBuilder.addPreviewSurface(previewSurface)
                        .addCaptureImage(captureSize, ImageFormat.JPEG);
            }
            // Both callbacks run on backgroundHandler: dataCallback receives the captured images,
            // stateCallback the preview, take-picture and focus states.
            modeConfigBuilder.setDataCallback(dataCallback, backgroundHandler);
            modeConfigBuilder.setStateCallback(stateCallback, backgroundHandler);
            // The outcome arrives in onConfigured or onConfigureFailed; exceptions from the steps
            // above are only logged.
            mode.configure();
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "startPreview SurfaceTexture error:" + e.getLocalizedMessage());
        }
    }

    /**
     * @param cameraMode 相机的类型 前/后
     */
    public void setCameraFacing(int cameraMode) {
        // Also marks the start of camera initialization for the stats reporter; any value other
        // than 0 or 1, such as 2, becomes 0.
        CameraStatsReporter.getInstance().startCameraInit();
        this.cameraFacing = cameraMode;
        if (cameraMode != 1 && cameraMode != 0) {
            this.cameraFacing = 0;
        }
    }

    /**
     * 创建相机配置
     *
     * @param cameraMode 相机的模式
     */
    @Override
    public void setCameraType(int cameraMode) {
        Logger.INSTANCE.logInfo(TAG, "createCamera ... ");
        setCameraFacing(cameraMode);
        // Only releases the current mode. Reopening happens later through initCamera or
        // switchCameraMode.
        releaseCameraInner(null);
    }

    @Override
    public int getCameraId() {
        // Returns the facing value, 0 or 1, not a CameraKit camera id string.
        return cameraFacing;
    }

    /**
     * 数据回调
     */
    private final ActionDataCallback dataCallback = new ActionDataCallback() {
        @Override
        public void onImageAvailable(Mode mode, int take, Image image) {
            // paused is set by the photo timeout, so an image arriving after it has already been
            // reported is dropped here.
            if (paused) {
                Logger.INSTANCE.logDebug(TAG, "timeOutWhenTakePic");
                return;
            }
            // Tells the pending timeout consumer that the picture arrived, so it will not report
            // -2512.
            previewing = true;
            try {
                pictureRetryCount = 0;
                Image.Plane[] planes = image.getPlanes();
                // The whole first-plane buffer is copied into a new byte array for the frame.
                ByteBuffer buffer = planes[0].getBuffer();
                int w = image.getWidth();
                int h = image.getHeight();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                if (null != stateListener) {
                    Logger.INSTANCE.logDebug(TAG, "takePicture capture timeCost: " +
                            ((System.currentTimeMillis() - takePictureStartTime)) + "ms "
                            +  "w " + image.getWidth() + " h " + image.getHeight());
                    ImageFrame frame = new ImageFrame(data, 90);
                    // Example with aspectRatio 0.75 and a 4000x2250 image: rotateRatio is 0.5625,
                    // so the else branch gives newWidth 0.5625/0.75*4000 = 3000, cropX 500 and a
                    // 3000x2250 crop. With aspectRatio 0.5625 and 4000x3000, newHeight is 2250 and
                    // cropY is 375. Differences of 0.015 or less leave the frame uncropped.
                    float rotateRatio = h / (float) w ;
                    if (Math.abs(aspectRatio - rotateRatio) > 0.015f) {
                        if (aspectRatio < rotateRatio) {
                            float newHeight = aspectRatio / rotateRatio * h;
                            frame.cropX = 0;
                            frame.cropY = (int) ((h - newHeight) / 2);
                            frame.cropWidth = w;
                            frame.cropHeight = (int) newHeight;
                        } else {
                            float newWidth = rotateRatio / aspectRatio * w;
                            frame.cropX = (int) ((w - newWidth) / 2);
                            frame.cropY = 0;
                            frame.cropWidth = (int) newWidth;
                            frame.cropHeight = h;
                        }
                        // An identity Matrix is attached only when a crop was set.
                        frame.matrix = new Matrix();
                    }
                    frame.timestamp = image.getTimestamp();
                    // The first argument is true for the front camera.
                    stateListener.onResult(cameraFacing == 1, frame);
                }
            } catch (Exception e) {
                Logger.INSTANCE.logDebug(TAG, "onImageAvailable exception = " + Log.getStackTraceString(e));
                if (null != stateListener) {
                    stateListener.onStateChanged(-2511);
                }
            }
            // Reached after both the success and the exception path, so the image is closed once
            // the bytes are copied or the error reported.
            CameraUtils.runSafely(TAG,image::close);
        }

        @Override
        public void onThumbnailAvailable(Mode mode, int take, Size size, byte[] bytes) {
            // The thumbnail is only used to log elapsed time since takePicture was requested.
            Logger.INSTANCE.logInfo(TAG, "takePicture thumbnail timeCost: " + (System.currentTimeMillis() - takePictureStartTime));
        }
    };

    void openCamera() {
        // Called by initCamera and by the posted retries in modeStateCallback.
        Logger.INSTANCE.logDebug(TAG, "openCamera start retryCount = " + modeRetryCount);
        try {
            cameraKit = CameraKit.getInstance(AppContext.context);
            if (cameraKit == null) {
                CameraStatsReporter.getInstance().onCameraInit(false,-2504);
                return;
            }
            // Waits up to 2 s for a pending release or capture to return the permit; on timeout it
            // only logs and createMode is still called.
            if (!cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                Logger.INSTANCE.logFatal(TAG, "Time out waiting to lock camera opening...");
            }
            cameraKit.createMode(String.valueOf(cameraFacing), cameraMode, modeStateCallback, backgroundHandler);
        } catch (Exception e) {
            // On any exception the permit is returned and the failure reported with -2505.
            cameraLock.release();
            CameraStatsReporter.getInstance().onCameraInitResult(false,
                    -2505, Check.INSTANCE.getSafeException(e));
            Logger.INSTANCE.logFatal(TAG, "open camera fail:" + e.getLocalizedMessage());
        }
    }

    /**
     * 初始化相机
     */
    @Override
    public void initCamera(int rotation, float aspectRatio, Runnable onPreviewReady) {
        // rotation is not read here; the ratio and callback are stored first because configureMode
        // and onPreview read them after createMode completes.
        Logger.INSTANCE.logInfo(TAG, "initCamera ..." + "ratio =  " + aspectRatio);
        this.onPreviewReady = onPreviewReady;
        this.aspectRatio = aspectRatio;
        openCamera();
    }

    @Override
    public void applyCaptureModel(FocusPoint focusPoint) {
        // Tap-to-focus; ignored until a mode exists.
        if (mode == null) {
            Logger.INSTANCE.logVerbose(TAG, "handleFocus mMode is null!");
            return;
        }
        Logger.INSTANCE.logDebug(TAG, "handleFocus begin");
        //定点对焦
        this.config = focusPoint;
        sReady = true;
        this.enabled = focusPoint.isFixed();
        // Zoom is clamped to 1..10 and only above 1.2 are tap points pulled toward the surface
        // center, e.g. width 1080, zoom 2, posX 900 gives (900-540)/2+540 = 720.
        float currentZoom = Check.INSTANCE.checkBorder(getCurrentZoom(), 1f, 10f);
        // posX goes into ty and posY into tx, and convertPoint receives them in that order.
        float ty = focusPoint.posX, tx = focusPoint.posY;
        if (currentZoom > 1.2f) {//如果放大后再点击，需要进行坐标转换
            ty = (ty - surfaceWidth / 2f) / currentZoom + surfaceWidth / 2f;//用缩放和坐标之间的函数关系
            tx = (tx - surfaceHeight / 2f) / currentZoom + surfaceHeight / 2f;
        }
        mPreviewTransform.setSurfaceSize(new Size(surfaceWidth,surfaceHeight),0);
        // The rect is built around the converted point with a 0.15 size factor relative to the
        // surface dimensions.
        Rect focusRect = FocusPoint.toFocusRect(mPreviewTransform.convertPoint(ty,tx),surfaceWidth,surfaceHeight,0.15f);
        Logger.INSTANCE.logDebug(TAG, "handleFocus manual touch focusRect = " + focusRect.toString());
        if (focusPoint.isFixed()) {
            mode.setFocus(2, focusRect);
            focusMode = 2;
        } else {
            mode.setFocus(3, focusRect);
            focusMode = 3;
        }
        // Fixed focus is handed back after 500 ms, non-fixed after 1500 ms, through resetFocus on
        // the inherited handler.
        handler.postDelayed(()-> resetFocus(), focusPoint.isFixed() ? 500 : 1500);
    }

    private void resetFocus() {
        // Hands control back to the base class's applyFocus with this API type and a 1.2 factor.
        this.applyFocus(this.getApiType(), true, 1.2f);
    }

    @Override
    public void adjustZoom(boolean zoomIn, float zoomDelta) {
        // scale is a percentage, 100 meaning 1x; ZoomUtils derives the new value and
        // applyParameters clamps and applies it.
        scale = ZoomUtils.computeValue(scale, zoomDelta);
        applyParameters();
    }

    @Override
    protected void applyParameters() {
        if (mode == null) {
            Logger.INSTANCE.logVerbose(TAG, "updateDeviceScaleInner mMode is null!");
            return;
        }
        try {
            float[] intervals = mode.getModeCharacteristics().getSupportedZoom();
            // Supported zoom is read as a [min, max] pair; with fewer than two values the zoom is
            // left unchanged.
            if (intervals == null || intervals.length < 2) {
                return;
            }
            float min = intervals[0];
            float max = intervals[1];
            float baseZoom = scale / 100f;
            // The lower bound comes from intervals[0]. The upper bound is intervals[1], capped
            // at 10. For example, scale 250 gives setZoom(2.5).
            baseZoom = Check.INSTANCE.checkBorder(baseZoom, min, Math.min(max, 10f));
            // The clamped value is written back so scale cannot drift past the range, e.g. scale
            // 1500 with max 8 becomes 800.
            scale = baseZoom * 100f;
            mode.setZoom(baseZoom);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "updateDeviceScaleInner fail: " + Check.INSTANCE.getSafeException(e));
        }
    }

    public boolean isZoomedIn() {
        // True only when the zoom percentage is below 1x.
        return  scale < 100.0f;
    }

    /*
     *  启用广角 当前缩放级别默认为最小
     */
    @Override
    public void enableWideAngle(boolean wideAngle) {
        if (mode == null) {
            Logger.INSTANCE.logDebug(TAG, "enableWideAngle mMode is null");
            return;
        }
        // isFlashOn here always returns true, so this check never stops the call.
        boolean flashIsOn = isFlashOn();
        if (!flashIsOn) {
            Logger.INSTANCE.logDebug(TAG, "not support wideAngle");
            return;
        }
        Logger.INSTANCE.logDebug(TAG, "enableWideAngle false");
        // Example: a minimum of 0.55 gives scale 55 and setZoom(0.55).
        float[] intervals =mode.getModeCharacteristics().getSupportedZoom();
        float min = intervals[0];
        // wideAngle sets the zoom to the minimum, with min*100 truncated to an int. Otherwise the
        // zoom returns to 1x (scale 100).
        scale = wideAngle ? (int) (min * 100f) : 100.0f;
        mode.setZoom(scale / 100f);
        Logger.INSTANCE.logDebug(TAG, "enableWideAngle: " + wideAngle + ";curAppDefineZoomLevel = " + scale);
    }
    /**
     * 预览是否开启
     *
     * @return null就是没有开启预览
     */
    @Override
    public boolean isPreviewRunning() {
        return mode == null;
    }
    /**
     * 一次原图的回调
     */
    @Override
    public void setPictureCallback(com.calvelin.xcamerasdk.callback.StateListener callback, int flashMode) {
        // Without a mode the callback gets -2504 at once and no picture is requested.
        if (null == mode) {
            Logger.INSTANCE.logFatal(TAG, "takePicture camera mMode null....");
            callback.onStateChanged(-2504);
            return;
        }
        applyFocusMode(getApiType(), true);
        // Both flags are reset per request: paused blocks image delivery once the timeout fires,
        // previewing marks that an image arrived.
        paused = false;
        previewing = false;
        // Cancels any earlier timer so it cannot fire for this new request.
        CameraUtils.runSafely(TAG, ()-> disposeTimeout());
        takePictureStartTime = System.currentTimeMillis();
        stateListener = callback;
        //启动超时
        if(MediaSdkManager.getInstance().getSettings().getCameraHwTakePicTimeoutSwitcher() == 1) {
            try {
                subscription = Observable.timer(6000, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                onTimeout(tick);
                            }

                            public void onTimeout(Long tick) throws Exception {
                                if (HuaweiCameraImpl.this.previewing) {
                                    Logger.INSTANCE.logDebug(TAG, "finish takePic before timeout");
                                } else {
                                    HuaweiCameraImpl.this.paused = true;
                                    cameraLock.release();
                                    callback.onStateChanged(-2512);
                                }
                            }
                        });
            } catch (Exception ignored) {
            }
        }
        Logger.INSTANCE.logDebug(TAG, "takePicture begin ....");
        // The permit is held until onTakePicture reports state 5 or an error, the timeout fires,
        // or takePicture throws.
        synchronized (lock) {
            try {
                Logger.INSTANCE.logDebug(TAG, "takePicture request begin ... ");
                if (!cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS))
                    Logger.INSTANCE.logFatal(TAG, "takePicture tryAcquire timeout ...");
                mode.takePicture();
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "takePicture fail: " + e.getLocalizedMessage());
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2508,
                        Log.getStackTraceString(e));
                // On exception the listener gets -2508 and the permit is returned here, since no
                // state callback will follow.
                stateListener.onStateChanged(-2508);
                cameraLock.release();
            }
        }
    }


    private void disposeTimeout() {
        // Skips a subscription that was never created or is already disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private final ActionStateCallback stateCallback = new ActionStateCallback() {

        @Override
        public void onTakePicture(Mode mode, int state, TakePictureResult result) {
            super.onTakePicture(mode, state, result);
            Logger.INSTANCE.logDebug(TAG, "onTakePicture state: " + state + "; time = " + System.currentTimeMillis());
            // States -1 to -4 report -2507 and state 5 returns the permit; both are skipped once
            // paused, because the timeout has already released and reported.
            switch (state) {
                case -4:
                case -3:
                case -2:
                case -1:
                    if (!paused) {//如果点了超时，由timeout时间回调info
                        Logger.INSTANCE.logFatal(TAG, "takePicture error: " + state);
                        cameraLock.release();
                        stateListener.onStateChanged(-2507);
                    }
                    break;
                case 5:
                    if(!paused) {
                        cameraLock.release();
                    }
                    break;

            }
        }

        @Override
        public void onPreview(Mode mode, int state, PreviewResult result) {
            super.onPreview(mode, state, result);
            Log.i(TAG,"preview result state = " + state);
            switch (state){
                // Only state 1 runs onPreviewReady, announces capture start and records a
                // successful init; other states are just logged.
                case 1:
                    if (HuaweiCameraImpl.this.onPreviewReady != null)
                        HuaweiCameraImpl.this.onPreviewReady.run();
                    CameraHelper.getInstance().notifyCaptureStart();
                    CameraStatsReporter.getInstance().onCameraInit(true,0);
                    break;
            }
        }

        @Override
        public void onFocus(Mode mode, int state, FocusResult result) {
            Log.i(TAG,"onFocus result state = " + state);
        }
    };

    @Override
    public boolean isFlashOn() {
        // Constant true, which also lets enableWideAngle proceed whenever a mode exists.
        return true;
    }

    /**
     * Set by initCamera and run from stateCallback.onPreview.
     */
    private Runnable onPreviewReady = null;
    @Override
    public void startPreview() {
        //为了统一，此处不自己启动预览，由onConfigured回调启动预览，然后触发onPreviewReady
    }

    /**
     * Set per picture request and used only to log capture and thumbnail durations.
     */
    private long takePictureStartTime = 0;

    /**
     * 获取hw相机的支持的最大缩放倍率
     *
     * @return 获取最大的放大倍率
     */
    @Override
    public float getZoomBase() {
        // Returns the upper zoom bound, cached in the inherited focusTime field; once it is above
        // 1 later calls reuse it, e.g. [1, 8] returns 8. Without a mode or on failure it returns
        // 10.
        if (mode == null) {
            return 10.0f;
        }
        if (focusTime > 1f) return focusTime;
        try {
            float[] intervals = mode.getModeCharacteristics().getSupportedZoom();
            return focusTime = intervals[1];
        } catch (Exception ignored) {
        }
        return 10.0f;
    }
    /**
     * 获取当前相机支持的最小倍率
     *
     * @return 当前的最小倍率，正常是1
     */
    @Override
    public  float getMaxZoom() {
        // Returns the lower bound of the supported zoom range, or 1 without a mode or on failure.
        if (mode == null) {
            return 1.0f;
        }
        try {
            float[] intervals = mode.getModeCharacteristics().getSupportedZoom();
            return intervals[0];
        } catch (Exception ignored) {
        }
        return 1.0f;
    }

    @Override
    public  void stopPreview() {
        // Releases the mode; preview restarts only through a new initCamera or switchCameraMode.
        releaseCameraInner(null);
    }

    void releaseCameraInner(Runnable releaseOverRunnable) {

        // With no mode this only logs and still runs releaseOverRunnable, so
        // switchCameraMode still reopens.
        if (mode == null) {
            Logger.INSTANCE.logInfo(TAG, "releaseCamera mMode is null ...");
        } else {
            Logger.INSTANCE.logInfo(TAG, "releaseCamera begin ...");
            try {
                // Waits up to 2.5 s so release does not overlap a pending create, configure or
                // capture; onReleased returns the permit. On timeout it only logs and releases
                // anyway.
                if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS))
                    Logger.INSTANCE.logFatal(TAG, "releaseCamera tryAcquire timeout ...");
                mode.release();
                mode = null;
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "release camera fail: " + e.getLocalizedMessage());
                // If release throws, the permit is returned here because onReleased will not run.
                cameraLock.release();
            }
        }
        if (releaseOverRunnable != null) releaseOverRunnable.run();
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture, int width, int height) {
        // Only stored; the texture takes effect at the next configureMode, and width and height
        // feed tap-focus mapping.
        this.surfaceTexture = texture;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }



    @Override
    public void switchCameraMode(int rotation, int cameraType, float ar, Runnable onPreviewReady) {
        // The reopen runs as soon as mode.release returns; openCamera then waits up to 2 s for
        // onReleased to return the permit before creating the new mode.
        releaseCameraInner(()-> initCameraInner(cameraType, rotation, ar, onPreviewReady));
    }

    private void initCameraInner(int type, int rotation, float ar, Runnable onPreviewReady) {
        // Facing is set before initCamera so createMode receives the new camera id.
        setCameraFacing(type);//切换前后置
        initCamera(rotation, ar, onPreviewReady);
    }

    private static final String TAG = "CameraHWImpl";

    @Override
    public  void setFlashStatus(int flashType) {
        if (mode == null) {
            Logger.INSTANCE.logFatal(TAG, "enableFlash mMode is null: ");
            return;
        }
        int hwFlashType;
        // Values map as 1 to 2, 3 to 0, and any other value to 1 before being passed to
        // setFlashMode.
        switch (flashType) {
            case 1:
                hwFlashType = 2;
                break;
            case 3:
                hwFlashType = 0;
                break;
            default:
                hwFlashType = 1;
                break;
        }
        setFlashModeLocked(hwFlashType, "enableFlash");
    }

    @Override
    public void enableTorch(boolean enable) {
        if (mode == null) {
            return;
        }
        // true sends flash mode 3 and false sends 1.
        setFlashModeLocked(enable ? 3 : 1, "enableFlashOnDark");
    }

    private void setFlashModeLocked(int flashMode, String logName) {
        boolean acquired = false;
        try {
            try {
                // Waits up to 1 s; on timeout it logs and still sets the flash mode.
                acquired = cameraLock.tryAcquire(1000, TimeUnit.MILLISECONDS);
                if (!acquired)
                    Logger.INSTANCE.logFatal(TAG, logName + " tryAcquire timeout ...");
                mode.setFlashMode(flashMode);
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, logName + " fail: " + e.getLocalizedMessage());
            }
        } finally {
            // The finally block releases only when tryAcquire succeeded.
            if (acquired) cameraLock.release();
            Logger.INSTANCE.logInfo(TAG, logName + " end");
        }
    }

    @Override
    public boolean isFrontCamera() {
        return cameraFacing == 1;
    }

    /**
     * 切换为CAF
     */
    @Override
    protected void changeToContinuousFocus() {
        // Posts the switch to the inherited handler; with no handler nothing happens.
        if (handler != null) {
            handler.post(()-> this.handleDeviceMove());
        }
    }

    private void handleDeviceMove(){
        // sReady is set by applyCaptureModel and cleared here, so repeated move events switch
        // focus once per tap focus.
        if (sReady) {
            try {
                sReady = false;//停止状态检测
                applyFocusMode(getApiType(), true);
                Logger.INSTANCE.logDebug(TAG,"Device move detected and change to continuous focus mode");
                // Mode 1 with the default rect; a null mode or any failure is swallowed.
                mode.setFocus(1, FocusPoint.getDefaultFocusRect());
                focusMode = 1;
                // enabled mirrors the last tap's isFixed value, so the continue notice is sent
                // only after a non-fixed tap.
                if (!enabled) {
                    CameraHelper.getInstance().notifyFocusModeContinue();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private Size chooseBestSize(List<Size> sizes, float ratio) {
        // Targets 1280x960 for a 0.75 ratio and 2336x1080 for anything else.
        int optimalWidth = ratio == 0.75f ? 1280 : 2336;
        int optimalHeight = ratio == 0.75f ? 960 : 1080;
        return selectBestSize(sizes, optimalWidth, optimalHeight, ratio);
    }

    private Size selectBestSize(List<Size> sizes, int optimalWidth, int optimalHeight, float ratio) {
        List<Size> filteredSizes = new ArrayList<>();
        for (Size size : sizes) {
            float r = ((float) size.getHeight()) / ((float) size.getWidth());
            // A 0.75 request keeps sizes whose height/width is within 0.02 of 0.75; a 0.5625
            // request keeps sizes at or below 0.5625; any other ratio keeps none.
            if (ratio == 0.75f && Math.abs(r - ratio) <= 0.02) {
                filteredSizes.add(size);
            } else if (ratio == 0.5625f && r <= 0.5625f) {
                filteredSizes.add(size);
            }
        }

        // When no size passes the filter, every supported size is considered instead.
        if (filteredSizes.size() == 0) {
            for (Size size : sizes) {
                filteredSizes.add(size);
            }
        }

        Collections.sort(filteredSizes, new CameraUtils.SizeWidthComparator());
        if (filteredSizes.size() == 0) {
            // Only reached when the device reported no sizes at all, so the target size itself is
            // returned.
            return new Size(optimalWidth, optimalHeight);
        }
        int minDiff = Integer.MAX_VALUE;
        List<Size> targetSizes = new ArrayList<>();
        Size targetSize = filteredSizes.get(0);

        for (int i = 0; i < filteredSizes.size(); i++) {
            Size size = filteredSizes.get(i);
            // Tracks the size whose area is closest to the target area; it is used only when no
            // size reaches that area, e.g. target 1280x960 with 1024x768 and 800x600 picks
            // 1024x768.
            int diff = (size.getWidth() * size.getHeight()) - (optimalWidth * optimalHeight);
            if (Math.abs(diff) < minDiff) {
                minDiff = Math.abs(diff);
                targetSize = size;
            }

            if ((size.getWidth() * size.getHeight()) >= (optimalWidth * optimalHeight)) {
                targetSizes.add(size);
            }
        }

        // When one or more sizes reach the target area, the first of them after sorting with
        // SizeWidthComparator wins.
        if (targetSizes.size() > 0) {
            Collections.sort(targetSizes, new CameraUtils.SizeWidthComparator());
            targetSize = targetSizes.get(0);
        }
        Logger.INSTANCE.logDebug(TAG, "最佳分辨率:" + targetSize);
        return targetSize;
    }

    private Size chooseCaptureSize(List<Size> sizes, float ratio) {
        // Targets 2560x1920 for a 0.75 ratio and 2336x1080 for anything else.
        int optimalWidth = ratio == 0.75f ? 2560 : 2336;
        int optimalHeight = ratio == 0.75f ? 1920 : 1080;
        return selectBestSize(sizes, optimalWidth, optimalHeight, ratio);
    }

    @Override
    public String getCameraName() {
        // Diagnostic text; empty without a mode or if building it throws.
        String retString = "";
        try {
            if (null == mode) {
                return retString;
            }
            retString = "api: = 5 supportFlashMode = " + Arrays.toString(mode.getModeCharacteristics().getSupportedFlashMode())
                    + " curZoom = " + getCurrentZoom() + " maxZoom = " + getZoomBase() + " previewSize = " + previewSize.toString()
                    + " pictureSize = " + captureSize.toString();
        } catch (Exception ignored) {
        }
        return retString;
    }

    @Override
    public int getApiType() {
        // The value passed to applyFocusMode and applyFocus, and shown as "api: = 5" in
        // getCameraName.
        return 5;
    }

    @Override
    public CameraApi createSessionConfig() {
        // Returns this instance.
        return this;
    }
}
