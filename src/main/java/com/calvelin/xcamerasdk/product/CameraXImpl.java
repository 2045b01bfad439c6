/*
 * Runs a CameraX camera for the SDK. initCamera picks preview and picture sizes from the camera2
 * stream configuration and builds one Preview and two ImageCapture use cases, one with a YUV
 * buffer and one with the default format. startPreview binds all three to a new lifecycle owner
 * once the ProcessCameraProvider future completes, and provideSurface then hands the caller's
 * SurfaceTexture to the preview. Focus, zoom, flash and torch go through the bound Camera's
 * CameraControl and do nothing before binding. The single-permit cameraLock is taken by init,
 * start, stop and each capture, and released in the callbacks that end them.
 */
package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.callback.StateListener;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CameraSmartCenter;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.product.preview.PreviewTransform;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraXImpl extends BaseCamera implements CameraApi {

    private static final String TAG = "CameraXImpl";
    private static int retryStartPreviewCount = 0;
    /**
     * Static, so all instances share it. Counts capture retries: handleCaptureError reads it,
     * retryTakePicture increments it, and it returns to 0 when an image arrives or a failure is
     * finally reported.
     */
    private static int retryTakePic = 0;
    /**
     * Obtained once in the constructor. Every bind and unbind waits on this same future.
     */
    private com.google.common.util.concurrent.ListenableFuture<androidx.camera.lifecycle.ProcessCameraProvider> cameraProviderFuture;
    private androidx.camera.core.Camera camera;
    private Preview preview;
    /**
     * Both capture use cases are bound together in bindCameraUseCases. setPictureCallback chooses
     * which one takes each picture.
     */
    private ImageCapture imageCaptureYuv;
    private ImageCapture imageCaptureNoYuv;

    private CameraLifecycleOwner lifecycleHolder;
    private CameraManager cameraManager;
    /**
     * Holds one of the two CameraSelector defaults. Other code compares it by identity, so it must
     * be one of those exact instances.
     */
    private androidx.camera.core.CameraSelector lensFacing;
    /**
     * Set from the zoom state when the camera is bound, with 1 and 10 used if that read fails.
     * applyParameters clamps the zoom between these limits.
     */
    private float minZoomRatio;
    private float maxZoomRatio;
    private Size previewSize;
    private Size pictureSize;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private float previewRatio = 0;
    /**
     * Turns view-space touch points into metering points. handleSurfaceTransform keeps its mapping
     * in line with the preview's current transform.
     */
    private PreviewTransform pointFactory = new PreviewTransform();
    private boolean extraFlag = false;
    private boolean stateFlag = false;
    private boolean modeFlag = false;
    private boolean optionFlag = false;
    /** YUV图像格式截图是否开启 */
    private boolean yuvEnabled = false;
    /** 相机初始化、预览与拍照共用的锁，防并发 */
    private Semaphore cameraLock;
    /** 预览是否已经停止 */
    private volatile boolean stopped = false;
    /** 待执行的启动回调 */
    private Runnable pendingStartCallback = null;

    /** 是否正在对焦 */
    private boolean isFocusing = false;

    /**
     * Starts with one permit, so only one camera operation can hold cameraLock at a time. The
     * provider future and CameraManager both come from the application context.
     */
    public CameraXImpl(CameraHelper cameraHelper) {
        super(TAG, cameraHelper);
        cameraLock = new Semaphore(1);
        cameraProviderFuture = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(AppContext.context);
        cameraManager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void setCameraType(int apiType) {
        applyLensFacing(apiType);
    }

    /**
     * apiType 0 selects the back camera and 1 selects the front camera. Any other value keeps the
     * previous selector, or selects the front camera if none was set before. For example, apiType
     * 5 on a new instance leaves lensFacing null, so the check below sets it to front. This method
     * also starts the camera-init timing in the stats reporter.
     */
    private void applyLensFacing(int apiType) {
        CameraStatsReporter.getInstance().startCameraInit();
        if (apiType == 0)
            lensFacing = androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA;
        else if (apiType == 1)
            lensFacing = androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA;
        // The identity test also catches null, which is the value before any valid apiType has
        // been applied.
        if (lensFacing != androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA && lensFacing != androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA) {
            lensFacing = androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA;
        }
    }

    /**
     * Lists the sizes the camera can output to a SurfaceTexture. If the map is null or the lookup
     * throws, the list is empty and chooseBestSize returns the preferred size. The Preview is
     * rebuilt on every call, so the new instance only takes effect when startPreview binds it.
     */
    private void initPreviewSize(StreamConfigurationMap map, float ratio) {
        List<Size> previewSizes = null;
        try {
            if (map != null) {
                previewSizes = Arrays.asList(
                        map.getOutputSizes(SurfaceTexture.class));
            }
        } catch (Exception ignore) {
        }
        if (previewSizes == null)
            previewSizes = new ArrayList<>();
        Size previewSize = selectPreviewSize(previewSizes, ratio);
        this.previewSize = previewSize;
        CameraHelper.getInstance().notifyPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
        preview = new Preview.Builder().setTargetResolution(previewSize).build();
    }


    /**
     * Picks the size from the JPEG output sizes and gives both capture use cases that same target
     * resolution. The chosen size is passed to CameraHelper after both are built.
     */
    private void initPictureSize(StreamConfigurationMap map, float ratio) {
        List<Size> pictureSizes = null;
        try {
            if (map != null) {
                pictureSizes = Arrays.asList(
                        map.getOutputSizes(ImageFormat.JPEG));
            }
        } catch (Exception e) {
            Logger.instance.logFatal("CameraXImpl","initImageReader ... " + Log.getStackTraceString(e));
        }
        if (pictureSizes == null)
            pictureSizes = new ArrayList<>();
        Size pictureSize = selectPictureSize(pictureSizes, ratio);
        this.pictureSize = pictureSize;

        ImageCapture.Builder builderYuv = new ImageCapture.Builder();
        builderYuv.setTargetResolution(pictureSize);
        builderYuv.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        builderYuv.setFlashType(ImageCapture.FLASH_TYPE_USE_TORCH_AS_FLASH);
        // Only this use case sets YUV_420_888. The other keeps CameraX's default JPEG format, so
        // plane 0 of its images holds the whole encoded picture.
        builderYuv.setBufferFormat(ImageFormat.YUV_420_888);
        imageCaptureYuv = builderYuv.build();

        ImageCapture.Builder builder = new ImageCapture.Builder();
        builder.setTargetResolution(pictureSize);
        builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        builder.setFlashType(ImageCapture.FLASH_TYPE_USE_TORCH_AS_FLASH);
        imageCaptureNoYuv = builder.build();

        CameraHelper.getInstance().notifyPictureSizeChanged(pictureSize.getWidth(), pictureSize.getHeight());
    }


    /**
     * Chooses sizes and rebuilds the use cases but binds nothing; startPreview does the binding.
     * If the 2 s wait for the lock times out, the work still runs, and acquired stays false so no
     * permit is released afterwards.
     */
    @Override
    public void initCamera(int rotation, float ratio, Runnable runnable) {
        Logger.instance.logDebug(TAG,"initCamera begin ...ratio = " + ratio
                + ";rotation = " + rotation +  ";retryStartPreviewCount = " + retryStartPreviewCount);
        boolean acquired = false;
        try {
            // A count above one would let two operations run at the same time. The semaphore is
            // therefore replaced with a new single-permit one.
            if (cameraLock.availablePermits() > 1) {
                Logger.instance.logFatal(TAG,"openCamera OpenCloseLock error: " + cameraLock.availablePermits());
                cameraLock = new Semaphore(1);
            }
            acquired = cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS);
            if (!acquired) {
                Logger.instance.logFatal(TAG,"initCamera tryAcquire timeout ...");
            }
            //是否启用 yuv 图像格式截图
            yuvEnabled = CameraCompatManager.DeviceRotationHelper.isOppoVivoXiaomiCompat();
            Logger.instance.logDebug(TAG,"enableYUVImage: " + yuvEnabled);
            this.previewRatio = ratio;
            // provideSurface runs this callback 50 ms after the surface is handed over, then
            // clears it.
            pendingStartCallback = runnable;

            StreamConfigurationMap map = null;
            CameraCharacteristics cameraCharacteristics = null;
            try {
                // Reads characteristics for camera2 id "0" when the back selector is set and "1"
                // otherwise. If this fails, map stays null and both size choices fall back to
                // their preferred sizes.
                if (lensFacing == androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA)
                    cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(0));
                else
                    cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(1));
            } catch (Exception e) {
                Logger.instance.logDebug(TAG, "initCamera getCameraCharacteristics Exception：" + Log.getStackTraceString(e));
            }
            if (cameraCharacteristics != null) {
                try {
                    map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                } catch (Exception e) {
                    Logger.instance.logDebug(TAG, "initCamera getCameraCharacteristics SCALER_STREAM_CONFIGURATION_MAP Exception：" + Log.getStackTraceString(e));
                }
            }
            initPreviewSize(map, ratio);
            initPictureSize(map, ratio);
            if (acquired)
                cameraLock.release();
        } catch (Exception ex) {
            if (acquired)
                cameraLock.release();
            Logger.instance.logFatal(TAG,"initCamera fail: " + Log.getStackTraceString(ex));
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2003, Check.INSTANCE.getSafeExceptionShortMsg(ex));
        }
    }

    @Override
    public void applyCaptureModel(FocusPoint param) {
        if (param != null && camera != null) {
            try {
                if (camera.getCameraControl() == null)
                    return;
                Logger.instance.logDebug(TAG, "handleFocus start isAuto = " + param.isFixed());
                isFocusing = true;
                this.config = param;
                this.config.setLocked(isFrontCamera());
                // Marks a tap focus as active. cancelFocus acts only while this is true and clears
                // it.
                sReady = true;
                // The zoom is clamped to the range 1 to 10 before it is used to scale the touch
                // point.
                float currentZoom = Check.INSTANCE.checkBorder(getCurrentZoom(), 1, 10);

                float focusX = param.posX;
                float focusY = param.posY;
                // 放大时把触点换算回未缩放的预览坐标
                if (currentZoom > 1.2F) {
                    // Maps the tap from the zoomed view back toward the centre. Example:
                    // surfaceWidth 1080, posX 900 and zoom 2 give (900 - 540) / 2 + 540 = 720.
                    focusX = (param.posX - surfaceWidth / 2.0f) / currentZoom + surfaceWidth / 2.0f;
                    focusY = (param.posY - surfaceHeight / 2.0f) / currentZoom + surfaceHeight / 2.0f;
                }

                pointFactory.setSurfaceSize(new Size(surfaceWidth, surfaceHeight), 0);
                if (param.isFixed()) {
                    // In fixed mode the y coordinate is multiplied by 0.764. For example, y 1000
                    // becomes 764.
                    focusY = focusY * 2 * 0.382F;
                }

                // Both points sit at the same position and differ only in the size argument. Fixed
                // mode uses only the main point for AF; otherwise the larger point is added for
                // AE.
                MeteringPoint meteringPointMain = pointFactory.createPoint(focusX, focusY, 0.15f);
                MeteringPoint meteringPointSub = pointFactory.createPoint(focusX, focusY, 0.25f);

                FocusMeteringAction.Builder meteringActionBuilder;
                if (param.isFixed()) {
                    meteringActionBuilder = new FocusMeteringAction.Builder(meteringPointMain, FocusMeteringAction.FLAG_AF);
                } else {
                    meteringActionBuilder = new FocusMeteringAction.Builder(meteringPointMain, FocusMeteringAction.FLAG_AF)
                            .addPoint(meteringPointSub, FocusMeteringAction.FLAG_AE);
                }
                // Without this, CameraX cancels the action after its default timeout. Here the
                // focus holds until cancelFocus calls cancelFocusAndMetering.
                meteringActionBuilder.disableAutoCancel();

                com.google.common.util.concurrent.ListenableFuture<FocusMeteringResult> future = camera.getCameraControl().startFocusAndMetering(meteringActionBuilder.build());
                // Records fixed mode. cancelFocus skips the continuous-focus notification when
                // this is true.
                enabled = param.isFixed();
                future.addListener(() -> {
                    try {
                        // Set to true only when the result exists and reports success. A failed
                        // future gives false. isFocusing is cleared in both cases, on
                        // getExecutor().
                        running = future.get() != null && future.get().isFocusSuccessful();
                    } catch (Exception e) {
                        running = false;
                    }
                    isFocusing = false;
                    Logger.instance.logDebug(TAG,"handleFocus result isSucc = " + running + ";isFocusing = " + isFocusing);
                }, getExecutor());

                // Schedules focusOnCenter 2 s after the tap, but only if a handler exists.
                if (handler != null) handler.postDelayed(this::focusOnCenter, 2000L);
            } catch (Exception e) {
                // The result listener was never attached on this path, so isFocusing must be
                // cleared here or it would stay true.
                isFocusing = false;
                Logger.instance.logDebug(TAG,"handle focus exception.msg = " + Check.INSTANCE.getSafeExceptionShortMsg(e) + ";isFocusing = " + isFocusing);
            }
        }
    }

    /**
     * Passes this class's api type, which is 6, together with the fixed 1.5 argument.
     */
    private void focusOnCenter() {
        applyFocus(getApiType(), true, 1.5F);
    }

    @Override
    public void adjustZoom(boolean zoomIn, float zoomDelta) {
        // ZoomUtils computes the new scale from the current one, and it is applied at once through
        // applyParameters.
        this.scale = ZoomUtils.computeClampedValue(this.scale, zoomDelta);
        applyParameters();
    }

    @Override
    protected void applyParameters() {
        if (camera == null || camera.getCameraControl() == null) return;
        // scale is in percent, so 250 becomes a ratio of 2.5. That ratio is then clamped: with
        // maxZoomRatio 8, a scale of 1000 is set as 8.
        float zoomRatio = scale / 100.0F;
        camera.getCameraControl().setZoomRatio(Check.INSTANCE.checkBorder(zoomRatio, minZoomRatio, maxZoomRatio));
    }

    @Override
    public void enableWideAngle(boolean wideAngle) {
        if (camera == null || camera.getCameraControl() == null || wideAngle)
            return;
        // This resets the zoom to a ratio of 1.0. It is skipped when wideAngle is true.
        this.scale = 100.0F;
        camera.getCameraControl().setZoomRatio(scale / 100.0F);
    }

    /**
     * Takes a picture with the default-format use case on the main executor. The bytes in plane 0
     * become an ImageFrame with the current display rotation. If the 2.5 s wait for the lock times
     * out, the capture still proceeds.
     */
    public void takePictureNoYuv(StateListener callback, int apiType) {
        long startTime = System.currentTimeMillis();
        Logger.instance.logDebug(TAG,"takePictureWithNoYUV begin tryAcquire ...retryTakePic = " + retryTakePic);
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                Logger.instance.logFatal(TAG,"takePicture tryAcquire timeout ...");
            }
            Logger.instance.logDebug(TAG,"takePicture begin ...");
            imageCaptureNoYuv.takePicture(ContextCompat.getMainExecutor(AppContext.context),
                    new ImageCapture.OnImageCapturedCallback() {
                        @Override
                        public void onCaptureSuccess(ImageProxy image) {
                                long timeCost = System.currentTimeMillis() - startTime;
                                CameraSmartCenter.getInstance().recordTakePicCost(timeCost);
                                Logger.instance.logDebug(TAG,"takePicture suc timeCost: " + timeCost + "ms" + " w " + image.getWidth() + " h " + image.getHeight());
                                boolean success = false;
                                // Any image that arrives ends the retry sequence, even if
                                // converting it fails later.
                                retryTakePic = 0;
                                ImageFrame imageFrame = null;
                                try {
                                    int orientation = CameraCompatManager.DeviceRotationHelper.getDisplayRotation(isFrontCamera());
                                    ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                                    // The bytes are copied out of the buffer because the image is
                                    // closed below, after which its buffer must not be used.
                                    byte[] bytes = new byte[byteBuffer.remaining()];
                                    byteBuffer.get(bytes);
                                    imageFrame = new ImageFrame(bytes, orientation);
                                    success = true;
                                } catch (Throwable ex) {
                                    int errCode = 0;
                                    // Out-of-memory errors give -2007 and are not sent to the
                                    // stats reporter. Any other error gives -2605 and is recorded
                                    // with its stack trace.
                                    if (ex instanceof OutOfMemoryError) {
                                        errCode = -2007;
                                    } else {
                                        errCode = -2605;
                                        CameraStatsReporter.getInstance().putPhotoMistakeMessage(errCode, "onCaptureSucc ;extraInfo = " + Check.INSTANCE.getSafeExceptionShortMsg(ex) + ";trace = " + Log.getStackTraceString(ex));
                                    }
                                    if (callback != null) {
                                        callback.onStateChanged(errCode);
                                    }
                                }
                                if (callback != null && success) {
                                    // The timestamp is set only after a successful conversion,
                                    // when imageFrame is known to be non-null.
                                    imageFrame.timestamp = image.getImage().getTimestamp();
                                    callback.onResult(lensFacing == androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA, imageFrame);
                                }
                                image.close();
                                // The permit is released after the image is closed, whether or not
                                // the conversion succeeded.
                                cameraLock.release();
                        }

                        @Override
                        public void onError(ImageCaptureException ex) {
                            // The permit is released before handleCaptureError, because a retry
                            // calls setPictureCallback again, which needs the lock.
                            cameraLock.release();
                            Logger.instance.logFatal(TAG,"takePicture error: " + Check.INSTANCE.getSafeExceptionShortMsg(ex));
                                handleCaptureError(callback, apiType, -2606, "retryCut = "
                                        + retryTakePic + ";" + Check.INSTANCE.getSafeExceptionShortMsg(ex));
                        }
                    });
        } catch (Throwable e) {
            // A synchronous failure is reported as -2601 and goes through the same retry logic as
            // capture errors.
            cameraLock.release();
            Logger.instance.logFatal(TAG,"takePicture fail: " + Log.getStackTraceString(e));
            handleCaptureError(callback, apiType, -2601, Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
    }

    /**
     * Uses the YUV-buffer use case. It differs from takePictureNoYuv in three ways: its conversion
     * error code is -107, it resets CameraSmartCenter on errors, and onError reports -2602
     * directly instead of retrying.
     */
    public void takePictureYuv(StateListener callback, int apiType) {
        long startTime = System.currentTimeMillis();
        Logger.instance.logDebug(TAG,"takePictureWithYUV begin tryAcquire ...retryTakePic = " + retryTakePic);
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                Logger.instance.logFatal(TAG,"takePicture tryAcquire timeout ...");
            }
            // Records in the capture stats whether YUV capture was enabled for this shot.
            CaptureStatsReporter.CaptureStats.putTiming("isCameraxYuvOpen", yuvEnabled ? 1 : 0);
            Logger.instance.logDebug(TAG,"takePicture begin ...");
            imageCaptureYuv.takePicture(ContextCompat.getMainExecutor(AppContext.context),
                    new ImageCapture.OnImageCapturedCallback() {
                        @Override
                        public void onCaptureSuccess(ImageProxy image) {
                            long timeCost = System.currentTimeMillis() - startTime;
                            CameraSmartCenter.getInstance().recordTakePicCost(timeCost);
                            Logger.instance.logDebug(TAG,"takePicture suc timeCost: " + timeCost + "ms" + " w " + image.getWidth() + " h " + image.getHeight());
                            boolean success = false;
                            retryTakePic = 0;

                            int errCode = 0;

                            ImageFrame imageFrame = null;
                            try {
                                int orientation = CameraCompatManager.DeviceRotationHelper.getDisplayRotation(isFrontCamera());
                                // When YUV is enabled, the whole underlying Image goes to the gles
                                // ImageFrame wrapper. Otherwise only the bytes of plane 0 are
                                // copied.
                                if (yuvEnabled) {
                                    com.calvelin.xcamerasdk.gles.ImageFrame currentFrame =
                                            new com.calvelin.xcamerasdk.gles.ImageFrame(image.getImage());
                                    imageFrame = new ImageFrame(currentFrame, orientation);
                                } else {
                                    ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                                    byte[] bytes = new byte[byteBuffer.remaining()];
                                    byteBuffer.get(bytes);
                                    imageFrame = new ImageFrame(bytes, orientation);
                                }
                                success = true;
                            } catch (Throwable ex) {
                                if (ex instanceof OutOfMemoryError) {
                                    errCode = -2007;
                                } else {
                                    errCode = -107;
                                    CameraStatsReporter.getInstance().putPhotoMistakeMessage(errCode, "onCaptureSucc ;extraInfo = " + Check.INSTANCE.getSafeExceptionShortMsg(ex) + ";trace = " + Log.getStackTraceString(ex));
                                }
                                if (callback != null) {
                                    CameraSmartCenter.getInstance().reset();
                                    callback.onStateChanged(errCode);
                                }
                            }
                            if (callback != null && success) {
                                imageFrame.timestamp = image.getImage().getTimestamp();
                                callback.onResult(lensFacing == androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA, imageFrame);
                            }
                            image.close();
                            cameraLock.release();
                        }

                        @Override
                        public void onError(ImageCaptureException ex) {
                            cameraLock.release();
                            // CameraSmartCenter is reset before the error is reported, as in the
                            // conversion-failure path above.
                            CameraSmartCenter.getInstance().reset();
                            Logger.instance.logFatal(TAG,"takePicture error: " + Check.INSTANCE.getSafeExceptionShortMsg(ex));
                            CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2602
                                    , Log.getStackTraceString(ex));
                            callback.onStateChanged(-2602);
                        }
                    });
        } catch (Throwable e) {
            cameraLock.release();
            Logger.instance.logFatal(TAG, "takePicture fail: " + Log.getStackTraceString(e));
            handleCaptureError(callback, apiType, -2601, Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
    }

    @Override
    public void setPictureCallback(StateListener callback, int apiType) {
        android.util.Log.i(TAG, "flashStatus == " + CameraHelper.getInstance().getFlashStatus());
        applyFocusMode(getApiType(), true);
        // 按机型、闪光灯状态和前后摄选择 YUV 或非 YUV 拍照
        if (Check.INSTANCE.getSafeString(Build.MODEL).contains("YOK-AN10")) {
            takePictureYuv(callback, apiType);
        } else if (yuvEnabled && CameraSmartCenter.getInstance().backupMode == 1) {
            if (CameraUtils.DeviceUtils.isHuawei() || CameraUtils.DeviceUtils.isHonor()) {
                // For devices matched by either check, YUV is used only when the flash status is 0
                // and the mode is 1. Front cameras on devices matched by the second check are also
                // excluded.
                if (CameraHelper.getInstance().getFlashStatus() != 0
                    || CameraSmartCenter.getInstance().getMode() != 1){
                    takePictureNoYuv(callback, apiType);
                } else if (CameraUtils.DeviceUtils.isHonor() && isFrontCamera()) {
                    takePictureNoYuv(callback, apiType);
                } else {
                    takePictureYuv(callback, apiType);
                }
            } else if (CameraHelper.getInstance().getFlashStatus() != 0
                    && CameraHelper.getInstance().getFlashStatus() != 2) {
                takePictureNoYuv(callback, apiType);
            } else {
                takePictureYuv(callback, apiType);
            }
        } else {
            takePictureNoYuv(callback, apiType);
        }
    }

    /**
     * Below three retries, a retry is posted 50 ms later. At three, the error is recorded and
     * reported, and the counter is reset. That gives at most four attempts in total. Example: the
     * first failure runs with a count of 0, the retries raise it to 1, 2 and 3, and the fourth
     * failure is reported. Without a handler, nothing is retried; without a callback, nothing is
     * reported.
     */
    private void handleCaptureError(StateListener callback, int apiType, int errCode, String msg) {
        if (retryTakePic >= 3) {
            if (callback != null) {
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(errCode, msg);
                callback.onStateChanged(errCode);
            }
            retryTakePic = 0;
        } else if (handler != null) {
            handler.postDelayed(() -> retryTakePicture(callback, apiType), 50);
        }
    }

    private void retryTakePicture(StateListener callback, int apiType) {
        // The count is incremented before the capture is dispatched again, so that
        // handleCaptureError sees the number of retries already made.
        retryTakePic++;
        setPictureCallback(callback, apiType);
    }

    @Override
    public float getZoomBase() {
        if (camera == null || camera.getCameraControl() == null) return 10;

        if (focusTime > 1F)
            return focusTime;
        try {
            focusTime = camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio();
            return focusTime;
        } catch (Exception e) {
            return 10;
        }
    }

    @Override
    public float getMaxZoom() {
        if (camera == null || camera.getCameraControl() == null) return 1;

        return camera.getCameraInfo().getZoomState().getValue().getMinZoomRatio();
    }

    @Override
    public void startPreview() {
        Logger.instance.logDebug(TAG,"startPreview request begin...");
        try {
            if (!cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                Logger.instance.logFatal(TAG,"startPreview tryAcquire timeout ...");
            }
            cameraProviderFuture.addListener(() -> bindCameraUseCases(), ContextCompat.getMainExecutor(AppContext.context));
        } catch (Exception ex) {
            cameraLock.release();
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2604, Check.INSTANCE.getSafeExceptionShortMsg(ex));
            Logger.instance.logFatal(TAG,"startPreview errcode: -2604 exception: " + Log.getStackTraceString(ex));
        } finally {
            stopped = false;
        }
    }

    /**
     * Creates a new lifecycle owner for each bind. unbindAll runs first so that use cases from an
     * earlier bind are detached before the preview and both captures are bound.
     */
    private void bindCameraUseCases() {
        try {
            lifecycleHolder = new CameraLifecycleOwner();
            lifecycleHolder.startLifecycle();
            cameraProviderFuture.get().unbindAll();
            camera = cameraProviderFuture.get().bindToLifecycle(lifecycleHolder, lensFacing, preview, imageCaptureYuv, imageCaptureNoYuv);
            try {
                minZoomRatio = camera.getCameraInfo().getZoomState().getValue().getMinZoomRatio();
                maxZoomRatio = camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio();
            } catch (Exception e) {
                minZoomRatio = 1;
                maxZoomRatio = 10;
            }
            // The surface provider is set after binding. CameraX then calls provideSurface
            // whenever the preview needs a surface.
            preview.setSurfaceProvider(request -> provideSurface(request));
            CameraStatsReporter.getInstance().onCameraInit(true, 0);
        } catch (Exception ex) {
            // Releases the permit that startPreview took and reports the bind failure as -2603.
            cameraLock.release();
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2603, Log.getStackTraceString(ex));
            Logger.instance.logFatal(TAG,"startPreview errcode: -2603"
                    + " exception: " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Needs setSurfaceTexture and initCamera to have run first: it reads surfaceTexture and
     * previewSize without checking them. The buffer size is set to the chosen preview size so that
     * camera frames fill the texture at that resolution. A new Surface is created for each
     * request.
     */
    private void provideSurface(SurfaceRequest request) {
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        surface = new Surface(surfaceTexture);
        Logger.instance.logDebug(TAG,"startPreview provideSurface hashCode: " + surface.hashCode());
        final Surface providedSurface = surface;
        request.provideSurface(surface, AppContext.context.getMainExecutor(),
                (result) -> {
                    Logger.instance.logDebug(TAG,"provideSurface release hashCode: " + surface.hashCode()
                            + ";provideSurfaceHashCode:" + providedSurface.hashCode()
                            + ";result = " + result.getResultCode());
                    // The surface handed to this request is released whatever the result code,
                    // even if a later request has replaced the field.
                    providedSurface.release();
                    cameraLock.release();
                });

        // Every transform update is passed to pointFactory, so tap points keep matching the
        // current crop and rotation.
        request.setTransformationInfoListener(getExecutor(), this::handleSurfaceTransform);
        // Ends the startPreview operation once the surface has been handed over, so other
        // operations can take the lock.
        cameraLock.release();
        Logger.instance.logDebug(TAG,"startPreview end ...");

        // 延迟执行启动回调并通知开始
        getMessageHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback runs once and is then cleared, so a later surface request does not
                // run it again.
                if (pendingStartCallback != null) {
                    pendingStartCallback.run();
                    pendingStartCallback = null;
                }
                CameraHelper.getInstance().notifyCaptureStart();
            }
        }, 50);
    }

    private void handleSurfaceTransform(SurfaceRequest.TransformationInfo result) {
        pointFactory.configureFromRequest(TAG, result,
                getPreviewRect(),
                previewSize,
                isFrontCamera());
    }

    /**
     * If the preview is already stopped, the callback runs at once. Otherwise the unbind is posted
     * to the main executor, and stopped is set and the callback run in the finally block. The
     * callback therefore runs before the posted unbind. Any work it posts to the main executor,
     * such as the reinit from switchCameraMode, is queued after the unbind.
     */
    public void stopPreview(Runnable runnable) {
        if (stopped) {
            if (runnable != null)
                runnable.run();
            Logger.instance.logFatal(TAG,"stopPreview has stopped .. ");
            return;
        }
        Logger.instance.logDebug(TAG,"stopPreview begin ...");
        try {
            if (!cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                Logger.instance.logFatal(TAG,"stopPreview tryAcquire timeout ...");
            }
            ContextCompat.getMainExecutor(AppContext.context).execute(() -> {
                unbindCameraUseCases();
            });
        } catch (Throwable e) {
            cameraLock.release();
            Logger.instance.logFatal(TAG,"stopPreview fail: " + Log.getStackTraceString(e));
        } finally {
            Logger.instance.logDebug(TAG,"stopPreview end ...");
            stopped = true;
            if (runnable != null)
                runnable.run();
        }
    }

    /**
     * The permit is released in finally, so it is freed even when getting the provider or
     * unbinding throws.
     */
    private void unbindCameraUseCases() {
        try {
            cameraProviderFuture.get().unbindAll();
        } catch (Throwable ex) {
            Logger.instance.logFatal(TAG,"stopPreview exception: " + Log.getStackTraceString(ex));
        } finally {
            cameraLock.release();
        }
    }

    @Override
    public void stopPreview() {
        stopPreview(null);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture preview, int width, int height) {
        Logger.instance.logDebug(TAG,"setPreviewTexture ...." + preview);
        surfaceTexture = preview;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void switchCameraMode(int rotation, final int cameraId, float previewRatio, Runnable startCallback) {
        Logger.instance.logDebug(TAG,"switchCamera ....");
        stopPreview(()-> ContextCompat.getMainExecutor(AppContext.context).execute(
                () -> reinitCamera(cameraId, rotation, previewRatio, startCallback)));
    }

    private void reinitCamera(int cameraId, int rotation, float previewRatio, Runnable startCallback) {
        // Lens facing must be set before initCamera, because that picks the characteristics by
        // lensFacing.
        applyLensFacing(cameraId);
        initCamera(rotation, previewRatio, startCallback);
    }

    @Override
    public void setFlashStatus(int flashStatus) {
        // Does nothing unless a camera is bound and both capture use cases exist.
        if (camera == null || imageCaptureYuv == null || imageCaptureNoYuv == null || camera.getCameraControl() == null) return;
        int captureFlashMode;
        // flashStatus 1 maps to ON, 3 maps to AUTO, and anything else maps to OFF. Only flashStatus
        // 2 turns the torch on.
        if (flashStatus == 1) {
            captureFlashMode = ImageCapture.FLASH_MODE_ON;
        } else if (flashStatus == 3) {
            captureFlashMode = ImageCapture.FLASH_MODE_AUTO;
        } else {
            captureFlashMode = ImageCapture.FLASH_MODE_OFF;
        }
        camera.getCameraControl().enableTorch(flashStatus == 2);
        // Both use cases get the same mode, so whichever one setPictureCallback chooses uses the
        // current flash setting.
        imageCaptureYuv.setFlashMode(captureFlashMode);
        imageCaptureNoYuv.setFlashMode(captureFlashMode);
        Logger.instance.logDebug(TAG,"enableFlash: " + captureFlashMode);
    }

    @Override
    public void enableTorch(boolean started) {
        if (camera == null || camera.getCameraControl() == null) return;
        camera.getCameraControl().enableTorch(started);
    }

    @Override
    public boolean isFlashOn() {
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        return lensFacing == androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA;
    }

    @Override
    public int getApiType() {
        return 6;
    }

    @Override
    public int getCameraId() {
        return !isFrontCamera() ? 1 : 0;
    }

    @Override
    public CameraApi createSessionConfig() {
        return this;
    }

    /**
     * Prefers 1920x1080, or 1280x960 when the ratio is 0.75.
     */
    private Size selectPreviewSize(List<Size> choices, float ratio) {
        int prefWidth = 1920;
        int prefHeight = 1080;
        if (ratio == 0.75F) {
            prefWidth = 1280;
            prefHeight = 960;
        }
        return chooseBestSize(choices, prefWidth, prefHeight, ratio);
    }

    /**
     * Prefers 2560x1440, or 2560x1920 when the ratio is 0.75.
     */
    private Size selectPictureSize(List<Size> choices, float ratio) {
        int prefWidth = 2560;
        int prefHeight = 1440;
        if (ratio == 0.75F) {
            prefHeight = 1920;
        }
        return chooseBestSize(choices, prefWidth, prefHeight, ratio);
    }

    /**
     * Keeps only the sizes whose height/width is within 0.02 of the ratio; only 0.75 and 0.5625
     * are recognised. If any kept size has an area at least as large as the preferred area, the
     * first of those after sorting with SizeWidthComparator wins. Otherwise the size with the
     * closest area wins. Example: preferred 1920x1080 (2,073,600) with only 1280x720 and 1600x900
     * available: neither is large enough, and 1600x900 is closer (offset 633,600 against
     * 1,152,000).
     */
    private Size chooseBestSize(List<Size> outputSizeList, int prefWidth, int prefHeight, float ratio) {
        List<Size> sameRatioList = new ArrayList<>();
        for (Size option : outputSizeList) {
            // Height over width: 1920x1080 gives 0.5625 and 1440x1080 gives 0.75.
            float optionRatio = (float) option.getHeight() / option.getWidth();
            if (ratio == 0.75F
                    && Math.abs(optionRatio - ratio) <= 0.02) {
                sameRatioList.add(option);
            } else if (ratio == 0.5625F
                    && Math.abs(optionRatio - ratio) <= 0.02) {
                sameRatioList.add(option);
            }
        }
        // 没有对应比例尺寸直接返回
        if (Check.INSTANCE.isEmpty(sameRatioList))
            return new Size(prefWidth, prefHeight);

        Collections.sort(sameRatioList, new CameraUtils.SizeWidthComparator());

        int minOffset = Integer.MAX_VALUE;
        List<Size> sizeListWithBiggerWidth = new ArrayList<>();
        Size candidateBestSize = sameRatioList.get(0);

        for (int i = 0; i < sameRatioList.size(); i++) {
            Size option = sameRatioList.get(i);
            // 判断像素是否相近
            int prefArea = prefWidth * prefHeight;
            int currentArea = option.getWidth() * option.getHeight();
            int offset = currentArea - prefArea;
            if (Math.abs(offset) < minOffset) {
                minOffset = Math.abs(offset);
                candidateBestSize = option;
            }

            // 面积不小于预期
            if (currentArea >= prefArea) {
                sizeListWithBiggerWidth.add(option);
            }
        }

        if (sizeListWithBiggerWidth.size() > 0) {
            Collections.sort(sizeListWithBiggerWidth, new CameraUtils.SizeWidthComparator());
            candidateBestSize = sizeListWithBiggerWidth.get(0);
        }

        Logger.instance.logDebug(TAG,"best resolution: " + candidateBestSize);
        return candidateBestSize;
    }

    @Override
    protected void changeToContinuousFocus() {
        if (handler != null)
            handler.post(this::cancelFocus);
    }

    /**
     * Acts only after a tap focus has set sReady, and clears it so that repeated calls do nothing.
     * A failure to cancel metering, including when no camera is bound, is ignored.
     */
    private void cancelFocus() {
        if (sReady) {
            sReady = false;
            applyFocusMode(getApiType(), true);
            if (!this.enabled)
                CameraHelper.getInstance().notifyFocusModeContinue();
            try {
                camera.getCameraControl().cancelFocusAndMetering();
            } catch (Exception ignore) { }
        }
    }

    public Rect getPreviewRect() {
        // previewSize is set by initCamera, which must run before this.
        return new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight());
    }

    @Override
    public String getCameraName() {
        String cameraInfo = "";
        try {
            if (camera == null) return cameraInfo;
            camera.getCameraInfo();
            cameraInfo = "api: = 6 flashMode = " + imageCaptureYuv.getFlashMode() + " curZoom = "
                    + camera.getCameraInfo().getZoomState().getValue().getZoomRatio() + " maxZoom = " + camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio()
                    + " minZoom = " + camera.getCameraInfo().getZoomState().getValue().getMinZoomRatio()
                    + " previewSize = " + previewSize.toString() + " pictureSize = "
                    + pictureSize.toString();
        } catch (Exception e) { }
        return cameraInfo;
    }
}
