/*
 * Drives one device camera through the legacy android.hardware.Camera API: it opens the camera
 * with retries, picks preview and picture sizes, and handles tap focus, zoom, flash, preview and
 * still capture. openCamera runs first, through setCameraType or switchCameraMode. initCamera then
 * sets the parameters, setSurfaceTexture binds the output, and startPreview starts frames.
 * setPictureCallback captures a JPEG and restarts preview. A one-permit semaphore, cameraLock,
 * serializes open, release, preview start, focus-mode setup and capture, and several methods also
 * synchronize on the inherited lock. Delayed work such as retries and focus resets is posted to
 * the inherited handler, and static counters cap open and preview retries at three.
 */
package com.calvelin.xcamerasdk.product;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.callback.StateListener;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.MediaSdkManager;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.product.preview.PreviewTransform;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Reads and writes state it does not declare: handler, lock, facing, surface size, focus flags
 * sReady, enabled and running, zoom values scale and focusTime, and the capture flags paused,
 * previewing and subscription, all taken from BaseCamera.
 */
public class Camera1Impl extends BaseCamera implements CameraApi {
    private static final String TAG = "Camera1Impl";

    // 控制相机操作的信号量，避免并发操作
    private Semaphore cameraLock = new Semaphore(1);
    // 相机实例
    private Camera camera;

    // 预览尺寸
    private Camera.Size previewSize;
    // 拍照尺寸
    private Camera.Size pictureSize;
    // 坐标转换
    private PreviewTransform coordinateMapper = new PreviewTransform();

    /**
     * Holds the last requested flash mode using applyFlashMode's codes: 0 off, 1 on, 2 torch, 3
     * auto. It is stored even when applyFlashMode ignores it, for example on the front camera.
     */
    private int flashMode = 0;
    /**
     * Static, so every instance shares it. It counts startPreview retries and goes back to 0 once
     * a failure has been reported, which happens on the fourth failure in a row (count 3).
     */
    private static int errorRetryCount = 0;
    /**
     * Static counter for openCamera retries, using the same rule as errorRetryCount; the capture
     * error logs also print it.
     */
    private static int openRetryCount = 0;
    /**
     * Set to the normalized id before the open attempt, so getCameraId returns front or back even
     * when opening failed.
     */
    private int openedCameraId = -1;

    // 拍照开始时间
    private long captureStartTime = 0;
    /**
     * Holds the per-open camera info, the shutter-sound flag, the display orientation written by
     * initCamera, and the pendingAction that startPreview hands to settings.postDelayedAction.
     */
    private Camera1Helper settings = new Camera1Helper();

    /**
     * Camera1实现的构造函数
     *
     * @param helper 全局状态管理器
     */
    public Camera1Impl(CameraHelper helper) {
        // 调用父类构造函数
        super("Camera1Impl", helper);
    }

    /**
     * 打开指定的相机
     *
     * @param cameraType 相机ID
     */
    @Override
    public void setCameraType(int cameraType) {
        // Only opens the camera; sizes, orientation and focus are left to a later initCamera call.
        openCamera(cameraType);
    }

    /**
     * Any id other than CAMERA_FACING_FRONT is mapped to back, so passing 5 opens the back camera.
     * On failure the method schedules itself again through retryOpenCamera instead of throwing.
     */
    private void openCamera(int cameraId) {
        // Starts the init measurement that initCamera or startPreview later cancels or reports as
        // a result.
        CameraStatsReporter.getInstance().startCameraInit();
        // 验证相机ID，确保兼容性
        cameraId = (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
                ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;// 默认后置

        // Stored before releaseCamera and the open call, so retries and getCameraId both see the
        // normalized id.
        openedCameraId = cameraId;
        // releaseCamera takes and returns cameraLock itself. It must run before the tryAcquire
        // below, or it would wait its full 2 s on the permit held here. It also clears handler,
        // which drops any pending open retry.
        releaseCamera();
        // Each code is assigned just before a step, so the code reported after an exception names
        // the last step started: -2104 around Camera.open, -2106 around getCameraInfo, and -2107
        // when open returns null. After getCameraInfo succeeds it goes back to its starting value.
        int errorCode = -2105;
        String msg = "";
        boolean acquired = false;
        try {
            // When the wait times out, the failure is logged and the open still proceeds without
            // the permit; acquired stays false, so no release follows.
            acquired = cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS);
            if (!acquired) {
                Logger.INSTANCE.logFatal(TAG, "Time out waiting to openCamera ...");
            }
            errorCode = -2104;
            // Camera.open throws if the camera cannot be opened. That lands in the catch below and
            // leads to a retry.
            camera = Camera.open(cameraId);
            if (camera != null) {
                errorCode = -2106;
                Camera.CameraInfo cameraInfo = settings.getCameraInfo(cameraId);
                errorCode = -2105;
                // facing feeds isFrontCamera and the front-camera check in applyFlashMode.
                facing = cameraInfo.facing;

                // Passes canDisableShutterSound to settings, which later gives the resulting
                // shutterSoundEnabled flag to muteAudio and unmuteAudio around captures.
                settings.setShutterSoundEnabled(camera, cameraInfo.canDisableShutterSound);
                Logger.INSTANCE.logDebug(TAG, "openCamera, orient = " + cameraInfo.orientation);
                // The success path releases the permit and returns early, so the retry block below
                // runs only after a failure.
                if (acquired) {
                    cameraLock.release();
                }
                return;
            } else {
                errorCode = -2107;
                // A null camera is turned into an exception so it takes the same logging, release
                // and retry path as a thrown open.
                throw new Exception("camera is empty and cameraId is" + cameraId);
            }
        } catch (Exception e) {
            // Exceptions are logged, not rethrown, and the short message is kept for the failure
            // report.
            Logger.INSTANCE.logFatal(TAG, "openCamera error: " + Check.INSTANCE.getSafeException(e));
            if (acquired) {
                cameraLock.release();
            }
            msg = Check.INSTANCE.getSafeExceptionShortMsg(e);
        }
        // 打开失败时20ms后重试，超过次数后上报失败
        final int retryId = cameraId;
        // Retry trace: a failure with count 0, 1 or 2 posts retryOpenCamera 20 ms later, which
        // raises the count before calling again. A failure with count 3 reports errorCode and msg
        // and resets the count, so four attempts fail before one report. With no handler, nothing
        // is retried or reported.
        if (openRetryCount >= 3) {
            CameraStatsReporter.getInstance()
                    .onCameraInitResult(false, errorCode, msg);
            openRetryCount = 0;
        } else {
            if (handler != null) {
                handler.postDelayed(() -> retryOpenCamera(retryId), 20);
            }
        }
    }


    /**
     * The count is raised before openCamera runs, so its limit check sees how many retries have
     * already happened.
     */
    private void retryOpenCamera(int cameraId) {
        openRetryCount++;
        openCamera(cameraId);
    }

    /**
     * 设置相机的方向和属性
     *
     * @param rotation          设备旋转角度 (如0, 90, 180, 270)
     * @param targetAspectRatio 画面比例 (高/宽，如0.75=4:3, 0.5625=16:9)
     * @param listener          待执行的回调
     */
    @Override
    public void initCamera(int rotation, float targetAspectRatio, Runnable listener) {
        // Stored before the null check, so the action stays set even when setup returns early.
        settings.pendingAction = listener;
        // 检查相机是否已初始化
        if (camera == null) {
            // Without a camera the open has failed, so the init measurement from openCamera is
            // cancelled instead of being reported as a result.
            Logger.INSTANCE.logFatal(TAG, "initCamera, mCamera is null");
            CameraStatsReporter.getInstance().cancelCameraInit();
            return;
        }

        // Steps run in order: focus mode, picture format, preview size, picture size, display
        // orientation, one setParameters call, then size notifications and coordinate-mapper
        // setup.
        try {
            Logger.INSTANCE.logDebug(TAG, "initCamera, rotation = " + rotation + ";ratio = " + targetAspectRatio);
            // 配置自动对焦
            setAutoFocusWithTimeout(camera);
            Camera.Parameters params = null;

            // 设置图片格式为JPEG
            try {
                // params is read after setAutoFocusWithTimeout has already written its focus mode,
                // so the single setParameters below keeps that mode. If getParameters throws,
                // params stays null and setup stops at the next check.
                params = camera.getParameters();
                List<Integer> formatList = params.getSupportedPictureFormats();
                // JPEG is set only when the device lists it; otherwise the current picture format
                // stays.
                if (formatList.contains(ImageFormat.JPEG)) {
                    params.setPictureFormat(ImageFormat.JPEG);
                }
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "set pic format exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }

            if (params == null) {
                Logger.INSTANCE.logFatal(TAG, "set params is null");
                return;
            }

            List<Camera.Size> previewSizes = null;
            List<Camera.Size> pictureSizes = null;
            try {
                previewSizes = params.getSupportedPreviewSizes();

                pictureSizes = params.getSupportedPictureSizes();
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "getSupportedPreviewSizes or getSupportedPictureSizes exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }

            // Empty lists replace null so size selection still runs. selectBestSize then falls
            // back to its target size, while selectLargestRatioSize throws on an empty list and
            // the outer catch reports the failure.
            if (previewSizes == null) {
                previewSizes = new ArrayList<>();
            }
            if (pictureSizes == null) {
                pictureSizes = new ArrayList<>();
            }

            // 选择适合的预览尺寸
            previewSize = selectPreviewSize(previewSizes, targetAspectRatio);
            try {
                // previewSize is never null here: selectBestSize falls back to a new size built
                // from the target. When the device rejects the size, the error is only logged.
                params.setPreviewSize(previewSize.width, previewSize.height);
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "setPreviewSize exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }

            // A device check picks between nearest-target selection and the widest exact-ratio
            // size.
            if (CameraCompatManager.isNotMi5sPlus()) {
                // 选择适合的捕获尺寸
                pictureSize = selectPictureSize(pictureSizes, targetAspectRatio);
            } else {
                // 选择该比例下宽度最大的拍照尺寸
                pictureSize = selectLargestRatioSize(pictureSizes, targetAspectRatio);
            }

            try {
                // For example, ratio 0.75 on the first branch aims at 2560x1920, and a failing
                // setPictureSize is only logged.
                params.setPictureSize(pictureSize.width, pictureSize.height);
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "setPictureSize exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }

            // The value from getSensorOrientation is kept in settings.displayOrientation. It is used both
            // for setDisplayOrientation and as the rotation stored in each ImageFrame.
            settings.displayOrientation = CameraCompatManager.SensorAudioHelper.getSensorOrientation(isFrontCamera(), rotation);

            // 设置预览显示方向
            CameraUtils.runSafely(TAG, this::applyDisplayOrientation);

            // All format, size and orientation choices go to the camera in this one call; if it
            // throws, the sizes are still announced below.
            try {
                // 应用相机参数设置
                camera.setParameters(params);
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "init camera mCamera.setParameters exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }

            // 通知各个模块的尺寸变化
            CameraHelper.getInstance().notifyPreviewSizeChanged(previewSize.width, previewSize.height);
            // Both sizes are announced even when setPreviewSize or setPictureSize failed above,
            // since those failures were only logged.
            CameraHelper.getInstance().notifyPictureSizeChanged(pictureSize.width, pictureSize.height);
            // 方便直接给其他模块使用。
            coordinateMapper.configureDefault(TAG,
                    new Size(previewSize.width, previewSize.height), settings.displayOrientation, isFrontCamera());

        } catch (Exception e) {
            // Anything not caught by the inner blocks, such as a failure inside size selection,
            // ends init with a failed result using code -2003.
            Logger.INSTANCE.logFatal(TAG, "setupCamera error: " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            CameraStatsReporter.getInstance()
                    .onCameraInitResult(false, -2003, Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
    }

    /**
     * 设置相机预览方向 (根据设备旋转角度调整)
     */
    private void applyDisplayOrientation() {
        // Uses the orientation initCamera just stored in settings; it is called through
        // CameraUtils.runSafely, so a failure here does not stop parameter setup.
        camera.setDisplayOrientation(settings.displayOrientation);
    }

    /**
     * openCamera calls releaseCamera as well, so the explicit release only puts it first under
     * lock. Holding lock across release, open and init keeps the whole switch apart from
     * startPreview, stopPreview and takePictureWithTimeout, which lock on the same object.
     */
    @Override
    public void switchCameraMode(int rotation, int cameraId, float targetAspectRatio, Runnable listener) {
        Logger.INSTANCE.logDebug(TAG, "switchCamera, rotation = " + rotation + ";cameraIndex = " + cameraId);

        // 加锁
        synchronized (lock) {
            // 释放当前相机资源
            releaseCamera();
            // 打开指定ID的相机

            openCamera(cameraId);
            // 使用新配置初始化相机
            initCamera(rotation,targetAspectRatio,listener);
        }
    }

    /**
     * 设置闪光灯模式
     */
    @Override
    public void setFlashStatus(int mode) {
        // The mode is stored before it is applied, so flashMode changes even when applyFlashMode
        // returns early for the front camera or a null camera.
        flashMode = mode;
        applyFlashMode(flashMode);
    }

    /**
     * 开关手电筒模式
     */
    @Override
    public void enableTorch(boolean enable) {
        // Turning the torch off picks mode 1 (FLASH_MODE_ON), not mode 0 (off).
        flashMode = enable ? 2 : 1;
        applyFlashMode(enable ? 2 : 1);
    }

    /**
     * Tap-to-focus: it maps the touch point into camera coordinates, sets focus and metering
     * areas, runs one autofocus scan, and lets onAutoFocusResult schedule the return to continuous
     * focus.
     */
    @Override
    public void applyCaptureModel(FocusPoint focusPointState) {
        // 处理自动对焦请求
        try {
            Logger.INSTANCE.logDebug(TAG, "handleFocus begin ");
            // Cameras without autofocus support return before anything changes.
            if (!settings.supportsAutoFocus(camera)) {
                return;
            }

            // 取消当前对焦操作
            try {
                camera.cancelAutoFocus();
            } catch (Exception ignored) {
            }
            // Clears every pending handler task, including earlier focus resets and pending open
            // or preview retries, so an older reset cannot undo this tap.
            handler.removeCallbacksAndMessages(null);
            // sReady marks that a manual focus area is active, which lets cancelFocusIfNeeded undo
            // it later.
            sReady = true;
            // 获取当前缩放级别
            float zoomLevel = Check.INSTANCE.checkBorder(getCurrentZoom(), 1.0f, 10.0f);

            // 调整焦点坐标
            float adjustedX = focusPointState.posX;
            float adjustedY = focusPointState.posY;
            // Undoes the digital zoom around the surface centre by mapping p to centre + (p -
            // centre) / zoom. With width 1000, posX 900 and zoom 2, x becomes (900 - 500) / 2 +
            // 500 = 700. Zoom levels up to 1.2 leave the point as it is.
            if (zoomLevel > 1.2f) {
                adjustedX = (adjustedX - surfaceWidth / 2.0f) / zoomLevel + surfaceWidth / 2.0f;
                adjustedY = (adjustedY - surfaceHeight / 2.0f) / zoomLevel + surfaceHeight / 2.0f;
            }

            // 使用PreviewTransform进行坐标转换
            coordinateMapper.setSurfaceSize(new Size(surfaceWidth, surfaceHeight), 0);
            // The mapper was configured in initCamera with preview size, orientation and facing;
            // here only the surface size is refreshed, with rotation 0.
            PointF point = coordinateMapper.convertPoint(adjustedX, adjustedY);

            Logger.INSTANCE.logDebug(TAG, "point = " + point.toString());

            // 特殊处理锁定状态
            if (focusPointState.isFixed() && point.y == 0.5f) {
                // In fixed mode, a mapped point exactly at y = 0.5 has its x forced to 0.382
                // before the rectangles are built.
                point.x = 0.382f;
            }

            // 构建对焦区域和测光区域
            Rect focusArea = FocusPoint.toFocusRect(
                    point,
                    surfaceWidth,
                    surfaceHeight,
                    0.15f
            );

            // Built from the same point as focusArea but with factor 0.25 instead of 0.15.
            Rect meteringArea = FocusPoint.toFocusRect(
                    point,
                    surfaceWidth,
                    surfaceHeight,
                    0.25f
            );
            Logger.INSTANCE.logDebug(TAG, "focusRect = " + focusArea.toString());

            // 配置相机参数
            Camera.Parameters params = camera.getParameters();
            // Auto mode is set so autoFocus below runs one scan over the given areas;
            // resetFocusAreas later puts continuous focus back.
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            // 获取设备支持的最大对焦/测光区域数
            int maxFocusAreas = params.getMaxNumFocusAreas();
            int maxMeteringAreas = params.getMaxNumMeteringAreas();

            // 检查是否锁定焦点
            enabled = focusPointState.isFixed();

            // 设置对焦区域
            if (maxFocusAreas > 0) {
                // A single area with weight 1000, the top of the weight range for Camera.Area.
                List<Camera.Area> focusAreas = Collections.singletonList(
                        new Camera.Area(focusArea, 1000)
                );
                params.setFocusAreas(focusAreas);
            }

            // 设置测光区域 (除非锁定焦点)
            if (maxMeteringAreas > 0 && !focusPointState.isFixed()) {
                // Metering areas are skipped in fixed mode, so exposure keeps its current areas.
                List<Camera.Area> meteringAreas = Collections.singletonList(
                        new Camera.Area(meteringArea, 1000)
                );
                params.setMeteringAreas(meteringAreas);
            }

            // 应用参数
            camera.setParameters(params);

            // 启动自动对焦并测量时间
            long startTime = System.currentTimeMillis();
            // startTime is captured so the callback can log how long the scan took.
            camera.autoFocus((success, camera) -> onAutoFocusResult(startTime, focusPointState, success, camera));
        } catch (Exception e) {
            // Any failure is logged only. No reset is scheduled and sReady stays true, so a later
            // changeToContinuousFocus still clears the areas.
            Logger.INSTANCE.logFatal(TAG, "handleFocus error: " + Check.INSTANCE.getSafeException(e));
        }


    }

    /**
     * 自动对焦完成回调
     * 记录对焦耗时和结果，并安排对焦重置
     */
    private void onAutoFocusResult(long startTime, FocusPoint focusPointState, boolean success, Camera camera) {
        // 更新对焦状态
        running = success;

        // 记录对焦操作结果和耗时
        Logger.INSTANCE.logDebug(TAG, "autoFocus isSuccess: " + success + ";focusTimeCost = " + (System.currentTimeMillis() - startTime));

        // 定时重置对焦区域 (锁定模式下更快重置)
        handler.postDelayed(() -> resetFocus(),

                focusPointState.isFixed() ? 500 : 1500);
    }

    /**
     * Posted by onAutoFocusResult 500 ms after a fixed-mode scan or 1500 ms after any other, and
     * passes api type 1 to the inherited applyFocus.
     */
    private void resetFocus() {
        applyFocus(getApiType(), true, 1.2f);
    }

    /**
     * Clearing the areas is posted to the handler so it runs there. Without a handler, the call
     * does nothing.
     */
    @Override
    protected void changeToContinuousFocus() {
        // 在handler线程中执行
        if (handler == null) {
            return;
        }
        handler.post(this::cancelFocusIfNeeded);
    }

    private void cancelFocusIfNeeded() {
        // Acts only while a manual focus is active. resetFocusAreas sets sReady back to false, so
        // repeated calls do nothing further.
        if (sReady) {
            // 重置对焦区域
            resetFocusAreas();

            // 未锁定情况下更新UI状态为连续对焦模式
            if (!enabled) {
                // In fixed mode the areas are cleared but the UI is not told about continuous
                // focus.
                CameraHelper.getInstance().notifyFocusModeContinue();
            }
        }
    }

    /**
     * 重置自动对焦区域
     * 取消当前对焦并恢复到自动/连续对焦模式
     */
    private void resetFocusAreas() {
        // 取消所有正在进行的对焦操作
        try {
            // 标记为非就绪状态
            sReady = false;

            // 应用对焦模式
            applyFocusMode(getApiType(), true);

            // Cancels any scan still running before the areas are cleared; failures are ignored.
            try {
                camera.cancelAutoFocus();
            } catch (Exception ignored) {
            }

            // 获取设备参数
            Camera.Parameters params = camera.getParameters();
            int maxFocusAreas = params.getMaxNumFocusAreas();
            int maxMeteringAreas = params.getMaxNumMeteringAreas();

            // 清除特定对焦区域 (恢复到默认自动区域)
            if (maxFocusAreas > 0) {
                // Passing null lets the camera pick its own focus areas again; this is only done
                // when the device supports areas.
                params.setFocusAreas(null);
            }

            // 清除测光区域
            if (maxMeteringAreas > 0) {
                params.setMeteringAreas(null);
            }

            // Areas are cleared in this call first; setAutoFocusWithTimeout then writes the
            // continuous focus mode in its own parameter update under cameraLock.
            camera.setParameters(params);

            // 恢复连续对焦模式
            setAutoFocusWithTimeout(camera);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "cancel AutoFocus error: " + Check.INSTANCE.getSafeException(e));
        }
    }

    /**
     * scale is recomputed from zoomDelta by ZoomUtils.computeClampedValue and then pushed to the
     * hardware by applyParameters.
     */
    @Override
    public void adjustZoom(boolean zoomIn, float zoomDelta) {
        // 计算新的缩放比例
        scale = ZoomUtils.computeClampedValue(scale, zoomDelta);

        // 应用到相机参数
        applyParameters();
    }

    @Override
    protected void applyParameters() {
        // 获取可用的相机参数
        Camera xCamera = camera;
        // The local copy is checked for null so a closed camera turns the call into a no-op.
        if (xCamera == null) {
            return;
        }

        try {
            // 获取相机参数
            Camera.Parameters xParams = xCamera.getParameters();
            // The ratio is turned into a hardware index using getMaxZoom, clamped to 0..max and
            // then truncated. A computed 12.7 with max 30 becomes 12. Any exception is swallowed.
            if (xParams != null && xParams.isZoomSupported()) {
                // 1. 将比例转换为相机硬件要求的zoom值
                // 2. 使用最大zoom值确保精确比例映射
                float zoomIndex = ZoomUtils.zoomToProgress(scale, xParams.getMaxZoom());

                // 检查计算值是否在有效范围内
                zoomIndex = Check.INSTANCE.checkBorder(zoomIndex, 0, xParams.getMaxZoom());

                xParams.setZoom((int) zoomIndex);

                // 更新camera参数
                camera.setParameters(xParams);
            }
        } catch (Exception ignored) {
            // 忽略异常以避免应用崩溃
        }
    }

    /**
     * focusTime caches the hardware's maximum zoom ratio, so any value above 1 is returned without
     * querying. The value 10 is returned when no camera is open, zoom is unsupported, or the query
     * throws.
     */
    @Override
    public float getZoomBase() {
        // 相机未打开时返回默认值
        if (camera == null) {
            return 10.0f;
        }

        // 如果已有预计算值则直接返回缓存避免重复计算
        if (focusTime > 1) {
            return focusTime;
        }

        try {
            // 1. 获取相机参数
            Camera.Parameters params = camera.getParameters();
            if (params == null || !params.isZoomSupported()) {
                return 10.0f;
            }

            // 2. 获取最大zoom级别和对应的缩放比例
            final int maxZoomLevel = params.getMaxZoom();
            focusTime = ZoomUtils.getZoomRatio(params, maxZoomLevel);
            return focusTime;
        } catch (RuntimeException ignore) {
            // 忽略异常以避免应用崩溃
        }

        return 10.0f;
    }

    @Override
    public void enableWideAngle(boolean wideAngle) {
        // When called with wideAngle false, hardware zoom is reset to index 0. When called with true,
        // nothing happens.
        if (camera == null || wideAngle) return;
        // 重置缩放等级
        try {
            Camera.Parameters params = camera.getParameters();
            if (params == null || !params.isZoomSupported()) {
                return;
            }
            // Index 0 is the lowest zoom step. Only the hardware value is reset; scale is left as
            // it was.
            params.setZoom(0);
            camera.setParameters(params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs an open camera; the null case is reported to both the stats reporter and
     * CVEventListener, and no retry follows.
     */
    @Override
    public void startPreview() {
        // 验证相机对象是否有效
        if (camera == null) {
            Logger.INSTANCE.logFatal(TAG, "startPreview camera is null return");
            CameraStatsReporter.getInstance().cancelCameraInit();
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2102, "camera1 startPreview camera is null");
            return;
        }
        // 加锁，保证操作线程安全
        synchronized (lock) {
            // Holds lock for the whole start, then waits up to 2 s for cameraLock and proceeds
            // even if the wait times out.
            boolean acquired = false;
            try {
                // 尝试获取相机锁，超时处理
                acquired = cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS);
                if (!acquired) {
                    Logger.INSTANCE.logFatal(TAG, "Time out waiting to startPreview ...");
                }
                // 开始预览
                Logger.INSTANCE.logDebug(TAG, "startPreview begin");
                // 取消自动对焦
                CameraUtils.runSafely(TAG, this::cancelAutoFocusCallback);

                camera.startPreview();

                // Gives the handler the pendingAction stored by initCamera, so that action follows
                // preview start.
                settings.postDelayedAction(handler);

                // 上报相机初始化状态
                CameraStatsReporter.getInstance().onCameraInit(true, 0);
                // 释放锁
                if (acquired) {
                    cameraLock.release();
                }
            } catch (Exception e) {
                if (acquired) {
                    cameraLock.release();
                }
                Logger.INSTANCE.logFatal(TAG, "startPreview error: " + Check.INSTANCE.getSafeException(e));
                // 发生错误，重试
                if (errorRetryCount >= 3) {
                    CameraStatsReporter.getInstance().onCameraInitResult(false, -2004, Log.getStackTraceString(e));
                    errorRetryCount = 0;
                } else {
                    if (handler != null) {
                        handler.postDelayed(this::retryStartPreview, 20);
                    }
                }
            }
        }
    }


    /**
     * Throws if camera is null; its caller wraps it in CameraUtils.runSafely.
     */
    private void cancelAutoFocusCallback() {
        // 停止自动对焦
        camera.cancelAutoFocus();
    }

    /**
     * The count goes up before the call, so the limit check in startPreview sees the retries
     * already made.
     */
    private void retryStartPreview() {
        errorRetryCount++;
        startPreview();
    }

    /**
     * Releases the camera entirely, so camera becomes null. A later startPreview then reports a
     * missing camera unless openCamera runs again.
     */
    @Override
    public void stopPreview() {
        // 加锁
        synchronized (lock) {
            // 释放相机就行
            releaseCamera();
        }
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // 验证相机对象是否存在
        if (camera == null) {
            // With no camera the handler is not touched, so pending open retries stay scheduled.
            return;
        }
        // 清除所有待处理的回调和消息
        if (handler != null) {
            // Drops every pending handler task: open and preview retries, focus resets, and
            // anything settings posted.
            handler.removeCallbacksAndMessages(null);
        }
        boolean acquired = false;
        try {
            // 尝试获取相机锁，超时处理
            acquired = cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS);
            if (!acquired) {
                Logger.INSTANCE.logFatal(TAG, "Time out waiting to releaseCamera ...");
            }
            // 释放相机资源
            Logger.INSTANCE.logInfo(TAG, "release Camera");

            try {
                // A stopPreview failure is ignored so release still runs.
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            // camera is set to null only after release returns. If release throws, the catch logs
            // the error and the field keeps its old reference.
            camera.release();
            // 将相机对象设置为null
            camera = null;
            // 释放锁
            if (acquired) {
                cameraLock.release();
            }
        } catch (Exception e) {
            if (acquired) {
                cameraLock.release();
            }
            Logger.INSTANCE.logFatal(TAG, "release Camera error: " + Check.INSTANCE.getSafeException(e));
        }
    }

    /**
     * Ignored when either argument is null, so a camera must already be open. The stored width and
     * height feed the focus mapping in applyCaptureModel.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        if (surfaceTexture != null && camera != null) {
            try {
                // 设置预览表面纹理
                camera.setPreviewTexture(surfaceTexture);
                surfaceWidth = width;
                this.surfaceHeight = height;
            } catch (IOException e) {
                Logger.INSTANCE.logFatal(TAG, "setPreviewTexture exception: " + Check.INSTANCE.getSafeException(e));
            }
        }
    }

    /**
     * Capture path without a timeout. The permit is released right after takePicture returns, not
     * when the JPEG callback runs.
     */
    private void takePictureForFlashOff(final StateListener stateListener, int sensorOrientation) {
        boolean acquired = false;
        try {
            // 尝试获取相机锁，超时处理
            acquired = cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS);
            if (!acquired) {
                Logger.INSTANCE.logFatal(TAG, "takePictureForFlashOff tryAcquire timeout ...");
            }

            // A missing camera is reported to the listener as -2102 after the permit is handed
            // back.
            if (camera == null) {
                if (acquired) {
                    cameraLock.release();
                }
                stateListener.onStateChanged(-2102);
                return;
            }
            Logger.INSTANCE.logDebug(TAG, "takePictureForFlashOff begin");

            // Mutes audio based on the shutter-sound flag; the JPEG callback unmutes it again only
            // on the device family that isXiaomiDevice checks for.
            CameraCompatManager.SensorAudioHelper.muteAudio(settings.shutterSoundEnabled);
            try {
                Camera.Parameters parameters = camera.getParameters();
                // Any mode containing "continuous" has its autofocus cancelled before capture;
                // errors here are ignored.
                boolean hasFocusTask = parameters != null && parameters.getFocusMode() != null
                        && parameters.getFocusMode().contains("continuous");
                if (hasFocusTask) {
                    // 连续对焦模式下先取消对焦
                    camera.cancelAutoFocus();
                }
            } catch (Exception ignore) {
            }

            // A single field, so a second capture started before this one's callback would
            // overwrite the start time.
            captureStartTime = System.currentTimeMillis();
            // Only the JPEG callback is given; shutter and raw callbacks are null.
            camera.takePicture(null, null, (data, camera) -> {

                if (CameraCompatManager.SensorAudioHelper.isXiaomiDevice()) {
                    CameraCompatManager.SensorAudioHelper.unmuteAudio(settings.shutterSoundEnabled);
                }

                // 回调图片数据
                if (stateListener != null) {
                    // 记录拍照耗时
                    long timeCost = System.currentTimeMillis() - captureStartTime;
                    Logger.INSTANCE.logDebug(TAG, "takePictureForFlashOff capture timeCost: " + timeCost + "ms");
                    // 创建图像帧，并设置时间戳
                    ImageFrame frame = new ImageFrame(data, settings.displayOrientation);
                    // The timestamp is set to the middle of the capture time. With timeCost 200
                    // ms, 200 * 1000000 / 2 = 100,000,000 ns is taken off the current
                    // elapsed-realtime clock.
                    frame.timestamp = SystemClock.elapsedRealtimeNanos() - timeCost * 1000000 / 2;
                    // 通知拍照监听器，拍照已完成
                    stateListener.onResult(isFrontCamera(), frame);
                }

                // Preview is stopped by the framework after takePicture, so it is restarted here;
                // the focus areas are reset 10 ms later.
                CameraUtils.runSafely(TAG, this::restartPreview);
                if (handler != null) {
                    handler.postDelayed(this::resetFocusAreas, 10);
                }
            });
            if (acquired) {
                cameraLock.release();
            }
        } catch (Exception ignored) {
            // 释放锁
            if (acquired) {
                cameraLock.release();
            }
            // Any failure, including a null listener being used, is logged and reported as -2101
            // to stats and to the listener.
            Logger.INSTANCE.logFatal(TAG, "takePictureForFlashOff retryCut = " + openRetryCount + ";takePicture error: " + Check.INSTANCE.getSafeExceptionShortMsg(ignored));
            CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2101, Log.getStackTraceString(ignored));
            stateListener.onStateChanged(-2101);
        }
    }

    private void restartPreview() {
        camera.startPreview();
    }

    @Override
    public boolean isPreviewRunning() {
        return camera == null;
    }

    /**
     * Returns the normalized id of the last open attempt, whether or not that attempt worked.
     */
    @Override
    public int getCameraId() {
        return openedCameraId;
    }

    /**
     * Clears both capture flags before the new shot. paused marks that the timeout fired and
     * previewing marks that the JPEG arrived, so in the timeout path only the first of the two to
     * run acts. Any earlier timer is disposed.
     */
    @Override
    public void setPictureCallback(final StateListener stateListener, int sensorOrientation) {
        applyFocusMode(getApiType(), true);
        Logger.INSTANCE.logDebug(TAG, "takePicture start");
        paused = false;
        previewing = false;
        CameraUtils.runSafely(TAG, this::disposeTimeoutTimer);
        // A settings value of exactly 1 picks the timeout path; any other value uses the plain
        // capture.
        if (MediaSdkManager.getInstance().getSettings().getCamera1TakePicFlashOffTimeoutSwitcher() == 1) {
            this.takePictureWithTimeout(stateListener, sensorOrientation);
        } else {
            takePictureForFlashOff(stateListener, sensorOrientation);
        }
    }

    private void disposeTimeoutTimer() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * The permit taken here is kept after the method returns and is released by whichever of the
     * JPEG callback or the timer runs first and acts.
     */
    private void takePictureWithTimeout(final StateListener stateListener, int sensorOrientation) {
        // 加锁，保证操作线程安全
        synchronized (lock) {
            try {
                // 尝试获取相机锁，超时处理
                if (!cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                    Logger.INSTANCE.logFatal(TAG, "takePictureForFlashOffWithTimeout tryAcquire timeout ...");
                }

                // Mute, focus cancel and start time follow the same steps as the plain capture.
                if (camera != null) {
                    Logger.INSTANCE.logDebug(TAG, "takePictureForFlashOffWithTimeout begin");
                    // 是否静音
                    CameraCompatManager.SensorAudioHelper.muteAudio(settings.shutterSoundEnabled);

                    // 取cameraSettings
                    try {
                        Camera.Parameters parameters = camera.getParameters();
                        boolean hasFocusTask = parameters != null && parameters.getFocusMode() != null
                                && parameters.getFocusMode().contains("continuous");
                        if (hasFocusTask) {
                            // 连续对焦模式下先取消对焦
                            camera.cancelAutoFocus();
                        }
                    } catch (Exception ignore) {
                    }


                    captureStartTime = System.currentTimeMillis();
                    // The timer allows 5 s when settings.isFlashEnabled reports flash, and 4 s
                    // otherwise.
                    boolean isFlashModeTorch = settings.isFlashEnabled(camera);
                    // 创建超时计时器
                    subscription = Observable.timer(isFlashModeTorch ? 5000 : 4000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            onTimeout(tick);
                        }

                        /**
                         * 拍照超时回调
                         */
                        public void onTimeout(Long tick) throws Exception {
                            // The JPEG already arrived, so the timer does nothing; a successful
                            // capture leaves the timer to fire and return here.
                            if (previewing) {
                                Logger.INSTANCE.logDebug(TAG, "takePictureForFlashOffWithTimeout finish takePic when FlashOn before timeout");
                                return;
                            }
                            // Setting paused makes a late JPEG callback drop its data and return
                            // without releasing.
                            paused = true;
                            Logger.INSTANCE.logDebug(TAG, "takePictureForFlashOffWithTimeout takepic timeout");
                            // 如果是小米设备，需要取消静音
                            if (CameraCompatManager.SensorAudioHelper.isXiaomiDevice()) {
                                CameraCompatManager.SensorAudioHelper.unmuteAudio(settings.shutterSoundEnabled);
                            }
                            // Reports -2115, restarts preview, resets focus 50 ms later, then
                            // releases the permit.
                            stateListener.onStateChanged(-2115);
                            CameraUtils.runSafely(TAG, this::startPreviewAfterTimeout);
                            if (handler != null) {
                                handler.postDelayed(this::resetFocusAfterTimeout, 50);
                            }
                            cameraLock.release();
                        }

                        private void startPreviewAfterTimeout() {
                            camera.startPreview();
                        }

                        private void resetFocusAfterTimeout() {
                            resetFocusAreas();
                        }
                    });
                    // 拍照
                    camera.takePicture(null, null, (data, camera) -> {
                        // Data arriving after the timeout is dropped; the timeout already
                        // restarted preview and released the permit.
                        if (paused) {
                            Logger.INSTANCE.logDebug(TAG, "takePictureForFlashOffWithTimeout timeOut");
                            return;
                        }
                        // Marks the capture as done so the timer, when it fires, returns early.
                        previewing = true;

                        if (CameraCompatManager.SensorAudioHelper.isXiaomiDevice()) {
                            CameraCompatManager.SensorAudioHelper.unmuteAudio(settings.shutterSoundEnabled);
                        }
                        // 拍照回调
                        if (stateListener != null) {
                            // 记录拍照耗时
                            long timeCost = System.currentTimeMillis() - captureStartTime;
                            Logger.INSTANCE.logDebug(TAG, "takePictureForFlashOffWithTimeout capture timeCost: " + timeCost + "ms");

                            ImageFrame frame = new ImageFrame(data, settings.displayOrientation);
                            // Same midpoint timestamp as the plain capture: now minus half the
                            // measured time, in nanoseconds.
                            frame.timestamp = SystemClock.elapsedRealtimeNanos() - timeCost * 1000000 / 2;
                            // 通知拍照监听器，拍照已完成
                            stateListener.onResult(isFrontCamera(), frame);
                        }

                        CameraUtils.runSafely(TAG, this::restartPreviewAfterCapture);
                        if (handler != null) {
                            handler.postDelayed(this::resetFocusAreas, 50);
                        }
                        // Releases the permit taken when the capture began.
                        cameraLock.release();
                    });
                } else {
                    // No camera: the permit is released and the listener gets -2102.
                    cameraLock.release();
                    stateListener.onStateChanged(-2102);
                }
            } catch (Exception ignored) {
                // Stops the timer so it cannot also report a timeout, then releases and reports
                // -2101.
                CameraUtils.runSafely(TAG, this::disposeTimeoutTimer);
                cameraLock.release();
                Logger.INSTANCE.logFatal(TAG, "takePictureForFlashOffWithTimeout retryCut = " + openRetryCount + ";takePicture error: " + Check.INSTANCE.getSafeExceptionShortMsg(ignored));
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2101, "takePictureForFlashOffWithTimeout exp info= " + Log.getStackTraceString(ignored));
                stateListener.onStateChanged(-2101);
            }
        }
    }

    /**
     * Called after a capture because the framework stops preview after takePicture.
     */
    private void restartPreviewAfterCapture() {
        camera.startPreview();
    }

    // ------------------------------------- 内部方法实现 ----------------------------------------

    /**
     * 安全地设置自动对焦模式
     * 此方法在锁保护下配置相机对焦，避免在并发操作时出现问题
     *
     * @param xCamera 要配置的相机对象
     */
    private void setAutoFocusWithTimeout(final Camera xCamera) {
        // Runs the focus-mode update under cameraLock through CameraUtils.runWithSemaphore,
        // logging "setAutoFocus timeOut" when the permit cannot be had.
        CameraUtils.runWithSemaphore(cameraLock, () -> setContinuousAutoFocus(xCamera),TAG,"setAutoFocus timeOut");
    }

    /**
     * 实际执行自动对焦设置的方法
     *
     * @param xCamera 要配置的相机对象
     */
    private void setContinuousAutoFocus(Camera xCamera) {
        // Thin wrapper so the semaphore lambda has a single call.
        applyContinuousFocusMode(xCamera);
    }

    /**
     * 配置相机的连续自动对焦模式
     * 选择设备支持的自动对焦模式
     *
     * @param xCamera 要配置的相机对象
     */
    private void applyContinuousFocusMode(Camera xCamera) {
        // 安全检查：确保相机对象有效
        if (xCamera == null) {
            return;
        }

        try {
            // 获取相机当前参数设置
            Camera.Parameters xParams = settings.getParameters(xCamera);
            // A null from settings.getParameters leaves focus unchanged.
            if (xParams == null) return;
            // 获取设备支持的所有对焦模式列表
            List<String> modes = xParams.getSupportedFocusModes();
            // 空检查：如果没有支持的对焦模式，直接返回
            if (Check.INSTANCE.isEmpty(modes)) {
                // An empty mode list leaves focus unchanged; this also keeps modes.get(0) from
                // running on an empty list.
                return;
            }

            // 配置连续自动对焦模式
            // 优先级：满足条件时的连续视频对焦 > 连续图片对焦 > 固定焦点 > 无穷远 > 第一个可用模式
            if (BaseCamera.CameraFeatureChecker.supportsFlash(cameraId) && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                // 连续视频对焦
                xParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // 连续图片对焦
                xParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                // 固定焦点
                xParams.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                // 无穷远模式
                xParams.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                // 如果上述模式都不支持，选择第一个可用的模式
                xParams.setFocusMode(modes.get(0));
            }

            // 应用新的对焦参数到相机
            xCamera.setParameters(xParams);

        } catch (Exception e) {
            // 捕获并记录可能的异常
            Logger.INSTANCE.logFatal(TAG, "setCAF error = " + Check.INSTANCE.getSafeException(e));
        }
    }

    /**
     * 选择与目标比例完全相同的尺寸中宽度最大的一个
     *
     * @param xItems      相机支持的Size列表
     * @param aspectRatio 当前画面比例 (height/width)
     * @return 宽度最大的匹配尺寸
     */
    private Camera.Size selectLargestRatioSize(List<Camera.Size> xItems, float aspectRatio) {
        // 筛选逻辑：
        // 1. 遍历所有支持的尺寸
        // 2. 保留宽高比匹配的尺寸
        List<Camera.Size> sizeItems = new ArrayList<>();
        // Only sizes whose height/width equals the ratio exactly are kept.
        for (Camera.Size elt_x : xItems) {
            float proportion = elt_x.height * 1.0f / elt_x.width;
            // Float equality is exact: 1080/1920 gives 0.5625 and matches 16:9, while 1088/1920
            // (about 0.567) does not.
            if (proportion == aspectRatio) {
                sizeItems.add(elt_x);
            }
        }
        // Picks the widest match by SizeComparator. With no match, Collections.max throws
        // NoSuchElementException, which initCamera's outer catch reports.
        return Collections.max(sizeItems, new SizeComparator());
    }

    /**
     * 选择最佳拍照尺寸
     *
     * @param sizes       尺寸列表
     * @param aspectRatio 宽高比
     * @return 选中的拍照尺寸
     */
    private Camera.Size selectPictureSize(List<Camera.Size> sizes, float aspectRatio) {
        int targetHeight;
        int targetWidth;
        // Ratio 0.75 aims at 2560x1920. Any other ratio aims at 2560x1440, but selectBestSize only
        // keeps candidates for 0.75 or 0.5625.
        if (aspectRatio == 0.75f) {
            targetHeight = 1920;
            targetWidth = 2560;
        } else {
            targetHeight = 1440;
            targetWidth = 2560;
        }
        return selectBestSize(sizes, targetWidth, targetHeight, aspectRatio);
    }


    /**
     * 选择最优预览尺寸
     *
     * @param sizes       相机支持的Size列表
     * @param aspectRatio 当前画面比例 (height/width)
     * @return 算法优先级：
     * 1. 匹配宽高比 ±0.02 误差内
     * 2. 最接近1280x960或1280x720目标尺寸
     * 3. 避免低于目标的尺寸
     */
    private Camera.Size selectPreviewSize(List<Camera.Size> sizes, float aspectRatio) {
        int targetHeight;
        int targetWidth;
        // Ratio 0.75 aims at 1280x960; any other ratio aims at 1280x720.
        if (aspectRatio == 0.75f) {
            targetHeight = 960;
            targetWidth = 1280;
        } else {
            targetHeight = 720;
            targetWidth = 1280;
        }
        return selectBestSize(sizes, targetWidth, targetHeight, aspectRatio);
    }

    /**
     * 选择最优尺寸
     * 1：在图片尺寸方面：接近期望分辨率
     * 2：在图片比例方面：接近期望比例
     *
     * @param sizes        尺寸列表
     * @param targetWidth  目标宽度
     * @param targetHeight 目标高度
     * @param aspectRatio  宽高比
     * @return 最优尺寸
     */
    private Camera.Size selectBestSize(List<Camera.Size> sizes, final int targetWidth, final int targetHeight, final float aspectRatio) {
        // Candidates are sizes within 0.02 of either 0.75 or 0.5625, whichever ratio was asked
        // for. Any other ratio yields no candidates.
        List<Camera.Size> targetRatioSize = new ArrayList<>();

        for (Camera.Size currentElt : sizes) {
            float currentRatio = ((float) currentElt.height / currentElt.width);
            // The tolerance keeps near-matches: 1088x1920 gives about 0.567, which is within 0.02
            // of 0.5625 and so is kept.
            if (aspectRatio == 0.75f && Math.abs(currentRatio - aspectRatio) <= 0.02) {
                targetRatioSize.add(currentElt);
            } else if (aspectRatio == 0.5625f && Math.abs(currentRatio - aspectRatio) <= 0.02) {
                targetRatioSize.add(currentElt);
            }
        }
        // Sorted by width only, ascending; Collections.sort is stable, so sizes of equal width
        // keep their listed order.
        Collections.sort(targetRatioSize, new SizeComparator());

        int maxDiffArea = Integer.MAX_VALUE;
        Camera.Size targetSize = null;
        List<Camera.Size> targetRotaItems = new ArrayList<>();
        // Starts from the narrowest candidate; the loop below then replaces it.
        if (targetRatioSize.size() > 0) {
            // 先取宽度最小的尺寸
            targetSize = targetRatioSize.get(0);
        } else {
            Logger.INSTANCE.logFatal(TAG, "targetRatioSize.size() == 0");
            // With no candidate, a size is built from the target values on the open camera. It
            // comes from outside the supported list, so the setter in initCamera may throw, and
            // that is only logged.
            targetSize = camera.new Size(targetWidth, targetHeight);
        }
        // Two picks are tracked: the size with the area closest to the target, and every size
        // whose area is at least the target's.
        for (int i = 0; i < targetRatioSize.size(); i++) {
            Camera.Size item = targetRatioSize.get(i);
            int currentArea = item.width * item.height;
            int targetAreaGap = currentArea - (targetWidth * targetHeight);
            // 选取面积与目标最接近的尺寸
            if (Math.abs(targetAreaGap) < maxDiffArea) {
                maxDiffArea = Math.abs(targetAreaGap);
                targetSize = item;
            }

            // 选取分辨率不小于目标的值
            if (currentArea >= (targetWidth * targetHeight)) {
                // Trace with target 1280x720 (921,600): for candidates 960x540 and 1920x1080,
                // 960x540 has the closest area, but 1920x1080 is the only one at least as large,
                // so it wins.
                targetRotaItems.add(item);
            }
        }
        // 存在不小于目标面积的尺寸时，取其中宽度最小的
        if (targetRotaItems.size() > 0) {
            // The narrowest size at or above the target area overrides the closest-area pick. The
            // closest-area result is kept only when every candidate is smaller than the target.
            Collections.sort(targetRotaItems, new SizeComparator());
            targetSize = targetRotaItems.get(0);
        }

        if (targetSize != null) {
            Logger.INSTANCE.logDebug(TAG, "best resolution: " + targetSize.width + "," + targetSize.height);
        }
        return targetSize;
    }

    /**
     * 设置相机闪光灯模式，前置相机不处理
     *
     * @param mode 闪光灯模式: 0 关闭，1 开启，2 手电筒，3 自动
     */
    private void applyFlashMode(int mode) {
        // facing is set by openCamera, so the front camera is never given a flash mode.
        if (camera == null || facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }

        try {
            Logger.INSTANCE.logDebug(TAG, "applyFlashParams: flashmode = " + mode);
            Camera.Parameters params = camera.getParameters();
            // A mode outside 0 to 3 matches no case, so the flash mode is left as it was;
            // setParameters still runs.
            switch (mode) {
                case 0:
                    // 关闭模式
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                case 1:
                    // 开启模式
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case 2:
                    // 手电筒模式
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    break;
                case 3:
                    // 自动模式
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
            }
            camera.setParameters(params);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "setFlash error: " + Check.INSTANCE.getSafeException(e));
        }
    }

    @Override
    public boolean isFrontCamera() {
        // facing is set only in openCamera from CameraInfo, so this reflects the last successful
        // open.
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public String getCameraName() {
        // Builds a one-line diagnostic of focus, zoom, flash and size settings. It is empty when
        // no camera is open or any getter throws.
        try {
            if (camera == null) {
                return "";
            }

            // 获取相机参数
            Camera.Parameters parameters = camera.getParameters();

            return "api: = 1 focusMode = " + parameters.getFocusMode()
                    + " curZoom = " + parameters.getZoom()
                    + " maxZoom = " + parameters.getMaxZoom()
                    + " flashMode = " + parameters.getFlashMode()
                    + " supportFocusModes = " + Arrays.toString(parameters.getSupportedFocusModes().toArray())
                    + " isSupportZoom = " + parameters.isZoomSupported()
                    + " previewSize = " + parameters.getPreviewSize().width + "," + parameters.getPreviewSize().height
                    + " pictureSize = " + parameters.getPictureSize().width + "," + parameters.getPictureSize().height
                    + " isFront = " + isFrontCamera();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Raw Comparator that orders Camera.Size by width only; heights are ignored, so 1920x1080 and
     * 1920x1440 compare as equal.
     */
    public static class SizeComparator implements Comparator
    {
        @Override
        public int compare(Object left, Object right) {
            return compareSizesByWidth(
                    (Camera.Size)left,
                    (Camera.Size)right
            );
        }

        /**
         * Returns -1, 0 or 1 by width, giving ascending order for sort and widest-first for
         * Collections.max.
         */
        public int compareSizesByWidth(Camera.Size left, Camera.Size right) {
            if (left.width == right.width) {
                return 0;
            }
            if (left.width > right.width) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * The implementation serves as its own session config.
     */
    @Override
    public CameraApi createSessionConfig() {
        return this;
    }

    /**
     * Returns a fixed 1; the hardware maximum is read in getZoomBase and applyParameters instead.
     */
    @Override
    public float getMaxZoom() {
        return 1;
    }


    /**
     * Constant false, whatever flashMode holds.
     */
    @Override
    public boolean isFlashOn() {
        return false;
    }

    /**
     * Type 1 is what this class passes to the inherited applyFocus and applyFocusMode.
     */
    @Override
    public int getApiType() {
        return 1;
    }
}
