/*
 * Keeps one process-wide holder of the active CameraApi, picks which implementation to build, and
 * turns most commands into Messages posted to that api's CameraHandler, so the work runs on the
 * camera looper thread. Selection goes through runWithApi: a cloud spec chooses directly,
 * otherwise an authenticated path is tried before hardware checks. Getters read the api directly
 * and return fixed defaults when none is set, while forwarding methods return early. takePicture
 * wraps the asynchronous picture callback in an RxJava Observable that emits one Request, falling
 * back to a preview frame for listed error codes. releaseApi nulls the field, so runWithApi must
 * run again before further use.
 */
package com.calvelin.xcamerasdk.product;

import android.Manifest;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.CameraGLSurfaceView;
import com.calvelin.xcamerasdk.beauty.SenseTimeDrawer;
import com.calvelin.xcamerasdk.callback.StateListener;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter.CaptureStats;
import com.calvelin.xcamerasdk.managers.MediaSdkManager;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.model.frame.Request;
import com.calvelin.xcamerasdk.product.oppo.CameraOppoImpl;
import com.calvelin.xcamerasdk.product.oppo.OppoCameraAuth;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.callback.ValueCallback2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.ref.WeakReference;

public class CameraHelper {
    /**
     * Comma-separated codes written as negative numbers; isBackupErrorCode splits on commas and
     * trims each item, so the uneven spacing around the commas, as in "-2602 ,", does not affect
     * matching.
     */
    private static final String backupErrorCodes = "-2601, -2602 , -2605, -2606, -2710, -2711, -2712, -2715, -2504, -2507, -2508, -2511, -2512, -2101, -2102, -2115, -2103, -2113, -2114, -2207, -2213, -2208";

    /**
     * Static, so it covers the whole process; it turns true only after an availability callback
     * has actually been registered and is never reset here, which makes registerCameraAvailability
     * a one-time registration.
     */
    public static boolean initialized;
    private CameraStateListener listener;
    public int cameraType = 0;
    private int flashStatus = 0;
    private boolean previewStarted = false;
    private boolean switchingCamera = false;
    /**
     * Separate from capturing, which is what isTakingPicture reports; this public field follows
     * notifyCaptureStart instead.
     */
    public boolean takingPicture = false;
    /**
     * Set true in takePictureInternal just before the picture callback is queued and cleared by
     * whichever callback or exception ends the capture; volatile because it is written there and
     * read through isTakingPicture from other threads.
     */
    private volatile boolean capturing = false;
    /**
     * Maps a camera id string to its last reported availability, filled only by the callback in
     * registerCameraAvailability; every access synchronizes on the map itself. The 4 is only the
     * initial capacity.
     */
    public ArrayMap<String, Boolean> cameraAvailability = new ArrayMap<>(4);
    public volatile boolean cameraReady = false;

    /**
     * The single active implementation: null until runWithApi picks one and again right after
     * releaseApi, and each forwarding method below returns early while it is null.
     */
    private CameraApi api;

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, once, on the
     * first getInstance call.
     */
    private static final class InstanceHolder {
        private static final CameraHelper INSTANCE = new CameraHelper();
    }

    public int getFlashStatus() {
        return flashStatus;
    }

    public void setPreviewStarted(boolean started) {
        previewStarted = started;
    }

    public boolean getPreviewStarted() {
        return previewStarted;
    }

    /**
     * Whether a picture is being taken: from takePicture until the camera hands back the picture
     * or its error.
     */
    public boolean isTakingPicture() {
        return capturing;
    }

    public boolean isSwitchingCamera() {
        return switchingCamera;
    }

    public void setSwitchingCamera(boolean switchingCamera) {
        this.switchingCamera = switchingCamera;
    }

    public boolean isCameraOpened() {
        return api == null ? false : api.isOpened();
    }

    public boolean isReleased() {
        // A missing api counts as released here, while isCameraOpened treats the same case as not
        // opened.
        return api == null || api.isReleased();
    }

    public void registerCameraAvailability() {
        // An earlier successful registration makes every later call a no-op.
        if (initialized) {
            return;
        }
        try {
            CameraManager cameraManager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
            // The api must already exist because its message handler is where the callbacks are
            // delivered; when it or the manager is missing, initialized stays false so a later
            // call can try again, and a caught exception also leaves initialized as it was.
            if (cameraManager != null && getApi() != null) {
                cameraManager.registerAvailabilityCallback(new CameraManager.AvailabilityCallback() {
                    @Override
                    public void onCameraAvailable(String cameraId) {
                        super.onCameraAvailable(cameraId);
                        // Locked on the map so these writes and the read in isCameraAvailable do
                        // not interleave.
                        synchronized (cameraAvailability) {
                            cameraAvailability.put(cameraId, true);
                        }
                    }

                    @Override
                    public void onCameraUnavailable(String cameraId) {
                        super.onCameraUnavailable(cameraId);
                        synchronized (cameraAvailability) {
                            cameraAvailability.put(cameraId, false);
                        }
                    }
                }, getApi().getMessageHandler());
                initialized = true;
            }
        } catch (Exception ignore) {
        }
    }

    public boolean isCameraAvailable() {
        // Ids are compared as strings, so camera id 0 looks up "0", and with no api getCameraId
        // gives -1. An id no callback has reported is missing from the map and yields false before
        // the get is unboxed.
        String cameraId = String.valueOf(getCameraId());
        synchronized (cameraAvailability) {
            return cameraAvailability.containsKey(cameraId) && cameraAvailability.get(cameraId);
        }
    }

    private CameraHelper() {
    }

    public CameraApi getApi() {
        return api;
    }

    public static CameraHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取api的类型
     *
     * @return api类型，api为空时返回0
     */
    public int getApiType() {
        return api == null ? 0 : api.getApiType();
    }

    /**
     * On a device whose Build.MODEL contains the checked string the result is always 0.5625
     * (9/16); otherwise the input comes back unchanged. Callers cap at 0.75 first, so for example
     * 0.8 becomes 0.75 and then 0.5625 on that device.
     */
    public float adjustAspectRatio(float testAspectRatio) {
        String model = Build.MODEL;
        return model.contains("V2072A") ? 0.5625f : testAspectRatio;
    }

    /**
     * A ready-made no-op result: subscribers get one Request(false, 0, false, null) and then
     * completion.
     */
    public Observable<Request> createEmptyCaptureObservable() {
        return Observable.create(CameraHelper::emitEmptyResult);
    }

    /**
     * Shared by createEmptyCaptureObservable and the no-api branch of takePictureInternal, so both
     * report the same empty result.
     */
    private static void emitEmptyResult(ObservableEmitter<Request> emitter) throws Exception {
        emitter.onNext(new Request(false, 0, false, null));
        emitter.onComplete();
    }

    private static boolean isBackupErrorCode(int errorCode) {
        // Math.abs normalizes the sign, so both -2601 and 2601 become "-2601" and match;
        // Integer.MIN_VALUE stays negative under abs, becomes "--2147483648" and matches nothing.
        String code = "-" + Math.abs(errorCode);
        for (String item : backupErrorCodes.split(",")) {
            if (item.trim().equals(code)) {
                return true;
            }
        }
        return false;
    }

    public Observable<Request> takePicture(final CameraGLSurfaceView view) {
        // These two steps run when takePicture is called, before anyone subscribes; the capture
        // itself starts only on subscription, through Observable.create.
        SenseTimeDrawer.FrameCache.getInstance().startRecording();
        CaptureStats.putTiming("isCameraIdAvailable", CameraHelper.getInstance().isCameraAvailable() ? 1 : 0);
        return Observable.create(emitter -> takePictureInternal(view, emitter));
    }

    private void takePictureInternal(final CameraGLSurfaceView view, ObservableEmitter<Request> emitter) throws Exception {
        try {
            // Read once into a local so that releaseApi setting the field to null on another
            // thread cannot change which api this check looks at.
            CameraApi currentApi = api;
            if (currentApi == null || currentApi.getMessageHandler() == null) {
                // Without an api or handler, the recording just started is stopped and the empty
                // result is emitted, so the subscriber still gets a Request.
                SenseTimeDrawer.FrameCache.getInstance().stopRecording();
                emitEmptyResult(emitter);
                return;
            }
            CameraStatsReporter.getInstance().recordPreTime();
            CaptureStats.startReport();
            // Set before the callback is queued, so isTakingPicture is already true while the
            // message waits on the camera thread.
            capturing = true;
            // Goes through the helper's own setPictureCallback with mode 0, which posts
            // SERVER_SET_PICTURE_CALLBACK, so the listener is handed to the api on the camera
            // thread; its two methods, or the catch below, end the Observable.
            CameraHelper.getInstance().setPictureCallback(new StateListener() {
                @Override
                public void onStateChanged(int errorCode) {
                    // Error path: the flag and frame recording are reset first, so both are
                    // cleared whichever way the result is produced below.
                    capturing = false;
                    SenseTimeDrawer.FrameCache.getInstance().stopRecording();
                    CameraStatsReporter.getInstance().recordTakePicTime();
                    CaptureStats.onPicCaptured();
                    CaptureStats.currentStage = CaptureStats.stageOnTakePictureError;
                    // A switcher value of 0 turns the fallback off and reports the camera's error
                    // code as is; any other value allows the preview-frame fallback.
                    if (MediaSdkManager.getInstance().getSettings().getErrorTakePicSnapViewSwitcher() == 0) {
                        emitter.onNext(new Request(false, errorCode, false, null));
                        emitter.onComplete();
                    } else {
                        Logger.instance.logDebug("CameraHelper", "errorCode = " + errorCode + "; backupErrorCodes = " + backupErrorCodes);
                        // 错误码在备用列表中时，改用预览画面生成照片
                        if (view != null && isBackupErrorCode(errorCode)) {
                            // Asks the view for a frame after the error. A null frame still
                            // reports the original code; a frame turns the failure into a success
                            // with code 0, so error -2601 on the back camera plus a frame gives
                            // Request(true, 0, false, frame).
                            view.captureOnError(errorCode, new ValueCallback2<ImageFrame>() {
                                @Override
                                public void onResult(ImageFrame frame) {
                                    CaptureStats.currentStage = CaptureStats.stageCapturePreviewImageSyncAccept;
                                    if (frame == null) {
                                        emitter.onNext(new Request(false, errorCode, false, null));
                                        emitter.onComplete();
                                    } else {
                                        Logger.instance.logDebug("CameraHelper", "capturePreviewImageSync , picture is not null");
                                        CaptureStats.putTiming("backupTakePicErrorCode", errorCode);
                                        // !isBackCamera() is true for the front camera and also
                                        // when no api is set.
                                        emitter.onNext(new Request(true, 0, !isBackCamera(), frame));
                                        emitter.onComplete();
                                    }
                                }
                            });
                        } else {
                            // Reached with a null view or a code outside backupErrorCodes; the
                            // error is reported unchanged.
                            CaptureStats.currentStage = CaptureStats.stageNotBackUpErrorCode;
                            emitter.onNext(new Request(false, errorCode, false, null));
                            emitter.onComplete();
                        }
                    }
                }

                @Override
                public void onResult(boolean succeed, ImageFrame imageFrame) {
                    // Result path: the camera's succeed flag and frame go through as the third and
                    // fourth arguments, with code 0.
                    capturing = false;
                    CameraStatsReporter.getInstance().recordTakePicTime();
                    CaptureStats.onPicCaptured();
                    emitter.onNext(new Request(true, 0, succeed, imageFrame));
                    emitter.onComplete();
                }
            }, 0);
        } catch (Exception e) {
            // Unlike the callback paths, a failure while queuing ends the Observable with onError
            // instead of a Request.
            capturing = false;
            emitter.onError(e);
            CaptureStats.currentStage = CaptureStats.stageCapturePhotoException;
            Logger.instance.logFatal("CameraHelper", "onTakePictureError error msg = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
    }

    /**
     * 获取当前zoom相对zoom基数的倍率
     *
     * @return float 当前zoom倍率，不低于1
     */
    public float getCurrentZoomScale() {
        // Zoom relative to the base: with base 10 and current zoom 25 the result is 1 + (25 - 10)
        // / 10 = 2.5. A zoom at or below the base, a base under 1, or an exception from the api
        // gives 1; with no api the defaults, base 10 and zoom 1, also give 1.
        try {
            float zoomBase = getZoomBase();
            float currentZoom = getCurrentZoom();
            if (currentZoom > zoomBase && zoomBase >= 1f) {
                return 1f + (currentZoom - zoomBase) / zoomBase;
            }else {
                return 1f;
            }
        } catch (Exception e) {
        }
        return 1f;
    }

    /**
     * 确保api已初始化后执行callback
     *
     * @param cameraApiSpec 云端下发的相机API类型，-1 时按本地硬件判断
     * @param callback      api就绪后执行
     */
    public void runWithApi(int cameraApiSpec, final Runnable callback) {
        // A new api is built only when none exists or the current one reports it was interrupted;
        // otherwise callback runs at once on the calling thread.
        if (api == null || api.isInterrupted()) {
            CameraSettings cameraSettings = ServiceLocator.getInstance(CameraSettings.class);
            cameraSettings.getLocalDebugCameraApi();
            // Only -1 counts as invalid, and then the choice is made locally. Spec 6 builds
            // CameraXImpl, 2 or 8 FallbackCameraApi and 1 Camera1Impl, each running callback
            // synchronously; any other value falls back to local selection, where callback may run
            // later, after an asynchronous authentication.
            if (!isValidCameraId(cameraApiSpec)) {
                initApiLocally(callback);
            } else {
                Logger.instance.logDebug("CameraHelper", "get cameraApi from cloud cloudCameraApi = " + cameraApiSpec);
                if (cameraApiSpec == 6) {
                    api = new CameraXImpl(this);
                    callback.run();
                } else if (cameraApiSpec == 2 || cameraApiSpec == 8) {
                    api = new FallbackCameraApi(this);
                    callback.run();
                } else if (cameraApiSpec == 1) {
                    api = new Camera1Impl(this);
                    callback.run();
                } else {
                    initApiLocally(callback);
                }
            }
        } else {
            callback.run();
        }
    }

    public void initApiLocally(final Runnable callback) {
        Logger.instance.logDebug("CameraHelper", "get cameraApi from local hw enable = " + CameraCompatManager.CameraKitHelper.useCameraKit);
        // Tries the authenticated path first and passes switchApiByHardware as the fallback that
        // picks an api when that path is not taken.
        initOppoApi(callback, this::switchApiByHardware);
    }

    /**
     * 根据硬件配置选择相机API
     */
    private void switchApiByHardware() {
        // First match wins: camera-kit use with support reported, then legacy compat
        // (CameraXImpl), then camera2 use or Build.MODEL in the whitelist (FallbackCameraApi), and
        // Camera1Impl otherwise.
        if (CameraCompatManager.CameraKitHelper.useCameraKit && CameraCompatManager.CameraKitHelper.isHonorCameraKitSupported()) {
            api = new HuaweiCameraImpl(CameraHelper.this);
        } else if (CameraCompatManager.getInstance().isLegacyCameraCompat()) {
            api = new CameraXImpl(CameraHelper.this);
        } else if (CameraCompatManager.getInstance().useCamera2Api() || ServiceLocator.getInstance(CameraSettings.class).getCamera2ModelWhitelist().contains(Check.INSTANCE.getSafeString(Build.MODEL))) {
            api = new FallbackCameraApi(CameraHelper.this);
        } else {
            api = new Camera1Impl(CameraHelper.this);
        }

        Logger.instance.logInfo("CameraHelper", "switch to cameraApi: " + getApiType());
    }

    public void initOppoApi(final Runnable callback, final Runnable fail) {
        // On each failure path that is not skipped, fail runs before callback, so callback sees
        // the api that fail just chose; when the model is not allowed or CAMERA permission is
        // still missing, this happens synchronously.
        if (CameraCompatManager.ProductAdapterHelper.isCameraModelAllowed()) {
            if (Check.INSTANCE.needRequestPermission(AppContext.context, Manifest.permission.CAMERA)) {
                Logger.instance.logDebug("CameraHelper", "there is no Camera permission in cameraOppoImpl or not support oppo api");
                fail.run();
                callback.run();
                return;
            }
            // Authentication completes asynchronously, so runWithApi may return before api is set
            // or callback runs.
            OppoCameraAuth.getInstance().authenticationAsync(new OppoCameraAuth.AuthCallback() {
                @Override
                public void onSuccess() {
                    // getApiType() is 0 when api is null, so a result arriving after an api with a
                    // nonzero type was set in the meantime is dropped, and callback is not run for
                    // it.
                    if (getApiType() != 0) {
                        return;
                    }
                    api = new CameraOppoImpl(CameraHelper.this);
                    callback.run();
                }

                @Override
                public void onFailure() {
                    if (getApiType() != 0) {
                        return;
                    }
                    fail.run();
                    callback.run();
                }
            });
        } else {
            Logger.instance.logDebug("CameraHelper", "there is no Camera permission in cameraOppoImpl or not support oppo api");
            fail.run();
            callback.run();
        }
    }

    public void setCameraListener(CameraStateListener cameraListener) {
        this.listener = cameraListener;
    }

    public boolean isBackCamera() {
        // False when no api is set, so the fallback in takePictureInternal treats that case like a
        // front camera.
        return api != null && !api.isFrontCamera();
    }

    /**
     * With no api, only an init failure (-2001) is reported and cameraType stays unchanged. The
     * message is SERVER_SWITCH_CAMERA_TYPE, and arg1 carries the type.
     */
    public void setCameraType(int cameraType) {
        if (api == null) {
            CameraStatsReporter.getInstance().onCameraInit(false, -2001);
            return;
        }
        // prepareCapture runs directly on the calling thread, before the type is stored and the
        // message is queued.
        api.prepareCapture();
        this.cameraType = cameraType;
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_SWITCH_CAMERA_TYPE, cameraType, 0));
        }
    }

    public void switchBackCameraMode(final FocusPoint focusPoint, float initScale, final int flashStatus,
                                     float ratio, Runnable switchCallback) {
        // The flashStatus parameter shadows the field, which stays unchanged; it is only passed
        // along. The message is acted on only under the two product checks in
        // SERVER_SWITCH_BACK_CAMERA_BETWEEN, so on other products nothing happens.
        if (api == null) {
            return;
        }
        // Caps the ratio at 0.75 and then applies the model override: 1.0 becomes 0.75, while
        // 0.5625 passes through.
        float finalRatio = ratio > 0.75f ? 0.75f : ratio;
        finalRatio = adjustAspectRatio(finalRatio);

        Handler handler = api.getMessageHandler();
        if (handler != null) {
            Message message = new Message();
            message.what = CameraHandler.SERVER_SWITCH_BACK_CAMERA_BETWEEN;
            message.obj = new Object[]{focusPoint, initScale, flashStatus, finalRatio, switchCallback};
            handler.sendMessage(message);
        }
    }

    public void switchCameraMode(final int rotation, final int cameraType, float ratio, final int switchKit,
                                 final Runnable callback) {
        if (api == null) {
            return;
        }
        // The uncapped value is posted as requested ratio. Because this message is queued first, the
        // handler applies it before the switch.
        setRequestedRatio(ratio);
        // Capped and overridden the same way as in switchBackCameraMode, so 0.8 becomes 0.75; only
        // this value goes into the switch message.
        ratio = ratio > 0.75f ? 0.75f : ratio;
        ratio = adjustAspectRatio(ratio);
        final float finalRatio = ratio;

        // The cameraType field and the stats call are updated on the caller thread, and
        // prepareCapture also runs directly here, all before the switch message is queued.
        this.cameraType = cameraType;
        Handler handler = api.getMessageHandler();
        CameraStatsReporter.getInstance().onSwitchCamera();
        api.prepareCapture();
        if (handler != null) {
            Message message = new Message();
            // The adapter-B message carries switchKit and is acted on only when the handler's api
            // is the implementation that offers switchCameraWithFlash; the other message has four
            // parameters and goes to api.switchCameraMode.
            if (CameraCompatManager.ProductAdapterHelper.isAdapterB()) {
                message.what = CameraHandler.SERVER_SWITCH_BACK_CAMERA;
                message.obj = new Object[]{rotation, cameraType, finalRatio, switchKit, callback};
            } else {
                message.what = CameraHandler.SERVER_SWITCH_CAMERA;
                message.obj = new Object[]{rotation, cameraType, finalRatio, callback};
            }
            handler.sendMessage(message);
        }
    }

    public String getCameraName() {
        return api == null ? "" : Check.INSTANCE.getSafeString(api.getCameraName());
    }

    /**
     * 释放当前相机api
     *
     * @param runnable 在相机的线程退出消息循环后被调用
     */
    public void releaseApi(final Runnable runnable) {
        if (api == null) {
            return;
        }
        // The handler is taken before api is nulled below; the release message then quits that
        // looper and runs runnable on the camera thread.
        Handler handler = api.getMessageHandler();
        api.prepareCapture();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_RELEASE, runnable));
        }
        // Nulled right away on the calling thread, so later forwarding calls become no-ops at
        // once; messages queued earlier still run, because the handler resolves its api through
        // its BaseCamera reference rather than this field. With no handler the api is dropped and
        // runnable never runs.
        api = null;
    }

    public void initCamera(int rotation, float ratio, final Runnable callback) {
        if (api == null) {
            return;
        }
        // The requested ratio is queued ahead of the setup, uncapped. The setup itself uses the
        // capped and overridden value.
        setRequestedRatio(ratio);
        ratio = ratio > 0.75f ? 0.75f : ratio;
        ratio = adjustAspectRatio(ratio);
        final float finalRatio = ratio;
        // Packed as rotation, ratio, callback, the order in which the SERVER_INIT_CAMERA case
        // reads them back by index.
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            Message message = new Message();
            message.what = CameraHandler.SERVER_INIT_CAMERA;
            message.obj = new Object[]{rotation, finalRatio, callback};
            handler.sendMessage(message);
        }
    }

    public void applyCaptureModel(FocusPoint focusPoint) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            // The handler calls setFixed(false) on this point after applying it, so the point must
            // not be null.
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_APPLY_CAPTURE_MODE, focusPoint));
        }
    }

    public void adjustZoom(boolean zoomIn, float zoomDelta) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            // The direction travels in arg1 as 1 or 0 and the delta is boxed into obj; the handler
            // casts it back to float.
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_ADJUST_ZOOM, zoomIn ? 1 : 0, 0, zoomDelta));
        }
    }

    public float getCurrentZoom() {
        // Defaults without an api are zoom 1, id -1, base 10, max 1 and sensor orientation -1;
        // getCurrentZoomScale turns the zoom and base defaults into 1.
        return api == null ? 1 : api.getCurrentZoom();
    }

    public int getCameraId() {
        return api == null ? -1 : api.getCameraId();
    }

    /**
     * zoom的基数
     *
     * @return api为空时返回10
     */
    public float getZoomBase() {
        return api == null ? 10f : api.getZoomBase();
    }

    public float getMaxZoom() {
        return api == null ? 1 : api.getMaxZoom();
    }

    public void setZoomScale(float scale) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            // scale is boxed as a Float, which the SERVER_APPLY_ZOOM_SMOOTH case unboxes with a
            // float cast.
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_APPLY_ZOOM_SMOOTH, scale));
        }
    }

    public void setFilterType(int filterType) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            // Boxed as Integer and cast back to Integer by the handler.
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_SET_FILTER_TYPE, filterType));
        }
    }

    public int getSensorOrientation() {
        return api == null ? -1 : api.getSensorOrientation();
    }

    public void setRequestedRatio(float requestedRatio) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            // Queued like every other command, so its effect on the camera thread follows the
            // order of calls.
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_SET_REQUESTED_RATIO, requestedRatio));
        }
    }

    public boolean isFlashOn() {
        return api != null && api.isFlashOn();
    }

    public void enableWideAngle(boolean wideAngle) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_ENABLE_WIDE_ANGLE, wideAngle));
        }
    }

    public void setPictureCallback(StateListener callback, int mode) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = CameraHandler.SERVER_SET_PICTURE_CALLBACK;
            // mode travels in arg1 and the listener in obj; takePictureInternal passes mode 0.
            message.arg1 = mode;
            message.obj = callback;
            handler.sendMessage(message);
        }
    }

    public void startPreview() {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            handler.sendEmptyMessage(CameraHandler.SERVER_ON_START_PREVIEW);
        }
    }

    public void stopPreview() {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_ON_STOP_PREVIEW));
        }
    }

    public void setSurfaceTexture(SurfaceTexture surface, int width, int height) {
        if (api == null) {
            return;
        }
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            Message message = new Message();
            message.what = CameraHandler.SERVER_SET_SURFACE;
            // Width and height follow the texture in an Object[] that the SERVER_SET_SURFACE case
            // reads by index.
            message.obj = new Object[]{surface, width, height};
            handler.sendMessage(message);
        }
    }

    public void setFlashStatus(int level) {
        if (api == null) {
            return;
        }
        // Stored on the calling thread before the message, so getFlashStatus reports the new level
        // even while the message is queued or when no handler exists.
        flashStatus = level;
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_SET_FLASH_STATUS, level));
        }
    }

    public void enableTorch(boolean enable) {
        if (api == null) {
            return;
        }
        // Sets the fixed status 5 for both enable values, replacing any level stored by
        // setFlashStatus.
        flashStatus = 5;
        Handler handler = api.getMessageHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.SERVER_ENABLE_TORCH, enable));
        }
    }

    public void notifyPreviewSizeChanged(int width, int height) {
        // Listener callbacks run synchronously on whatever thread calls these notify methods and
        // are skipped while no listener is set.
        if (listener != null) {
            listener.onPreviewSizeChanged(width, height);
        }
    }

    public void notifyPictureSizeChanged(int width, int height) {
        if (listener != null) {
            listener.onPictureSizeChanged(width, height);
        }
    }

    /**
     * takingPicture is set here. It is cleared only on the handler thread, by SERVER_INIT_CAMERA or
     * SERVER_RELEASE.
     */
    public void notifyCaptureStart() {
        takingPicture = true;
        if (listener != null) {
            listener.onCaptureStart();
        }
    }

    public void notifyFocusModeContinue() {
        Logger.instance.logDebug("CameraHelper", "focusModeChangeToContinue");
        if (listener != null) {
            listener.onFocusModeContinue();
        }
    }

    public boolean isValidCameraId(int cameraId) {
        // Only -1 is rejected; runWithApi uses this to test its api spec.
        return cameraId != -1;
    }

    /**
     * Single listener slot, replaced by setCameraListener and called by the helper's notify
     * methods.
     */
    public interface CameraStateListener {
        void onPreviewSizeChanged(int width, int height);

        void onPictureSizeChanged(int width, int height);

        void onCaptureStart();

        void onFocusModeContinue();
    }

    /**
     * Runs camera commands on the looper of the thread that creates it, since it uses Handler's
     * no-argument constructor. Senders pack arguments into arg1 or obj, and each case must unpack
     * them in the same order and types.
     */
    public static final class CameraHandler extends Handler {

        /**
         * Weak, so the handler does not keep the camera object alive; SERVER_RELEASE clears it.
         */
        private WeakReference<BaseCamera> helperRef;

        public static final int SERVER_SWITCH_CAMERA_TYPE = 1;
        public static final int SERVER_INIT_CAMERA = 2;
        public static final int SERVER_APPLY_CAPTURE_MODE = 3;
        public static final int SERVER_ADJUST_ZOOM = 4;
        public static final int SERVER_SET_PICTURE_CALLBACK = 5;
        public static final int SERVER_ON_START_PREVIEW = 6;
        public static final int SERVER_ON_STOP_PREVIEW = 7;
        public static final int SERVER_SET_SURFACE = 8;
        public static final int SERVER_SET_FLASH_STATUS = 9;
        public static final int SERVER_SWITCH_CAMERA = 10;
        /**
         * Values need only be unique; 18 sits out of order but does not collide.
         */
        public static final int SERVER_SWITCH_BACK_CAMERA = 18;
        public static final int SERVER_RELEASE = 11;
        public static final int SERVER_APPLY_ZOOM_SMOOTH = 12;
        public static final int SERVER_ENABLE_TORCH = 13;
        public static final int SERVER_ENABLE_WIDE_ANGLE = 14;
        public static final int SERVER_SWITCH_BACK_CAMERA_BETWEEN = 15;
        public static final int SERVER_SET_FILTER_TYPE = 16;
        public static final int SERVER_SET_REQUESTED_RATIO = 17;

        public CameraHandler(BaseCamera helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The api comes from the BaseCamera on every message, not from CameraHelper.api, so
            // messages queued before releaseApi nulled that field still run; a null result drops
            // the message.
            CameraApi api = helperRef.get().createSessionConfig();
            if (api == null) {
                return;
            }
            switch (msg.what) {
                case SERVER_SWITCH_CAMERA:
                    // Indices match the order switchCameraMode packs: rotation, cameraType, ratio,
                    // callback.
                    if (msg.obj != null && msg.obj instanceof Object[]) {
                        int rotation;
                        int cameraType;
                        float ratio;
                        Runnable callback;
                        Object[] params = (Object[]) msg.obj;
                        rotation = (int) params[0];
                        cameraType = (int) params[1];
                        ratio = (float) params[2];
                        callback = (Runnable) params[3];
                        api.switchCameraMode(rotation, cameraType, ratio, callback);
                    }
                    break;
                case SERVER_APPLY_ZOOM_SMOOTH:
                    // The cast unboxes a Float taken from obj, so the sender must box a float.
                    float scale = (float) msg.obj;
                    api.setZoomScale(scale);
                    break;
                case SERVER_INIT_CAMERA:
                    if (msg.obj != null && msg.obj instanceof Object[]) {
                        Object[] params = (Object[]) msg.obj;
                        int rotation;
                        float ratio;
                        Runnable callback;
                        rotation = (int) params[0];
                        ratio = (float) params[1];
                        callback = (Runnable) params[2];
                        // Cleared on the camera thread before initialization, so the flag is false
                        // while the new setup runs.
                        getInstance().takingPicture = false;
                        api.initCamera(rotation, ratio, callback);
                    }
                    break;
                case SERVER_APPLY_CAPTURE_MODE:
                    FocusPoint focusPoint = (FocusPoint) msg.obj;
                    api.applyCaptureModel(focusPoint);
                    // Runs after the api has applied the point, unmarking it as fixed.
                    focusPoint.setFixed(false);
                    break;
                case SERVER_ADJUST_ZOOM:
                    float zoomDelta = (float) msg.obj;
                    // arg1 1 means zoom in, 0 zoom out.
                    api.adjustZoom(msg.arg1 != 0, zoomDelta);
                    break;
                case SERVER_SET_PICTURE_CALLBACK:
                    api.setPictureCallback((StateListener) msg.obj, msg.arg1);
                    break;
                case SERVER_ON_START_PREVIEW:
                    api.startPreview();
                    break;
                case SERVER_ON_STOP_PREVIEW:
                    api.stopPreview();
                    break;
                case SERVER_SET_SURFACE:
                    if (msg.obj != null && msg.obj instanceof Object[]) {
                        Object[] params = (Object[]) msg.obj;
                        SurfaceTexture surfaceTexture = (SurfaceTexture) params[0];
                        int surfaceWidth = (int) params[1];
                        int surfaceHeight = (int) params[2];
                        api.setSurfaceTexture(surfaceTexture, surfaceWidth, surfaceHeight);
                    }
                    break;
                case SERVER_SET_FLASH_STATUS:
                    int flashStatus = (int) msg.obj;
                    api.setFlashStatus(flashStatus);
                    break;
                case SERVER_SWITCH_BACK_CAMERA:
                    // Returns rather than breaks, so for any other api this message is dropped
                    // without calling its callback.
                    if (!(api instanceof CameraOppoImpl)) {
                        return;
                    }
                    if (msg.obj != null && msg.obj instanceof Object[]) {
                        Object[] params = (Object[]) msg.obj;
                        int rotation;
                        int cameraType;
                        float ratio;
                        int switchKit;
                        Runnable callback;
                        rotation = (int) params[0];
                        cameraType = (int) params[1];
                        ratio = (float) params[2];
                        switchKit = (int) params[3];
                        callback = (Runnable) params[4];

                        ((CameraOppoImpl) api).switchCameraWithFlash(rotation, cameraType, ratio, switchKit, callback);
                    }
                    break;
                case SERVER_SWITCH_CAMERA_TYPE:
                    api.setCameraType(msg.arg1);
                    break;
                case SERVER_ENABLE_TORCH:
                    api.enableTorch((Boolean) msg.obj);
                    break;
                case SERVER_ENABLE_WIDE_ANGLE:
                    api.enableWideAngle((Boolean) msg.obj);
                    break;
                case SERVER_SWITCH_BACK_CAMERA_BETWEEN:
                    try {
                        // The cast is chosen by product check; if neither holds nothing happens,
                        // and any exception, a failed cast included, is only logged at debug
                        // level.
                        if (msg.obj != null && msg.obj instanceof Object[]) {
                            Object[] params = (Object[]) msg.obj;
                            if (CameraCompatManager.ProductAdapterHelper.isAdapterB()) {
                                ((CameraOppoImpl) api).switchCameraBetweenWideAngleAndNormal((FocusPoint) params[0],
                                        (float) params[1], (int) params[2], (float) params[3], (Runnable) params[4]);
                            } else if (CameraCompatManager.ProductHelper.isProductH()) {
                                ((MiCameraImpl) api).switchCameraBetweenWideAngleAndNormal((FocusPoint) params[0],
                                        (float) params[1], (int) params[2], (float) params[3], (Runnable) params[4]);
                            }
                        }
                    } catch (Exception e) {
                        Logger.instance.logDebug("CameraHelper", "switchBackCameraModeBetweenException = " + e.getLocalizedMessage());
                    }

                    break;
                case SERVER_SET_FILTER_TYPE:
                    api.setFilterType((Integer) msg.obj);
                    break;
                case SERVER_SET_REQUESTED_RATIO:
                    api.setRequestedRatio((float) msg.obj);
                    break;
                case SERVER_RELEASE:
                    Logger.instance.logInfo("CameraHelper", "quit loop");
                    // Looper.quit stops the loop after this message and discards messages still
                    // queued, so anything posted after the release never runs. The flag and the
                    // weak reference are then cleared, and runnable runs here on the camera
                    // thread.
                    Looper.myLooper().quit();
                    getInstance().takingPicture = false;
                    clearHelperRef();
                    Runnable runnable = (Runnable) msg.obj;
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
            }
        }

        /**
         * Called once the loop is quitting, so the handler no longer refers to the camera object.
         */
        private void clearHelperRef() {
            if (helperRef != null) {
                helperRef.clear();
                helperRef = null;
            }
        }
    }
}
