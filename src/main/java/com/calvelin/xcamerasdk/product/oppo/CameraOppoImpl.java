/*
 * Drives a vendor camera unit client behind the CameraApi interface. It builds a
 * mode-to-camera-type map, opens a device for the stored facing, picks preview and picture sizes,
 * configures the session, and starts preview into a Surface built from the caller's
 * SurfaceTexture. It also takes JPEG pictures and hands them back as ImageFrame objects. Control
 * runs initCamera, openCamera, onCameraOpened (configureDevice), onSessionConfigured and then
 * startPreview, and the first preview metadata runs the caller's onChange and reports init
 * success. A one-permit Semaphore, cameraLock, serialises open, close, preview start and capture,
 * and the callback that ends each operation releases it. Camera switches set configBean.hdrEnabled
 * and close the device, so onCameraClosed reopens it with the new settings, while focus, zoom and
 * flash changes set device parameters and reissue the preview with startPreview(false).
 */
package com.calvelin.xcamerasdk.product.oppo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureRequest;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.core.app.ActivityCompat;

import com.oplus.ocs.camera.CameraDevice;
import com.oplus.ocs.camera.CameraDeviceConfig;
import com.oplus.ocs.camera.CameraDeviceInfo;
import com.oplus.ocs.camera.CameraParameter;
import com.oplus.ocs.camera.CameraPictureCallback;
import com.oplus.ocs.camera.CameraPreviewCallback;
import com.oplus.ocs.camera.CameraStateCallback;
import com.oplus.ocs.camera.CameraUnit;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.callback.StateListener;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CameraCompatManager.ProductAdapterHelper;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.product.BaseCamera;
import com.calvelin.xcamerasdk.product.CameraApi;
import com.calvelin.xcamerasdk.product.CameraHelper;
import com.calvelin.xcamerasdk.product.ZoomUtils;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Fields such as handler, backgroundHandler, lock, scale, enabled, surfaceWidth and surfaceHeight
 * that are used below but not declared here are inherited from BaseCamera.
 */
public class CameraOppoImpl extends BaseCamera implements CameraApi {
    private static final String TAG = "CameraOppoImpl";

    /**
     * Both are set in onCameraOpened and cleared on close, disconnect, error or handleCameraError,
     * and most methods return early when either is null. They are volatile so that writes made in
     * the state callbacks are seen by callers on other threads.
     */
    volatile private CameraDevice cameraDevice = null;
    volatile private CameraDeviceInfo cameraDeviceInfo = null;
    /**
     * camera mode -> camera types that support it
     */
    protected final Map<String, List<String>> cameraCharacteristicMap = new HashMap<>();
    /**
     * set once the first preview frame arrives after the preview was (re)started
     */
    private boolean previewStarted = false;

    /**
     * Chosen by configureDevice from the device's size lists and used for the texture buffer, the
     * size notifications and getCameraName.
     */
    private Size pictureSize, previewSize;
    /**
     * Rebuilt by every configureDevice from previewTexture, with the previous Surface released
     * first; startPreview maps it to the first physical camera type.
     */
    private Surface previewSurface;
    /**
     * Must be set through setSurfaceTexture before the device opens, because configureDevice calls
     * setDefaultBufferSize on it. A null texture throws there, and that is reported with code
     * -2718.
     */
    private SurfaceTexture previewTexture;
    /**
     * Set when a capture starts and read only by the capture time log in onImageReceived.
     */
    private long takePictureStartTime = 0;
    /**
     * Marks a tap focus begun by applyCaptureModel; finishFocus acts only while it is set, and
     * resetFocus clears it.
     */
    private boolean focusPending;
    /**
     * The permit is taken before an open, a preview start or a capture, and given back by the
     * callback that ends it or by handleCameraError. A tryAcquire that times out is only logged,
     * and the operation goes ahead anyway.
     */
    private Semaphore cameraLock = new Semaphore(1);
    /**
     * Static and read only by the log line at the start of setPictureCallback.
     */
    private static int retryTakePicCount = 0;
    /**
     * Static, so one count is shared by every instance; retryOpenCamera raises it after an error
     * and onCameraOpened sets it back to 0.
     */
    private static int openRetryCount = 0;
    /**
     * The flash mode string last pushed to the device; empty means none has been pushed in this
     * session. Close, disconnect, error and session loss clear it, so applyFlashMode pushes the
     * next mode even when it is the same as before.
     */
    private String lastFlashMode = "";
    /** Top of the preview zoom range, cached by getZoomBase once above 1. */
    private float zoomBase = 0f;
    /**
     * Holds what must survive a reopen: facing, ratio, onChange, and the flags mirrored (device
     * open), hdrEnabled (reopen once the close completes), stabilized (session configured) and
     * nightMode (restore focus, flash and zoom on open).
     */
    private CameraConfig configBean = new CameraConfig();

    public CameraOppoImpl(CameraHelper cameraHelper) {
        super(TAG, cameraHelper);
    }

    /**
     * True only while wide angle is on; applyParameters and configScaleAfterSwitchBack then update
     * scale without pushing ZOOM_RATIO to the device.
     */
    public boolean isConfigBeanReady() {
       return configBean != null && configBean.isWideAngle();
    }

    @Override
    public void setCameraType(int type) {
        // The mode map is filled and the facing stored, but nothing is opened; the device opens on
        // the next initCamera.
        initCameraCharacteristicMap();
        Logger.instance.logInfo(TAG, "createCamera ...mCameraCharacteristicMap =  " + cameraCharacteristicMap + "; cameraId = " + type);
        prepareCamera(type);
    }

    @Override
    public int getCameraId() {
        // Returns the stored facing value, which isFrontCamera compares with 0, rather than the
        // camera type string used to open the device.
        return configBean.facing;
    }

    /**
     * Inverts the client's camera type to modes map into mode to camera types. For example, {A:
     * [photo_mode, video_mode], B: [photo_mode]} becomes {photo_mode: [A, B], video_mode: [A]}.
     * The map is never cleared, so a second call merges its results into the existing entries.
     */
    protected void initCameraCharacteristicMap() {
        try {
            Map<String, List<String>> supportedCameraModes = CameraUnit.getCameraClient(AppContext.context).getAllSupportCameraMode();
            if (supportedCameraModes != null) {
                for (Map.Entry<String, List<String>> entry : supportedCameraModes.entrySet()) {
                    List<String> modes = entry.getValue();
                    for (String mode : modes) {
                        // For a mode that is already present the type is appended, and the
                        // contains check keeps it from being listed twice when this runs again.
                        if (cameraCharacteristicMap.containsKey(mode)) {
                            List<String> supportedModes = cameraCharacteristicMap.get(mode);
                            if (supportedModes == null) {
                                supportedModes = new ArrayList<>();
                            }
                            if (!supportedModes.contains(entry.getKey())) {
                                supportedModes.add(entry.getKey());
                            }
                        } else {
                            List<String> ids = new ArrayList<>();
                            ids.add(entry.getKey());
                            cameraCharacteristicMap.put(mode, ids);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure from the client is only logged, and the map keeps whatever it already
            // held.
            Logger.instance.logDebug(TAG, "initCameraCharacteristicMap exp  info = " + Log.getStackTraceString(e));
        }
    }

    /**
     * Starts the init timing in the stats reporter and records the facing only; it does not touch
     * an open device, so a switch still has to close and reopen it.
     */
    void prepareCamera(int type) {
        CameraStatsReporter.getInstance().startCameraInit();
        configBean.setFacing(type);
    }

    private void openCamera() {
        Logger.instance.logDebug(TAG, "openCamera start retryCount = " + openRetryCount);
        // Without the camera permission it reports -2005 and returns before taking the permit, so
        // nothing has to be released.
        if (ActivityCompat.checkSelfPermission(AppContext.context, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            Logger.instance.logDebug(TAG, "setupCamera no permission and return");
            CameraStatsReporter.getInstance().onCameraInit(false, -2005);
            return;
        }
        // mirrored is true while a device is open. The check is repeated after the permit is
        // taken, because a close can finish while this thread waits.
        if (configBean.mirrored) {
            Logger.instance.logDebug(TAG, "first check openCamera camera is opened and try recreate");
            try {
                if (!cameraLock.tryAcquire(2000L, TimeUnit.MILLISECONDS)) {
                    Logger.instance.logFatal(TAG, "Time out waiting to lock camera recreate ...");
                }
                if (configBean.mirrored) {
                    Logger.instance.logDebug(TAG, "double check openCamera camera is opened and try recreate");
                    // the close callback reopens the camera
                    configBean.hdrEnabled = true;
                    configBean.stabilized = false;
                    // Returns while still holding the permit. onCameraClosed releases it and,
                    // because hdrEnabled is now set, calls initCamera, which re-enters here with
                    // mirrored false.
                    cameraDevice.close(true);
                    cameraDevice = null;
                    return;
                }
                Logger.instance.logDebug(TAG, "double check openCamera camera is not opened and release lock");
                // There was no device after all, so the permit goes back before the normal open
                // below takes it again.
                cameraLock.release();
            } catch (Exception e) {
                cameraLock.release();
                Logger.instance.logFatal(TAG, "recreate exception");
            }
        }
        try {
            // This permit stays held until onCameraOpened, onCameraError or handleCameraError
            // releases it.
            if (!cameraLock.tryAcquire(2000L, TimeUnit.MILLISECONDS)) {
                Logger.instance.logFatal(TAG, "Time out waiting to lock camera opening ...");
            }
            Logger.instance.logDebug(TAG, "openCamera begin... cameraType = " + configBean.cameraId + "; cameraMode = " + configBean.mode);
            CameraUnit.getCameraClient(AppContext.context).openCamera(configBean.cameraId, new CameraStateCallback() {
                @Override
                public void onCameraOpened(CameraDevice camera) {
                    Logger.instance.logDebug(TAG, "onCameraOpened...configBean.mIfSwitchBackCameraMode = " + configBean.nightMode);
                    openRetryCount = 0;
                    // The device info for the current type and mode is fetched once here and
                    // serves the size, zoom, focus and flash queries until the next open.
                    cameraDevice = camera;
                    cameraDeviceInfo = CameraUnit.getCameraClient(AppContext.context).getCameraDeviceInfo(configBean.cameraId, configBean.mode);
                    configBean.mirrored = true;
                    // configureDevice picks the sizes and submits the session; the preview starts
                    // later, from onSessionConfigured.
                    configureDevice();
                    // nightMode is set by the switch methods so the reopened device gets the saved
                    // focus point, flash status and zoom. cameraModel and selectedIndex are left
                    // set afterwards, which makes the next applyCaptureModel and the next
                    // setFlashStatus each skip one request.
                    if (configBean.nightMode) {
                        if (configBean.cameraModel != null) {
                            configFocusParams(configBean.cameraModel);
                        }
                        if (configBean.selectedIndex != -1) {
                            applyFlashMode(configBean.selectedIndex);
                        }
                        configScaleAfterSwitchBack(configBean.previewScale);
                        configBean.nightMode = false;
                    }
                    // The open permit is released only after the configuration and the restore
                    // have been issued.
                    cameraLock.release();
                }

                @Override
                public void onCameraClosed() {
                    Logger.instance.logDebug(TAG, "onCameraClosed ... mNeedReopen = " + configBean.hdrEnabled);
                    cameraDevice = null;
                    configBean.mirrored = false;
                    lastFlashMode = "";
                    // The permit must be released before the reopen below, because initCamera
                    // calls openCamera, which waits on cameraLock again.
                    cameraLock.release();
                    // hdrEnabled is cleared before the reopen so that each close triggers at most
                    // one reopen. rotation -1 is passed because initCamera only logs rotation.
                    if (configBean.hdrEnabled) {
                        configBean.hdrEnabled = false;
                        initCamera(-1, configBean.aspectRatio, configBean.onChange);
                    }
                }

                @Override
                public void onCameraDisconnected() {
                    Logger.instance.logDebug(TAG, "onCameraDisconnected ... ");
                    // If the device had opened, the open permit was already released in
                    // onCameraOpened, so only the device is dropped and -2702 reported. Otherwise
                    // the open never completed, and handleCameraError also gives back the permit
                    // taken in openCamera.
                    if (configBean.mirrored) {
                        cameraDevice = null;
                        CameraStatsReporter.getInstance().onCameraInit(false, -2702);
                    } else {
                        handleCameraError(-2702);
                    }
                    configBean.mirrored = false;
                    lastFlashMode = "";
                }

                @Override
                public void onCameraError(CameraErrorResult cameraErrorResult) {
                    // Device codes 10001, 10002 and 10003 become -2707, -2708 and -2709. Any other
                    // code, or a null result, keeps -2703.
                    int errorCode = -2703;
                    String errorInfo = "";
                    if (cameraErrorResult != null) {
                        cameraErrorResult.getErrorCode();
                        errorInfo = cameraErrorResult.getErrorInfo();
                        if (10001 == cameraErrorResult.getErrorCode()) {
                            errorCode = -2707;
                        } else if (10002 == cameraErrorResult.getErrorCode()) {
                            errorCode = -2708;
                        } else if (10003 == cameraErrorResult.getErrorCode()) {
                            errorCode = -2709;
                        }
                    }
                    Logger.instance.logFatal(TAG, "onCameraCode: code = " + errorCode + "; errorInfo = " + Check.INSTANCE.getSafeString(errorInfo));
                    configBean.mirrored = false;
                    lastFlashMode = "";
                    cameraDevice = null;
                    cameraLock.release();
                    // Counts 0, 1 and 2 each schedule a retry 50 ms later, so at most four opens
                    // run before the failure goes to the stats reporter. With no handler and fewer
                    // than three retries, nothing is retried and nothing is reported.
                    if (openRetryCount >= 3) {
                        // The report carries the raw device code, or 0 when no result came.
                        String outError = "onCameraCode: code = " + (cameraErrorResult == null ? 0 : cameraErrorResult.getErrorCode())
                                + "; errorInfo = " + Check.INSTANCE.getSafeString(errorInfo);
                        CameraStatsReporter.getInstance().onCameraInitResult(false, errorCode, Check.INSTANCE.getSafeString(outError));
                    } else if (handler != null) {
                        handler.postDelayed(() -> retryOpenCamera(), 50);
                    }
                }

                private void retryOpenCamera() {
                    openRetryCount++;
                    openCamera();
                }

                @Override
                public void onSessionConfigured() {
                    Logger.instance.logDebug(TAG, "onSessionConfigured ...");
                    // The preview starts only while the device is still marked open, so a session
                    // that comes up after a close is left alone.
                    configBean.stabilized = true;
                    if (configBean.mirrored) {
                        startPreview();
                    }
                }

                @Override
                public void onSessionConfigureFail(CameraErrorResult cameraErrorResult) {
                    if (cameraErrorResult != null) {
                        Logger.instance.logFatal(TAG, "onSessionConfigureFail: code = " + cameraErrorResult.getErrorCode() + "; msg = " + cameraErrorResult.getErrorInfo());
                    }
                    // A failed or closed session clears lastFlashMode as well, so the next flash
                    // request is pushed again.
                    configBean.stabilized = false;
                    lastFlashMode = "";
                }

                @Override
                public void onSessionClosed() {
                    Logger.instance.logDebug(TAG, "onSessionClosed ...");
                    configBean.stabilized = false;
                    lastFlashMode = "";
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "open camera fail:" + Check.INSTANCE.getSafeExceptionShortMsg(e));
            // An exception from the client during the open frees the permit and reports -2003.
            handleCameraError(-2003);
        }
    }

    /**
     * Drops the device, gives back the permit taken in openCamera and reports the failure code; it
     * is called only on paths where that permit is still held.
     */
    public void handleCameraError(int errorCode) {
        cameraDevice = null;
        cameraLock.release();
        CameraStatsReporter.getInstance().onCameraInit(false, errorCode);
    }

    @Override
    public void initCamera(int rotation, float aspectRatio, Runnable onChange) {
        Logger.instance.logInfo(TAG, "initCamera rotation =  " + rotation + "; ratio = " + aspectRatio);
        configBean.aspectRatio = aspectRatio;
        configBean.onChange = onChange;
        openCamera();
    }

    /**
     * Builds the session for the open device: it reads the supported sizes, chooses preview and
     * picture sizes for the stored ratio, rebuilds the preview Surface and submits one preview and
     * one JPEG picture output. The outcome comes back through onSessionConfigured or
     * onSessionConfigureFail.
     */
    private void configureDevice() {
        try {
            Log.i(TAG, "deviceConfigure mCameraMode = " + configBean.mode + "; type = " + configBean.cameraId);
            CameraDeviceConfig.Builder configBuilder = cameraDevice.createCameraDeviceConfig();
            configBuilder.setMode(configBean.mode);
            List<Size> previewSizes = null;
            List<Size> captureSizes = null;
            try {
                // If either query throws, that list stays null, is replaced with an empty list
                // below, and then makes the chooser return its target size.
                previewSizes = cameraDeviceInfo.getSupportPreviewSize(2);
                captureSizes = cameraDeviceInfo.getSupportPictureSize();
            } catch (Exception e) {
                Logger.instance.logDebug(TAG, "getSupportPreviewAndPicSize exception info = " + Log.getStackTraceString(e));
            }
            if (previewSizes == null) {
                previewSizes = new ArrayList<>();
            }
            if (captureSizes == null) {
                captureSizes = new ArrayList<>();
            }
            try {
                Logger.instance.logInfo(TAG, "configMode: captureSizes = " + captureSizes.size() + ";previewSizes=" + previewSizes.size());
                if (!Check.INSTANCE.isEmpty(captureSizes)) {
                    String sizes = Arrays.toString(captureSizes.toArray());
                    Logger.instance.logInfo(TAG, "support captureSizes = " + sizes);
                }
                if (!Check.INSTANCE.isEmpty(previewSizes)) {
                    String sizes = Arrays.toString(previewSizes.toArray());
                    Logger.instance.logInfo(TAG, "support preview = " + sizes);
                }
            } catch (Exception e) {
            }
            // configBean.aspectRatio is passed here, so only 0.75 and 0.5625 pick
            // from the device list.
            previewSize = choosePreviewSize(previewSizes, configBean.aspectRatio);
            pictureSize = choosePictureSize(captureSizes, configBean.aspectRatio);
            previewTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // The previous Surface is released before the new one replaces it, so each configure
            // leaves exactly one preview Surface alive.
            if (previewSurface != null) {
                previewSurface.release();
            }
            previewSurface = new Surface(previewTexture);
            configBuilder.setPreviewConfig(Collections.singletonList(new CameraDeviceConfig.PreviewConfig(
                    configBean.cameraId, previewSize, 2)));
            configBuilder.setPictureConfig(Collections.singletonList(new CameraDeviceConfig.PictureConfig(
                    configBean.cameraId, pictureSize, ImageFormat.JPEG)));
            try {
                // The 3HDR parameter is set only when the device reports it as configurable, and
                // any error from that check is ignored.
                if (cameraDeviceInfo.isSupportConfigureParameter(CameraParameter.VIDEO_3HDR_MODE)) {
                    configBuilder.setParameter(CameraParameter.VIDEO_3HDR_MODE, "on");
                }
            } catch (Exception e) {
            }
            // Listeners learn the new sizes before configure is called, whatever its outcome.
            CameraHelper.getInstance().notifyPictureSizeChanged(pictureSize.getWidth(), pictureSize.getHeight());
            CameraHelper.getInstance().notifyPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
            cameraDevice.configure(configBuilder.build());
        } catch (Exception ex) {
            // Any exception in this method reports -2718 with its stack trace, and no session is
            // submitted.
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2718, Log.getStackTraceString(ex));
            Logger.instance.logFatal(TAG, "deviceConfigure exception: " + Log.getStackTraceString(ex));
        }
    }

    @Override
    public boolean isPreviewRunning() {
        return cameraDevice == null;
    }

    @Override
    public void setPictureCallback(StateListener listener, int photoQuality) {
        Logger.instance.logDebug(TAG, "takePicture begin ....retryTakePicCount = " + retryTakePicCount);
        if (cameraDevice == null) {
            Logger.instance.logDebug(TAG, "takePicture camera is null....");
            listener.onStateChanged(-2715);
            return;
        }
        takePictureStartTime = System.currentTimeMillis();
        applyFocusMode(getApiType(), true);
        // lock stays held through the semaphore wait of up to 2.5 seconds and the takePicture
        // call, so concurrent capture requests queue here.
        synchronized (lock) {
            try {
                if (!cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                    Logger.instance.logFatal(TAG, "takePicture tryAcquire timeout ...");
                }
                // The permit is released in onCaptureFailed and in onImageReceived on every path;
                // the shutter and metadata callbacks keep it.
                cameraDevice.takePicture(new CameraPictureCallback() {
                    @Override
                    public void onCaptureShutter(long timestamp) {
                        super.onCaptureShutter(timestamp);
                    }

                    @Override
                    public void onCaptureMetaReceived(CameraPictureResult result) {
                        super.onCaptureMetaReceived(result);
                    }

                    @Override
                    public void onCaptureFailed(CameraPictureResult result) {
                        super.onCaptureFailed(result);
                        cameraLock.release();
                        String reason = "";
                        // The failure reason is sent only when the result carries capture failure
                        // details, and an empty string otherwise.
                        if (result != null && result.getCaptureFailure() != null) {
                            reason += result.getCaptureFailure().getReason();
                        }
                        CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2710, reason);
                        if (listener != null) {
                            listener.onStateChanged(-2710);
                        }
                    }

                    @Override
                    public void onImageReceived(CameraPictureImage image) {
                        super.onImageReceived(image);
                        try {
                            if (image == null) {
                                listener.onStateChanged(-2712);
                            } else {
                                ImageFrame imageFrame = new ImageFrame(new com.calvelin.xcamerasdk.gles.ImageFrame(image.getImage()), 90);
                                imageFrame.timestamp = image.getTimestamp();
                                // A flip and rotate matrix for the facing is attached only when
                                // one of the two adapter checks passes; otherwise matrix is not
                                // set here.
                                if (ProductAdapterHelper.isAdapterBReady() || ProductAdapterHelper.isNotPCKM80()) {
                                    imageFrame.matrix = ProductAdapterHelper.applyFlipRotate(new Matrix(), configBean.facing);
                                }
                                Logger.instance.logDebug(TAG, "takePicture capture timeCost: " +
                                        (System.currentTimeMillis() - takePictureStartTime) + "ms w " + image.getWidth() +
                                        " h " + image.getHeight() + " orientation " + image.getOrientation());
                                // The first argument is true for facing 0, the same test
                                // isFrontCamera uses.
                                listener.onResult(configBean.facing == 0, imageFrame);
                                if (handler != null) {
                                    // Focus goes back to the continuous modes through resetFocus
                                    // 10 ms after the result is delivered, and only when a handler
                                    // exists.
                                    handler.postDelayed(() -> resetFocusAfterShot(), 10);
                                }
                            }
                            cameraLock.release();
                        } catch (Exception e) {
                            Logger.instance.logFatal(TAG, "takePicture onImageReceived: " + e.getLocalizedMessage());
                            listener.onStateChanged(-2713);
                            cameraLock.release();
                        }
                    }

                    private void resetFocusAfterShot() {
                        resetFocus();
                    }
                }, backgroundHandler);
            } catch (Exception e) {
                Logger.instance.logFatal(TAG, "takePicture fail: " + Check.INSTANCE.getSafeExceptionShortMsg(e));
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2711, Log.getStackTraceString(e));
                listener.onStateChanged(-2711);
                cameraLock.release();
            }
        }
    }

    public void startPreview(boolean shouldNotify) {
        // Needs both the device and its info; otherwise it logs and returns without touching
        // previewStarted.
        if (cameraDevice == null || cameraDeviceInfo == null) {
            Logger.instance.logFatal(TAG, "startPreview mMainCameraDevice is null!");
            return;
        }
        try {
            Logger.instance.logDebug(TAG, "startPreview... isCallOnPreviewStartedCallback = " + shouldNotify);
            Map<String, Surface> typeMap = new HashMap<>();
            // Only the first physical camera type gets the preview Surface. An empty type list
            // makes get throw, which reports -2714.
            typeMap.put(cameraDeviceInfo.getPhysicalCameraTypeList().get(0), previewSurface);
            cameraDevice.startPreview(typeMap, new CameraPreviewCallback() {
                @Override
                public void onPreviewMetaReceived(CameraPreviewResult result) {
                    super.onPreviewMetaReceived(result);
                    // Only the first metadata after previewStarted was reset does anything; later
                    // frames pass straight through.
                    if (!previewStarted) {
                        previewStarted = true;
                        if (shouldNotify) {
                            // onPreviewStarted is scheduled on the Android main thread through the
                            // RxAndroid scheduler.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> onPreviewStarted());
                        }
                    }
                }

                private void onPreviewStarted() {
                    // onChange runs once and is then cleared, so later restarts cannot run it
                    // again.
                    if (configBean.onChange != null) {
                        configBean.onChange.run();
                        configBean.onChange = null;
                    }
                    CameraStatsReporter.getInstance().onCameraInit(true, 0);
                    CameraHelper.getInstance().notifyCaptureStart();
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "takePicture fail: " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2714, Log.getStackTraceString(e));

        }
    }

    @Override
    public void startPreview() {
        // This path is taken by onSessionConfigured after every open or reopen.
        CameraUtils.runWithSemaphore(cameraLock, () -> startPreviewInner(), TAG, "startPreview tryAcquire timeout ...");
    }

    private void startPreviewInner() {
        // previewStarted is reset only here, so the next first frame runs onChange and reports
        // init. The startPreview(false) calls from focus, zoom and flash leave it set.
        previewStarted = false;
        startPreview(true);
    }

    @Override
    public void stopPreview() {
        // Closes the device. onCameraClosed reopens it only when hdrEnabled was set earlier, and
        // this method does not set it.
        releaseCameraInner(null);
    }

    void releaseCameraInner(Runnable onPreviewStop) {
        Logger.instance.logDebug(TAG, "releaseCamera begin ...");
        // Nothing happens when no device is open, and in that case onPreviewStop is not run
        // either.
        if (configBean.mirrored && cameraDevice != null) {
            CameraUtils.runWithSemaphoreTimeout(cameraLock, () -> closeCameraDevice(), TAG, "releaseCamera tryAcquire timeout ...");
            if (onPreviewStop != null) {
                onPreviewStop.run();
            }
        }
    }

    private void closeCameraDevice() {
        // stabilized is cleared before the close. onCameraClosed then clears mirrored and
        // lastFlashMode and performs any requested reopen.
        configBean.stabilized = false;
        cameraDevice.close(true);
        cameraDevice = null;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture, int width, int height) {
        Logger.instance.logInfo(TAG, "setPreviewTexture ... ");
        // Only stores the values: the texture is used by the next configureDevice, and width and
        // height feed the centred focus point in switchCameraWithFlash.
        previewTexture = texture;
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void switchCameraMode(int rotation, int cameraId, float ratio, Runnable onChange) {
        Logger.instance.logInfo(TAG, "switchCamera ratio: " + ratio + " cameraIndex: " + cameraId);
        // hdrEnabled makes onCameraClosed call initCamera with the new facing, ratio and onChange.
        // With no open device, releaseCameraInner does nothing, so these settings are used by the
        // next initCamera instead.
        configBean.hdrEnabled = true;
        prepareCamera(cameraId);
        configBean.aspectRatio = ratio;
        configBean.onChange = onChange;
        releaseCameraInner(null);
    }

    public void switchCameraWithFlash(int rotation, int cameraId, float ratio, int flashStatus, Runnable onChange) {
        Logger.instance.logInfo(TAG, "switchCamera ratio: " + ratio + " cameraIndex: " + cameraId);
        configBean.hdrEnabled = true;
        // nightMode makes onCameraOpened apply a centred focus point, this flash status and zoom
        // ratio 1.0 (scale 100) to the reopened device.
        configBean.nightMode = true;
        // The focus point is centred in the surface size stored by setSurfaceTexture.
        configBean.cameraModel = FocusPoint.createCenter(surfaceWidth, surfaceHeight);
        prepareCamera(cameraId);
        configBean.aspectRatio = ratio;
        configBean.selectedIndex = flashStatus;
        configBean.previewScale = 1.0f;
        configBean.onChange = onChange;
        releaseCameraInner(null);
    }

    /**
     * prepareCamera is not called, so the facing stays the same; the device reopens with the
     * caller's focus point, flash mode and zoom.
     */
    public void switchCameraBetweenWideAngleAndNormal(FocusPoint model, float previewScale, int flashMode, float ratio, Runnable onChange) {
        Logger.instance.logInfo(TAG, "switchCameraBetweenWideAngleAndNormal ratio: " + ratio + ";flashStatus = " + flashMode);
        configBean.hdrEnabled = true;
        configBean.nightMode = true;
        configBean.cameraModel = model;
        configBean.aspectRatio = ratio;
        configBean.selectedIndex = flashMode;
        configBean.previewScale = previewScale;
        configBean.onChange = onChange;
        releaseCameraInner(null);
    }

    /**
     * Stores isFixed in enabled for finishFocus. A fixed point uses the wide rect and sets only
     * the AF region, while any other point uses the focus rect for both AF and AE. Focus mode 3 is
     * used only when the device lists it, so this needs a non-null cameraDevice.
     */
    private void configFocusParams(FocusPoint model) {
        Logger.instance.logDebug(TAG, "configCameraFocusParams , x: " + model.posX + " y: " + model.posY);
        enabled = model.isFixed();
        RectF focusRect = null;
        if (enabled) {
            focusRect = model.getWideFocusRect();
        } else {
            focusRect = model.getFocusRect();
        }
        // The focus mode list is read fresh on every call for the current mode and type.
        List afmodes = cameraDevice.getCameraDeviceInfo(configBean.mode, configBean.cameraId).getPreviewParameterRange(CameraParameter.FOCUS_MODE);
        if (focusRect != null) {
            if (afmodes != null && afmodes.contains(3)) {
                cameraDevice.setParameter(CameraParameter.FOCUS_MODE, Integer.valueOf(3));
                cameraDevice.setParameter(CameraParameter.AF_REGIONS, focusRect);
                if (!model.isFixed()) {
                    cameraDevice.setParameter(CameraParameter.AE_REGIONS, focusRect);
                }
            } else {
                    // When mode 3 is not listed, only metering is steered: the rect becomes the AE
                    // region, and the Camera2 control and AE modes are set to auto and on.
                    cameraDevice.setParameter(CameraParameter.AE_REGIONS, focusRect);
                    cameraDevice.setParameter(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                    cameraDevice.setParameter(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            }
        } else {
            // With no rect, 2 is set and then 1, so when both are listed, 1 is the mode that
            // remains.
            if (afmodes != null) {
                if (afmodes.contains(2)) {
                    cameraDevice.setParameter(CameraParameter.FOCUS_MODE, Integer.valueOf(2));
                }
                if (afmodes.contains(1)) {
                    cameraDevice.setParameter(CameraParameter.FOCUS_MODE, Integer.valueOf(1));
                }
            }
        }
    }

    @Override
    public void applyCaptureModel(FocusPoint model) {
        // Needs an open device; otherwise the request is dropped after a log line.
        if (cameraDevice == null) {
            Logger.instance.logVerbose(TAG, "handleFocus mMainCameraDevice is null!");
            return;
        }
        // After a switch, cameraModel is still set by the restore in onCameraOpened, so the first
        // focus request only clears it and is dropped.
        if (configBean.cameraModel != null) {
            Logger.instance.logDebug(TAG, "switch back camera mode set Focus before cameraPreviewStarted");
            configBean.cameraModel = null;
            return;
        }
        try {
            Logger.instance.logDebug(TAG, "handleFocus start");
            focusPending = true;
            configFocusParams(model);
            // Reissues the preview so the new regions take effect, without resetting
            // previewStarted.
            startPreview(false);
            // After 500 ms for a fixed point, or 1500 ms otherwise, the inherited applyFocus runs
            // with 1.2f.
            handler.postDelayed(() -> resetFocusZoom(), model.isFixed() ? 500 : 1500);
        } catch (Exception ex) {
            Logger.instance.logFatal(TAG, "handleFocus fail: " + ex.getLocalizedMessage());
        }
    }

    private void resetFocusZoom() {
        applyFocus(getApiType(), true, 1.2f);
    }

    @Override
    protected void changeToContinuousFocus() {
        // Without a handler the switch back to continuous focus is skipped.
        if (handler != null) {
            handler.post(() -> finishFocus());
        }
    }

    private void finishFocus() {
        // Acts only for a pending tap focus; resetFocus clears the flag, so repeated calls do
        // nothing. notifyFocusModeContinue is sent only when configFocusParams recorded a point
        // that was not fixed.
        if (focusPending) {
            resetFocus();
            if (!enabled) {
                CameraHelper.getInstance().notifyFocusModeContinue();
            }
        }
    }

    private void resetFocus() {
        // focusPending is cleared even when there is no device. When both 2 and 1 are listed, each
        // is set with its own preview restart, and 1 is left in place after the second restart.
        focusPending = false;
        if (cameraDevice == null) {
            return;
        }
        List afmodes = cameraDevice.getCameraDeviceInfo(configBean.mode, configBean.cameraId).getPreviewParameterRange(CameraParameter.FOCUS_MODE);
        if (afmodes != null) {
            if (afmodes.contains(2)) {
                cameraDevice.setParameter(CameraParameter.FOCUS_MODE, Integer.valueOf(2));
                startPreview(false);
            }
            if (afmodes.contains(1)) {
                cameraDevice.setParameter(CameraParameter.FOCUS_MODE, Integer.valueOf(1));
                startPreview(false);
            }
        }
    }

    @Override
    public void adjustZoom(boolean zoomIn, float zoomDelta) {
        // scale is kept in percent (150 means a zoom ratio of 1.5); ZoomUtils derives the new
        // value from the delta before it is checked and applied.
        scale = ZoomUtils.computeValue(scale, zoomDelta);
        applyParameters();
    }

    @Override
    protected void applyParameters() {
        if (cameraDevice == null || cameraDeviceInfo == null) {
            Logger.instance.logVerbose(TAG, "updateScaleInner mMainCameraDevice is null!");
            return;
        }
        try {
            Logger.instance.logDebug(TAG, "updateDeviceScaleInner start");
            // The first entry of the ZOOM_RATIO range is passed to checkBorder together with 10.0.
            // scale is then rewritten from the checked ratio, so the next delta starts from it.
            // For example, scale 250 is passed as ratio 2.5.
            List<Float> zoomRange = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.ZOOM_RATIO);
            float minZoom = zoomRange.get(0);
            float maxRatio = zoomRange.get(zoomRange.size() - 1);
            float ratio = Check.INSTANCE.checkBorder(scale / 100, minZoom, 10.0f);
            scale = ratio * 100;
            // With wide angle on, only scale changes, and the device keeps its current zoom.
            if (!isConfigBeanReady()) {
                cameraDevice.setParameter(CameraParameter.ZOOM_RATIO, ratio);
                startPreview(false);
            }
        } catch (Exception ex) {
            Logger.instance.logFatal(TAG, "handleShrink fail: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public float getZoomBase() {
        // Reports 10.0 while there is no device or when reading the range throws.
        if (cameraDevice == null || cameraDeviceInfo == null) {
            return 10.0f;
        }
        // Once above 1, the cached value is returned and never cleared on close or switch. A last
        // entry of 1 or less is stored but read again on the next call.
        if (zoomBase > 1.0f) {
            return zoomBase;
        }
        try {
            List<Float> zoomRange = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.ZOOM_RATIO);
            zoomBase = zoomRange.get(zoomRange.size() - 1);
            return zoomBase;
        } catch (Exception e) {
            return 10.0f;
        }
    }

    @Override
    public float getMaxZoom() {
        if (cameraDevice == null || cameraDeviceInfo == null) {
            Logger.instance.logVerbose(TAG, "getCameraDeviceMinZoom mMainCameraDevice is null!");
            return 1.0f;
        }
        List<Float> zoomRange = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.ZOOM_RATIO);
        return zoomRange.get(0);
    }

    @Override
    public boolean isFlashOn() {
        if (!Check.INSTANCE.isEmpty(cameraCharacteristicMap) && cameraCharacteristicMap.containsKey("photo_mode")) {
            List<String> ids = cameraCharacteristicMap.get("photo_mode");
            if (Check.INSTANCE.isEmpty(ids)) {
                return false;
            }
            return ids.contains("rear_wide");
        }
        return false;
    }

    @Override
    public void enableWideAngle(boolean wideAngle) {
        Logger.instance.logDebug(TAG, "enableWideAngle: " + wideAngle);
        // scale is reset to 100 (ratio 1) without pushing a parameter; while the flag is set,
        // applyParameters only tracks scale.
        configBean.setWideAngle(wideAngle);
        scale = 100.0f;
    }

    public boolean hasFlash() {
        if (cameraDevice == null) {
            return false;
        }
        List availableFlash = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.FLASH_MODE);
        // True when the device reports any flash range at all, including an empty one.
        return availableFlash != null;
    }

    private void configScaleAfterSwitchBack(float ratio) {
        // Returns at once when scale already matches, for example previewScale 1.0 with scale at
        // 100. Otherwise it uses the same check as applyParameters but does not restart the
        // preview, because on the reopen path onSessionConfigured starts it.
        if (scale == ratio * 100) {
            return;
        }
        scale = ratio * 100;
        try {
            List<Float> zoomRange = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.ZOOM_RATIO);
            float minZoom = zoomRange.get(0);
            float maxRatio = zoomRange.get(zoomRange.size() - 1);
            float ratioValue = Check.INSTANCE.checkBorder(scale / 100, minZoom, 10.0f);
            scale = ratioValue * 100;
            if (!isConfigBeanReady()) {
                cameraDevice.setParameter(CameraParameter.ZOOM_RATIO, ratioValue);
            }
        } catch (Exception ex) {
            Logger.instance.logFatal(TAG, "configScaleValueWhenAfterSwitchBackMode fail: " + ex.getLocalizedMessage());
        }
    }

    private boolean applyFlashMode(int status) {
        // Maps status 0, 1, 3 and 2 to off, on, auto and torch when the device lists that mode.
        // Any other status or unlisted mode gives off; for example, status 3 on a device listing
        // only off and on gives off.
        List availableFlash = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.FLASH_MODE);
        if (availableFlash == null) {
            Logger.instance.logDebug(TAG, "flashMode is empty ");
            return false;
        }
        String flashMode = "torch";
        if (status == 0 && availableFlash.contains("off")) {
            flashMode = "off";
        } else if (status == 1 && availableFlash.contains("on")) {
            flashMode = "on";
        } else if (status == 3 && availableFlash.contains("auto")) {
            flashMode = "auto";
        } else if (status == 2 && availableFlash.contains("torch")) {
            flashMode = "torch";
        } else {
            flashMode = "off";
        }
        // A mode equal to the last one pushed (ignoring case) returns false, so setFlashStatus
        // skips the preview restart.
        if (Check.INSTANCE.getSafeString(lastFlashMode).equalsIgnoreCase(flashMode)) {
            Logger.instance.logDebug(TAG, "flashMode is same with last ");
            return false;
        }
        lastFlashMode = flashMode;
        if (!TextUtils.isEmpty(flashMode)) {
            cameraDevice.setParameter(CameraParameter.FLASH_MODE, flashMode);
        }
        return true;
    }

    @Override
    public void setFlashStatus(int status) {
        // Pushes a flash status and restarts the preview only when the resulting mode differs from
        // lastFlashMode.
        if (cameraDevice == null || cameraDeviceInfo == null) {
            Logger.instance.logVerbose(TAG, "enableFlash mMainCameraDevice is null! device null = " + (cameraDevice == null) + "; mCameraDeviceInfo is null = " + (cameraDeviceInfo == null));
            return;
        }
        // a flash mode saved for a camera switch is applied on reopen, so skip this request once
        if (configBean.selectedIndex != -1) {
            configBean.selectedIndex = -1;
            return;
        }
        try {
            Logger.instance.logDebug(TAG, "enableFlash start");
            if (applyFlashMode(status)) {
                startPreview(false);
                Logger.instance.logDebug(TAG, "enableFlash end and mode: " + lastFlashMode);
            }
        } catch (Exception ex) {
            Logger.instance.logFatal(TAG, "enableFlash fail: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void enableTorch(boolean enable) {
        setFlashStatus(2);
    }

    @Override
    public boolean isFrontCamera() {
        return configBean.facing == 0;
    }

    /**
     * Chooses a preview size for the given aspect ratio (height / width).
     * Falls back to the target size when no supported size matches the ratio.
     *
     * @param choices      The list of available preview sizes.
     * @param previewScale The desired ratio for preview sizes.
     * @return The chosen preview size.
     */
    private Size choosePreviewSize(List<Size> choices, float previewScale) {
        // The target is 2336x1080 for any ratio other than 0.75 and 1280x960 for 0.75; the chooser
        // returns the target itself when nothing matches.
        int targetWidth = 2336;
        int targetHeight = 1080;
        if (previewScale == 0.75F) {
            targetWidth = 1280;
            targetHeight = 960;
        }
        return chooseBestSize(choices, targetWidth, targetHeight, previewScale);
    }

    /**
     * Keeps the sizes whose height/width ratio matches previewScale. It returns the first size,
     * after sorting with SizeWidthComparator, whose area reaches the target area, or else the size
     * whose area is closest to it. Any previewScale other than 0.75 and 0.5625 matches nothing and
     * returns the target size.
     */
    private Size chooseBestSize(List<Size> choices, int targetWidth, int targetHeight, float previewScale) {
        List<Size> sizeList = new ArrayList<>();
        for (Size size : choices) {
            float ratio = (float) size.getHeight() / size.getWidth();
            float screenRatio = targetHeight / (float) targetWidth;
            if (previewScale == 0.75F) {
                // For 0.75 the band is 0.73 to 0.77, so 1280x960 is kept and 1920x1080 (0.5625) is
                // not.
                if (Math.abs(ratio - previewScale) <= 0.02) {
                    sizeList.add(size);
                }
            } else if (previewScale == 0.5625F) {
                // The target ratio 1080/2336 is about 0.4623, so this accepts ratios from about
                // 0.2623 to 0.6623. That keeps 1920x1080 and 2336x1080 and drops 1440x1080 (0.75).
                if (Math.abs(ratio - previewScale) <= 0.02 || Math.abs(ratio - screenRatio) <= 0.2) {
                    sizeList.add(size);
                }
            }
        }
        if (Check.INSTANCE.isEmpty(sizeList)) {
            return new Size(targetWidth, targetHeight);
        }

        Collections.sort(sizeList, new CameraUtils.SizeWidthComparator());
       // width holds the smallest area difference seen so far, not a width, and suitableSize is
       // the size that produced it.
       int width = Integer.MAX_VALUE;
       List<Size> suitableList = new ArrayList<>();
        Size suitableSize = sizeList.get(0);
        for (int i = 0; i < sizeList.size(); i++) {
            Size size = sizeList.get(i);

            int currentProduct = size.getWidth() * size.getHeight();
            int targetProduct = targetWidth * targetHeight;
            int difference = currentProduct - targetProduct;
            // For target 1280x960 (area 1,228,800) with matches 1024x768 and 640x480, neither
            // reaches the target. The loop keeps 1024x768, whose difference of 442,368 is smaller
            // than 921,600.
            if (Math.abs(difference) < width) {
                width = Math.abs(difference);
                suitableSize = size;
            }
            if (currentProduct >= targetProduct) {
                suitableList.add(size);
            }
        }

        // prefer the first size whose area reaches the target area
        if (suitableList.size() > 0) {
            Collections.sort(suitableList, new CameraUtils.SizeWidthComparator());
            suitableSize = suitableList.get(0);
        }


        Logger.instance.logDebug(TAG, "最佳分辨率: " + suitableSize);
        return suitableSize;
    }

    private Size choosePictureSize(List<Size> choices, float previewScale) {
        // Uses the same chooser with larger targets: 2560x1920 for 0.75 and 2336x1080 for any
        // other ratio.
        int targetWidth = 2336;
        int targetHeight = 1080;
        if (previewScale == 0.75F) {
            targetWidth = 2560;
            targetHeight = 1920;
        }
        return chooseBestSize(choices, targetWidth, targetHeight, previewScale);
    }

    @Override
    public String getCameraName() {
        // Builds a diagnostic string from the device ranges and chosen sizes. A null range or size
        // throws, and any exception yields an empty string, as does a missing device.
        try {
            if (cameraDevice == null) {
                return "";
            }
            List<String> modes = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.FOCUS_MODE);
            List<String> flashMode = cameraDeviceInfo.getPreviewParameterRange(CameraParameter.FLASH_MODE);
            return "api: = 7 flashMode = " + lastFlashMode + " curZoom = " + getCurrentZoom()
                    + " maxZoom = " + getZoomBase() + " focusMode = " + Arrays.toString(modes.toArray())
                    + " flashMode = " + Arrays.toString(flashMode.toArray()) + " previewSize = " + previewSize.toString()
                    + " pictureSize = " + pictureSize.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public CameraApi createSessionConfig() {
        // The same object serves as its own session config.
        return this;
    }

    @Override
    public int getApiType() {
        return 7;
    }
}
