/*
 * Opens a Camera2 device, runs a preview session with a SurfaceTexture output and a JPEG
 * ImageReader, and takes still pictures through a state machine kept in captureState. initCamera
 * reads the characteristics, setupCamera chooses sizes and opens the device under cameraLock,
 * onOpened calls startPreview, and the session's onConfigured calls resumePreview to start the
 * repeating preview request. setPictureCallback picks one of three capture paths: torch-based fake
 * precapture, AF lock followed by AE precapture, or a direct still capture. Each path delivers a
 * JPEG to imageAvailableListener, which hands the bytes to the StateListener and later calls
 * resetTriggerState to return to preview. captureRequestBuilder is one shared preview builder that
 * focus, flash, zoom and capture code all change, so trigger values set on it must be put back to
 * IDLE before the next repeating request.
 */
package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.callback.StateListener;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.product.camera2.CameraParamConverter;
import com.calvelin.xcamerasdk.product.camera2.CameraRequestHelper;
import com.calvelin.xcamerasdk.product.camera2.Flash;
import com.calvelin.xcamerasdk.product.camera2.session.CameraSession;
import com.calvelin.xcamerasdk.product.camera2.session.CaptureListener;
import com.calvelin.xcamerasdk.product.preview.MeteringCalculator;
import com.calvelin.xcamerasdk.util.Check;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Camera2 camera driven by a small state machine in captureState: -1 released, 0 device opened, then
 * STATE_PREVIEW and the capture states below. A picture is accepted only in STATE_PREVIEW. Every
 * capture path ends in STATE_PICTURE_TAKEN, and resetTriggerState returns it to STATE_PREVIEW.
 */
public class FallbackCameraApi extends BaseCamera implements CameraSession, CameraApi {
    /**
     * Tag for every log line here; it is also passed to the BaseCamera constructor.
     */
    private static final String TAG = "Camera2ImplV2";
    private final CameraManager cameraManager;
    private Surface previewSurface;
    private CameraDevice cameraDevice;

    /**
     * Chosen in configureDevice from the SurfaceTexture output sizes and cameraParams.aspectRatio;
     * startPreview sets it as the texture's buffer size.
     */
    private Size previewSize;
    private CameraCaptureSession captureSession;
    /**
     * Created in startPreview from TEMPLATE_PREVIEW. Each repeating request and each one-shot
     * trigger capture is built from it, so a key set here (trigger, regions, crop, flash) stays in
     * every later request until it is overwritten.
     */
    private CaptureRequest.Builder captureRequestBuilder;

    /**
     * JPEG reader that holds at most 2 images and is rebuilt in configureDevice. Its surface is a
     * session output, so still captures can target it without reconfiguring the session.
     */
    private ImageReader imageReader;
    private Size pictureSize;

    /**
     * Crop rectangle last computed by applyParameters; resumePreview sets the crop on the builder
     * without updating this field.
     */
    Rect cropRegion = null;

    /**
     * Static, so the count is shared by all instances. retryTakePicture increments it, and
     * retryTakePictureOnError resets it to 0 after it reports the error.
     */
    private static int takePicRetryCount = 0;

    /**
     * Set when a picture is requested and read only for the time-cost log line in
     * onImageAvailable.
     */
    private long takePictureStartTime = 0;
    private SurfaceTexture surfaceTexture;
    /**
     * Copy-on-write list, so the capture callbacks iterate over a snapshot even if listeners are
     * added or removed while they run.
     */
    private final List<CaptureListener> meteringListeners = new CopyOnWriteArrayList<>();
    public int captureState = -1;
    /**
     * Cleared in startPreview and set by the first completed preview frame, so postStartPreview
     * runs once per session.
     */
    private boolean firstFrameReceived = false;
    /**
     * Set for each picture request; the timeout runnable clears it so an image that arrives later
     * is not delivered.
     */
    private StateListener pictureCallback;
    /**
     * Current flash mode. applyFlashMode reads this field rather than its flash argument, which it
     * uses only as a fallback value.
     */
    private Flash flashMode = Flash.OFF;
    /**
     * Region used by lockFocus for AF and AE metering; applyCaptureModel creates a centred one the
     * first time it sees a fixed point.
     */
    private FocusPoint focusArea = null;
    /**
     * Maps a FocusPoint to MeteringRectangles. It is built from the characteristics, the facing,
     * the value 90 and the surface size known at creation.
     */
    private MeteringCalculator imageTransformer;
    /**
     * Written by both the preview and the metering callbacks, and cleared in releaseCamera.
     */
    private TotalCaptureResult lastCaptureResult;

    /**
     * Recomputed on each precapture frame: true unless AF reports PASSIVE_SCAN.
     */
    private boolean readyForCapture;
    /**
     * Static counter of setupCamera retries. onOpened resets it, and so does retryOnError once it
     * gives up.
     */
    private static int retryCount;

    /**
     * Start time of the current timed phase; -1 means no phase is running. handlePrecaptureState
     * compares it with the clock to apply its 100 ms and 1000 ms limits.
     */
    private long precaptureStartTime = -1L;

    private static final int STATE_PREVIEW = 1; // Camera state: Showing camera preview.
    private static final int STATE_WAITING_LOCK = 2; // Camera state: Waiting for the focus to be locked.

    private static final int STATE_WAITING_PRECAPTURE = 3; // Camera state: Waiting for the exposure to be pre capture state.

    private static final int STATE_PICTURE_TAKEN = 5; // Camera state: Picture was taken.

    private static final int STATE_TORCH_PRE_AF = 6; // Flash precapture: waiting for AE to start

    private static final int STATE_TORCH_AWAIT_AE = 7; // Flash precapture: waiting for AE to settle

    /**
     * Cached by initCamera and set to null by releaseCamera. getCharacteristicOrDefault catches
     * the failure from a null value and returns its default.
     */
    private CameraCharacteristics characteristics;


    /**
     * Receives each finished JPEG. An image from a reader other than the current imageReader is
     * skipped.
     */
    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (reader == imageReader) {
                Logger.instance.logInfo(TAG, "onImageAvailable... " + captureState);
                // Cancels the 5 s picture timeout first, so it cannot report -2208 for a picture
                // that did arrive.
                handler.removeCallbacks(timeoutRunnable);
                Image image = reader.acquireLatestImage();
                try {
                    // A JPEG image has a single plane, and plane 0 holds the whole encoded file,
                    // so its remaining bytes are copied out.
                    ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                    byte[] bytes = new byte[byteBuffer.remaining()];
                    byteBuffer.get(bytes);
                    if (null != handler) {
                        // captureState stays STATE_PICTURE_TAKEN until this delayed reset runs 200
                        // ms later. Until then a new setPictureCallback is refused with -2213.
                        handler.postDelayed(this::resetTrigger, 200);
                    }
                    if (null != pictureCallback) {
                        Logger.instance.logDebug(TAG, "takePicture capture timeCost: " + (System.currentTimeMillis() - takePictureStartTime) + "ms w:" + image.getWidth() + " h:" + image.getHeight());
                        ImageFrame frame = new ImageFrame(bytes, 90);
                        long timestamp = image.getTimestamp();
                        frame.timestamp = timestamp;
                        // The boolean argument is true when cameraParams.cameraId is 1.
                        pictureCallback.onResult(cameraParams.cameraId == 1, frame);
                    }
                } catch (Exception e) {
                    // Any failure while copying or delivering the bytes is reported to the
                    // callback as -1000.
                    pictureCallback.onStateChanged(-1000);
                    Logger.instance.logFatal(TAG, "onImageAvailable exception " + android.util.Log.getStackTraceString(e));
                }
                // The image is closed after both the success and the failure branch. The reader
                // holds at most 2 images, and acquiring more while they stay open throws.
                image.close();
            }
        }

        private void resetTrigger() {
            resetTriggerState();
        }
    };


    /**
     * One permit guards opening and closing the device. It is taken before openCamera and given
     * back by onOpened or onClosed; onDisconnected and onError close the device, so onClosed gives
     * it back. A
     * tryAcquire timeout is only logged, and the caller goes on without the permit.
     */
    private Semaphore cameraLock = new Semaphore(1);

    /**
     * Repeating-request callback for normal preview. It reports the first frame and keeps the
     * latest result.
     */
    private final CameraCaptureSession.CaptureCallback previewCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            Integer afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // The check on STATE_PREVIEW keeps frames from a capture sequence from counting as the
            // first preview frame.
            if (captureState == STATE_PREVIEW && !firstFrameReceived) {
                firstFrameReceived = true;
                cameraParams.postStartPreview();
            }
            lastCaptureResult = result;
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
        }
    };

    /**
     * Used when updateRepeatingRequest is called with true. It forwards submit, progress and
     * completion to every registered CaptureListener, passing this object as the session.
     */
    private final CameraCaptureSession.CaptureCallback meteringCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            Logger.instance.logDebug(TAG, "Meter onCaptureProgressed");
            for (CaptureListener listener : meteringListeners) {
                listener.onProgressed(FallbackCameraApi.this, request, partialResult);
            }
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            Logger.instance.logDebug(TAG, "Meter onCaptureCompleted");
            lastCaptureResult = result;
            for (CaptureListener listener : meteringListeners) {
                listener.onCompleted(FallbackCameraApi.this, request, result);
            }
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            Logger.instance.logDebug(TAG, "Meter onCaptureStarted");
            for (CaptureListener listener : meteringListeners) {
                listener.onRequestSubmitted(FallbackCameraApi.this, request);
            }
        }
    };
    /**
     * Holds the camera id, the aspect ratio, the size helpers, the opened, reopenPending and
     * sessionConfigured flags, the zoom bounds, the supported flash modes and the runnable kept
     * for a reopen.
     */
    private Camera2Config cameraParams;
    /**
     * Static last line written by logCaptureState, used to drop repeated identical lines.
     */
    private static String lastCaptureInfo = "";

    /**
     * Gets the CameraManager from AppContext.context; no device is opened until initCamera runs.
     */
    public FallbackCameraApi(CameraHelper cameraHelper) {
        super(TAG, cameraHelper);
        cameraParams = new Camera2Config();
        cameraManager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void setCameraType(int cameraId) {
        Logger.instance.logDebug(TAG, "createCamera cameraId = " + cameraId);
        // Only records the id; it takes effect at the next initCamera.
        cameraParams.setCameraId(cameraId);
    }

    @Override
    public void initCamera(final int rotation, float aspectRatio, Runnable runnable) {
        Logger.instance.logInfo(TAG, "initCamera begin ");
        CameraStatsReporter.getInstance().startCameraInit();
        // This opens the camera: aspectRatio selects the preview and picture
        // sizes, and runnable is kept for a later reopen. A missing or LEGACY hardware level is
        // only reported as -2212, and opening continues.
        cameraParams.pendingAction = runnable;
        cameraParams.aspectRatio = aspectRatio;
        try {
            // Camera2 addresses devices by string id, so the int id is turned into its decimal
            // string, for example 1 becomes "1".
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraParams.cameraId));
            Integer hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (hardwareLevel == null || hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                Logger.instance.logFatal(TAG, "setCameraId " + cameraParams.cameraId + " level is null");
                // The warning is only reported to CVEventListener, and initialisation goes on with
                // this camera.
                ServiceLocator.getInstance(CVEventListener.class).onMessage(-2212, "");
            }
            // LENS_FACING is stored in facing and read by isFrontCamera.
            facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            this.characteristics = characteristics;

            // getZoomBase returns 10 while cameraDevice or captureSession is null, as after
            // releaseCamera. exposureRatio is always 1.0 because getMaxZoom returns a constant.
            cameraParams.previewRatio = this.getZoomBase();
            cameraParams.exposureRatio = this.getMaxZoom();

        } catch (Exception e) {
            // On failure the error is reported as -2003, characteristics keeps its old value, and
            // setupCamera is still called.
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2003, android.util.Log.getStackTraceString(e));
            Logger.instance.logFatal(TAG, "setCameraId exception " + android.util.Log.getStackTraceString(e));
        }
        setupCamera();
    }

    /**
     * Opens the device, or first closes a device that is already open. When the open succeeds,
     * onOpened leads to startPreview.
     */
    private void setupCamera() {

        // With a device already open, it is closed and reopenPending is set. onClosed then re-runs
        // initCamera with the stored aspectRatio and pendingAction, so the new open starts only
        // after the close has finished. The permit taken here is given back by that onClosed.
        if (cameraParams.opened) {
            Logger.instance.logInfo(TAG, "Camera already in use...");
            try {
                // A timeout is only logged, and the method goes on without holding the permit.
                if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    Logger.instance.logFatal(TAG, "initCamera wait lock time out ..");
                }
                // Checked again after the wait because onClosed may have cleared opened in the
                // meantime.
                if (cameraParams.opened) {
                    cameraParams.reopenPending = true;
                    cameraParams.sessionConfigured = false;
                    // The permit stays taken. The resulting onClosed gives it back and, seeing
                    // reopenPending, calls initCamera again.
                    cameraDevice.close();
                    cameraDevice = null;
                    return;
                }
                Logger.instance.logDebug(TAG, "double check openCamera camera is not opened and release lock");
                // The device closed during the wait, so the permit is returned and a fresh open
                // follows below.
                cameraLock.release();
            } catch (Exception e) {
                cameraLock.release();
                Logger.instance.logFatal(TAG, "recreate exception");
            }
        }

        try {
            // The permit is given back by onOpened, or by onClosed after onDisconnected or onError
            // closes the device, or in the catch below.
            if (!cameraLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                Logger.instance.logFatal(TAG, "initCamera wait lock time out ..");
            }
            Logger.instance.logInfo(TAG, "openCamera begin...");
            // Runs before openCamera so that previewSize, pictureSize and imageReader exist by the
            // time onOpened calls startPreview.
            configureDevice();
            cameraManager.openCamera(String.valueOf(cameraParams.cameraId), new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    Logger.instance.logInfo(TAG, "onOpened...");
                    retryCount = 0;
                    cameraParams.opened = true;
                    // 0 means the device is open but has no session yet; resumePreview later moves
                    // the state to STATE_PREVIEW.
                    captureState = 0;
                    precaptureStartTime = -1;
                    cameraDevice = camera;
                    cameraLock.release();
                    // Rebuilt on each open so the transformer uses the current facing and the
                    // surface size last given to setSurfaceTexture.
                    imageTransformer = MeteringCalculator.create(characteristics, isFrontCamera(), 90, surfaceWidth, surfaceHeight);
                    startPreview();
                }

                @Override
                public void onClosed(CameraDevice camera) {
                    Logger.instance.logInfo(TAG, "onClosed..." + camera.getId());
                    cameraDevice = null;
                    cameraParams.opened = false;
                    cameraLock.release();
                    if (cameraParams.reopenPending) {
                        cameraParams.reopenPending = false;
                        // initCamera does not read its rotation argument, so -1 has no effect
                        // there.
                        initCamera(-1, cameraParams.aspectRatio, cameraParams.pendingAction);
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    Logger.instance.logFatal(TAG, "onDisconnected...");
                    cameraDevice = null;
                    cameraParams.opened = false;
                    // Closing here leads to onClosed, which gives the permit back; reopenPending
                    // is false unless setupCamera set it, so no reopen follows.
                    camera.close();
                    CameraStatsReporter.getInstance().onCameraInitResult(false, -2203, "onDisconnected");
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Logger.instance.logFatal(TAG, "onError... " + error);
                    cameraDevice = null;
                    cameraParams.opened = false;
                    camera.close();
                    CameraStatsReporter.getInstance().onCameraInitResult(false, -2204, "errorcode:" + error);
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "setupCamera exception: " + android.util.Log.getStackTraceString(e));
            cameraLock.release();
            // Trace of retryOnError with retryCount at 0: the failures at counts 0, 1 and 2 each
            // post another try 50 ms later and raise the count; the fourth failure, at count 3,
            // reports -2003 and resets the count.
            retryOnError(this::setupCamera, -2003, Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
    }

    /**
     * Picks the preview and picture sizes for cameraParams.aspectRatio and rebuilds imageReader at
     * the picture size.
     */
    private void configureDevice() {
        try {
            Logger.instance.logInfo(TAG, "deviceConfigure...");
            List<Size> previewList = new ArrayList<>();
            List<Size> photoList = new ArrayList<>();
            Size[] presentation = null;
            Size[] jpeg = null;
            try {
                // If the stream map cannot be read, the error is only printed, and both size lists
                // stay empty when they are passed to the size helpers.
                StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                presentation = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
                jpeg = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (presentation != null) {
                previewList = Arrays.asList(presentation);
            }
            if (jpeg != null) {
                photoList = Arrays.asList(jpeg);
            }
            previewSize = cameraParams.getPreviewSize(previewList, cameraParams.aspectRatio);
            // A device check in CameraCompatManager chooses between getMaxSizeForRatio and
            // getPictureSize for the picture size.
            if (CameraCompatManager.isNotMi5sPlus()) {
                pictureSize = cameraParams.getMaxSizeForRatio(photoList, cameraParams.aspectRatio);
            } else {
                pictureSize = cameraParams.getPictureSize(photoList, cameraParams.aspectRatio);
            }

            // Reports the chosen sizes to CameraHelper, the process-wide instance.
            CameraHelper.getInstance().notifyPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
            CameraHelper.getInstance().notifyPictureSizeChanged(pictureSize.getWidth(), pictureSize.getHeight());

            try {
                // The old reader is closed before being replaced; a failed close is only logged.
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
            } catch (Exception e) {
                Logger.instance.logFatal(TAG, "deviceConfigure imageReader Exception  = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "device configuration exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            // Any failure, including a null chosen size, is reported as -2216. setupCamera still
            // calls openCamera afterwards.
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2216, "");
        }

    }

    /**
     * Reposts runnable on handler 50 ms later through runWithRetry, which raises the static
     * retryCount, until the count reaches 3.
     */
    private void retryOnError(Runnable runnable, int errorCode, String errorInfo) {
        if (retryCount >= 3) {
            CameraStatsReporter.getInstance().onCameraInitResult(false, errorCode, errorInfo);
            retryCount = 0;
        } else if (null != handler) {
            handler.postDelayed(() -> runWithRetry(runnable), 50);
        }
    }

    /**
     * Static because retryCount is static; the increment comes before the run, so a failure inside
     * the run sees the raised count.
     */
    private static void runWithRetry(Runnable runnable) {
        retryCount++;
        runnable.run();
    }

    /**
     * 取消对焦，切换到连续对焦
     */
    @Override
    protected void changeToContinuousFocus() {
        // Posted so the reset runs on handler rather than on the caller's thread.
        if (null != handler) {
            handler.post(this::finishFocusIfPending);
        }
    }


    /**
     * sReady is set only by applyCaptureModel, so this does nothing unless a tap focus is pending.
     * enabled is false when the tapped point was not fixed, and in that case continuous focus is
     * announced.
     */
    private void finishFocusIfPending() {
        if (sReady) {
            resetTriggerState();
            if (!enabled) {
                CameraHelper.getInstance().notifyFocusModeContinue();
            }
        }
    }

    /**
     * captureState must be STATE_PREVIEW before updateRepeatingRequest, which submits nothing in any
     * other state. CANCEL for both the AF and the AE precapture trigger goes out in a single
     * capture, and the repeating request carries IDLE.
     */
    private void resetTriggerState() {
        try {
            Logger.instance.logInfo(TAG, "resetTriggerState...");
            // Cleared so a later changeToContinuousFocus does not reset a second time.
            sReady = false;
            applyFocusMode(getApiType(), true);
            captureState = STATE_PREVIEW;
            precaptureStartTime = -1;
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
            // CANCEL is sent in one capture; the triggers are then set back to IDLE so the
            // repeating request does not cancel on every frame.
            captureSession.capture(captureRequestBuilder.build(), null, backgroundHandler);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            // applyFlashMode applies flashMode; Flash.OFF is used only if flashMode cannot be
            // applied.
            applyFlashMode(captureRequestBuilder, Flash.OFF, true);
            applyAfMode(captureRequestBuilder);
            Rect sensorArraySize = getCharacteristicOrDefault(characteristics, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect());
            // A metering weight of 0 over the whole active array; when the key is missing, the
            // region is an empty Rect.
            MeteringRectangle unweighted = new MeteringRectangle(sensorArraySize, 0);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{unweighted});
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{unweighted});
            updateRepeatingRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tap to focus: sets the AF and AE regions for focusPoint, then fires one AF START capture on
     * top of the repeating request.
     */
    @Override
    public void applyCaptureModel(FocusPoint focusPoint) {
        synchronized (lock) {
            // True when any of the three is missing; in that case the focus request is dropped.
            boolean captureSessionOn = cameraDevice == null || captureSession == null || characteristics == null;
            if (captureSessionOn) {
                Logger.instance.logFatal(TAG, "handleFocus mCameraDevice or mCaptureSession or mCharacteristics is null");
                return;
            }
            if (imageTransformer == null) {
                imageTransformer = MeteringCalculator.create(characteristics, isFrontCamera(), 90, surfaceWidth, surfaceHeight);
            }
            if (imageTransformer == null) {
                Logger.instance.logFatal(TAG, "transformer is null");
                return;
            }
            // Kept in enabled so finishFocusIfPending knows whether to announce continuous focus.
            enabled = focusPoint.isFixed();
            // For a fixed point a centred area is created only once, marked not fixed, and
            // lockFocus later meters on it.
            if (focusArea == null && focusPoint.isFixed()) {
                focusArea = FocusPoint.createCenter(surfaceWidth, surfaceHeight);
                focusArea.setFixed(false);
            }
            try {
                Logger.instance.logInfo(TAG, "handleFocus... ");
                // Marks a tap focus as pending so changeToContinuousFocus will reset the triggers.
                sReady = true;
                applyFocusRegions(captureRequestBuilder, focusPoint);
                // The repeating request carries IDLE and only the single capture carries START, so
                // AF is triggered exactly once.
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                CameraRequestHelper.startRepeating(captureSession, captureRequestBuilder.build(), previewCaptureCallback, backgroundHandler);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                Logger.instance.logInfo(TAG, "handleFocus... AF mode: " + captureRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
                CameraRequestHelper.capture(captureSession, captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                        if (handler != null) {
                            // 2000 ms after the trigger capture starts, applyFocus is called with
                            // the API type, true and 1.0f.
                            handler.postDelayed(this::onFocusTimeout, 2000);
                        }
                    }

                    private void onFocusTimeout() {
                        applyFocus(getApiType(), true, 1.0f);
                    }
                }, backgroundHandler);
            } catch (Exception e) {
                Logger.instance.logFatal(TAG, "handleFocus exception " + android.util.Log.getStackTraceString(e));
            }

        }
    }


    @Override
    public void setSurfaceTexture(final SurfaceTexture surface, int width, int height) {
        // Only stored. The next startPreview uses the texture, and the next
        // MeteringCalculator.create uses the size; a running session is not changed.
        this.surfaceTexture = surface;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }


    @Override
    public void adjustZoom(boolean zoomIn, float zoomDelta) {
        // scale is in hundredths, so 150 means 1.5x. It drives the crop
        // zoom.
        scale = ZoomUtils.computeClampedValue(scale, zoomDelta);
        // Sends the new crop to the device at once if a session exists.
        applyParameters();
    }

    @Override
    protected void applyParameters() {
        synchronized (lock) {
            if (cameraDevice != null && captureSession != null) {
                try {
                    // scale is in hundredths, so 150 gives a ratio of 1.5.
                    float ratio = scale / 100.0f;
                    Logger.instance.logDebug(TAG, "updateDeviceScaleInner cameraZoomRatio = " + ratio);
                    // The ratio passes through Check.checkBorder with exposureRatio and
                    // previewRatio before it becomes a crop rectangle, and the result is also kept
                    // in cropRegion.
                    Rect zoom = cropRegion = computeZoomCrop(Check.INSTANCE.checkBorder(ratio, cameraParams.exposureRatio, cameraParams.previewRatio));
                    captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoom);
                    // Only in preview does the crop go out at once; in the other states it reaches
                    // the device with the next request built from the builder.
                    if (captureState == STATE_PREVIEW) {
                        captureSession.setRepeatingRequest(captureRequestBuilder.build(), previewCaptureCallback, null);
                    }
                } catch (Exception e) {
                    Logger.instance.logFatal(TAG, "handleShrink exception " + android.util.Log.getStackTraceString(e));
                }
                // Returns after both success and a logged failure; the debug line below is only
                // for a missing device or session.
                return;
            }
            Logger.instance.logDebug(TAG, "updateDeviceScaleInner mCameraDevice or mCaptureSession is null");
        }
    }


    /**
     * Centres a crop of size active/zoomLevel. For a 4000x3000 array at 2.0: 2000x1500, dx 1000,
     * dy 750, giving (1000,750,3000,2250). At 1.0 right is clamped to 3999, and below 1.0 a
     * negative dx is clamped to 0.
     */
    Rect computeZoomCrop(float zoomLevel) {
        Rect captureSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int croppedWidth = (int) (captureSize.width() / zoomLevel);
        int croppedHeight = (int) (captureSize.height() / zoomLevel);
        int dx = (captureSize.width() - croppedWidth) / 2;
        int dy = (captureSize.height() - croppedHeight) / 2;
        int cropLeft = Math.max(0, dx);
        int cropTop = Math.max(0, dy);
        int cropRight = Math.min(dx + croppedWidth, captureSize.width() - 1);
        int cropBottom = Math.min(dy + croppedHeight, captureSize.height() - 1);
        return new Rect(cropLeft, cropTop, cropRight, cropBottom);
    }

    @Override
    public float getZoomBase() {
        boolean captureSessionOn = cameraDevice == null || captureSession == null;
        if (captureSessionOn) {
            return 10;
        } else {
            if (focusTime > 1) {
                return focusTime;
            }
            try {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraParams.cameraId));
                focusTime = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                return focusTime;
            } catch (Exception e) {
                return 10;
            }
        }
    }

    @Override
    public void enableWideAngle(boolean wideAngle) {
        synchronized (lock) {
        }

    }


    /**
     * Fires only if no image arrived while captureState is still STATE_PICTURE_TAKEN. The callback is
     * cleared so a late image is not delivered to it, and preview is reset 200 ms later.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Only acts if the picture is still pending and no image has cleared or used the
            // callback.
            if (captureState == STATE_PICTURE_TAKEN && pictureCallback != null) {
                Logger.instance.logInfo(TAG, "takephoto callback timeout...");
                pictureCallback.onStateChanged(-2208);
                // Cleared so an image that arrives after the timeout is not delivered to this
                // listener.
                pictureCallback = null;
                if (null != handler) {
                    handler.postDelayed(this::resetTrigger, 200);
                }
            }
        }

        private void resetTrigger() {
            resetTriggerState();
        }
    };

    /**
     * Removes any earlier timeout first, so at most one 5 s timeout is pending per picture;
     * handler must not be null here.
     */
    void scheduleTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 5000);
    }

    @Override
    public boolean isPreviewRunning() {
        return cameraDevice == null;
    }


    @Override
    public int getCameraId() {
        return cameraParams.cameraId;
    }

    /**
     * Cleared by updateAutoFocus when the sensor has no usable AF, and set to true again by
     * switchCameraMode.
     */
    private boolean autoFocusAuto = true;
    private boolean reservedFlag = false;
    private boolean reservedState = false;
    boolean reservedPending = false;
    boolean reservedWaiting = false;
    /**
     * Kept so that captureStillPicture can retry setPictureCallback with the same orientation.
     */
    private int pictureOrientation = 0;

    private boolean reservedOption = false;

    @Override
    public void setPictureCallback(StateListener pictureCallback, int orientation) {
        Logger.instance.logInfo(TAG, "takePicture begin ... ");
        synchronized (lock) {
            boolean captureSessionOn = cameraDevice == null || captureSession == null;
            if (captureSessionOn) {
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2207, "mCameraDevice is null: " + (cameraDevice == null) + " mCaptureSession is null: " + (captureSession == null));
                pictureCallback.onStateChanged(-2207);
                Logger.instance.logFatal(TAG, "take picture error, device or session error ");
                return;
            }
            if (captureState != STATE_PREVIEW) {
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(-2213, "state =  " + captureState);
                pictureCallback.onStateChanged(-2213);
                Logger.instance.logInfo(TAG, "capture is taking,ignore\u3002  now mState: " + captureState);
                return;
            }

            try {
                takePictureStartTime = System.currentTimeMillis();
                this.pictureCallback = pictureCallback;
                pictureOrientation = orientation;
                // The 5 s timeout starts before any capture path, so a path that stops without an
                // image still answers with -2208.
                scheduleTimeout();
                applyFocusMode(getApiType(), true);
                // Flash ON with fake precapture uses the torch sequence. Other AUTO or ON cases go
                // through AF lock and AE precapture. OFF, and any mode on a LEGACY device,
                // captures directly.
                boolean shouldUseFlash = flashMode == Flash.AUTO || flashMode == Flash.ON;
                if (shouldUseFlash && !isLimitedDevice()) {
                    if (flashMode == Flash.ON && useFakePrecapture) {
                        Logger.instance.logInfo(TAG, "use fake precapture, we need flash");
                        triggerAutoFocusFlash();
                    } else {
                        triggerFlash();
                    }
                } else {
                    captureStillPicture();
                }
            } catch (Exception e) {
                // A failure here reposts the whole request through retryTakePictureOnError, up to
                // three times, before it reports -2218.
                retryTakePictureOnError(pictureCallback, orientation, -2218, Log.getStackTraceString(e));
                Logger.instance.logDebug(TAG, "takePicture " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Not reassigned anywhere in this class.
     */
    private boolean useFakePrecapture = true; // if true, use fake precapture mode (only affects Flash.On)

    /**
     * The torch is switched on through the repeating request, and the 200 ms sleep runs while
     * holding lock, so other locked calls wait. After the AF START capture completes,
     * runFakePrecapture continues the sequence. An exception sets captureState to STATE_PICTURE_TAKEN, so
     * the picture timeout answers the caller.
     */
    private void triggerAutoFocusFlash() {
        Logger.instance.logInfo(TAG, "autoFocus...");
        synchronized (lock) {
            // An alias of the shared preview builder, so the torch and trigger values set here
            // stay in later preview requests.
            final CaptureRequest.Builder builder = captureRequestBuilder;
            try {
                // The only caller runs this when flashMode is ON and useFakePrecapture is true, so
                // this branch is taken there.
                boolean needsPrecapture = useFakePrecapture && flashMode == Flash.ON;
                if (needsPrecapture) {
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    captureSession.setRepeatingRequest(builder.build(), null, null);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {}
                }
                // IDLE goes into the repeating request and START into the single capture, so AF
                // triggers once; its completion starts runFakePrecapture.
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                captureSession.setRepeatingRequest(builder.build(), null, null);
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        runFakePrecapture();
                    }

                }, null);
            } catch (Exception ignored) {
                captureState = STATE_PICTURE_TAKEN;
            }
            // Put back to IDLE once START has been sent, so later requests built from the builder
            // do not trigger AF again.
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        }
    }

    // Runs the flash precapture through the repeating request and waits for AF/AE to settle.
    private void runFakePrecapture() {
        synchronized (lock) {
            Logger.instance.logInfo(TAG, "takePicture runFakePrecapture...");
            try {
                if (flashMode == Flash.ON) {
                    // overwrite settings set in applyFlash
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                }
                // Enters the first torch state; from now on each repeating frame runs
                // handlePrecaptureState until the state moves on.
                captureState = STATE_TORCH_PRE_AF;
                precaptureStartTime = System.currentTimeMillis();
                captureSession.setRepeatingRequest(captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        logCaptureState(result);
                        handlePrecaptureState(request, result);
                    }

                    @Override
                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    }
                }, backgroundHandler);
            } catch (Exception e) {
                // On failure the state is set so the picture timeout reports back to the caller.
                captureState = STATE_PICTURE_TAKEN;
            }
        }
    }

    /**
     * Called once per frame. PRE_AF moves to AWAIT_AE when AE is SEARCHING or null, or after 100
     * ms. AWAIT_AE captures once AF is not PASSIVE_SCAN and AE is not SEARCHING, or after 1000 ms.
     * Example: AE CONVERGED from the start waits about 100 ms, then a FOCUSED frame captures.
     */
    private void handlePrecaptureState(CaptureRequest request, CaptureResult result) {
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        // A null AF state counts as ready, so devices without AF reporting are not held back.
        boolean isAfReady = afState == null || afState != CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
        readyForCapture = isAfReady;
        Logger.instance.logInfo(TAG, "mState: " + captureState + " ready_for_capture: " + readyForCapture + " ae_state: " + aeState + " precapture_state_change_time_ms: " + precaptureStartTime);

        if (captureState == STATE_TORCH_PRE_AF) {
            if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_SEARCHING) {
                captureState = STATE_TORCH_AWAIT_AE;
                precaptureStartTime = System.currentTimeMillis();
            } else if (precaptureStartTime != -1 && System.currentTimeMillis() - precaptureStartTime > 100) {
                captureState = STATE_TORCH_AWAIT_AE;
                precaptureStartTime = System.currentTimeMillis();
            }
        } else if (captureState == STATE_TORCH_AWAIT_AE) {
            if (readyForCapture && (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_SEARCHING)) {
                Logger.instance.logInfo(TAG, "fake precapture completed after: " + (System.currentTimeMillis() - precaptureStartTime));
                // Leaving the AWAIT_AE state here makes later frames of this repeating request do
                // nothing.
                captureState = STATE_PICTURE_TAKEN;
                precaptureStartTime = -1;
                takePictureAfterPrecapture();
            } else if (precaptureStartTime != -1 && System.currentTimeMillis() - precaptureStartTime > 1000) {
                Logger.instance.logFatal(TAG, "fake precapture done timeout");
                captureState = STATE_PICTURE_TAKEN;
                precaptureStartTime = -1;
                takePictureAfterPrecapture();
            }
        }
    }

    /**
     * Takes the torch-lit still picture; it returns silently if the device or session has gone,
     * and the picture timeout then answers.
     */
    private void takePictureAfterPrecapture() {
        synchronized (lock) {
            if (cameraDevice == null || captureSession == null) {
                return;
            }
            try {
                Logger.instance.logInfo(TAG, "takePictureAfterPrecapture...");
                captureState = STATE_PICTURE_TAKEN;
                precaptureStartTime = System.currentTimeMillis();
                // A fresh STILL_CAPTURE request with AE on, the torch lit and AF AUTO, targeting
                // only the JPEG reader.
                CaptureRequest.Builder captureBuilder =  cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
                captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                // CONTROL_ENABLE_ZSL exists from API 26, so it is set only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    captureBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                }
                captureBuilder.addTarget(imageReader.getSurface());
                // Stopping the repeating request also stops the per-frame precapture callback that
                // called this method.
                captureSession.stopRepeating();
                captureSession.capture(captureBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        logCaptureParams(result);
                        // Restores the preview repeating request with flash off. captureState stays
                        // STATE_PICTURE_TAKEN until the image arrives and resetTriggerState runs.
                        unlockAE();
                    }

                    @Override
                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {}
                }, backgroundHandler);
            } catch (Exception ignored) {}
        }

    }
    /**
     * Puts the preview repeating request back after the torch capture. AF CANCEL stays in the
     * builder until resetTriggerState sets IDLE.
     */
    private void unlockAE() {
        try {
            Logger.instance.logInfo(TAG, "unlockAE...");
            if (captureSession == null)
                return;
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            // applyFlashMode applies flashMode with disableManualMode true, and falls back to
            // Flash.OFF only when that mode cannot be applied.
            applyFlashMode(captureRequestBuilder, Flash.OFF, true);
            captureSession.setRepeatingRequest(captureRequestBuilder.build(),previewCaptureCallback,null);
        } catch (Exception ex) {
        }

    }

    /**
     * Starts the flash path. Every completed or failed frame of this repeating request calls
     * lockFocus, so lockFocus's early return in STATE_WAITING_LOCK is what keeps the AF trigger
     * from being sent more than once.
     */
    private void triggerFlash() {
        try {
            applyFlashMode(captureRequestBuilder, Flash.OFF, false);
            captureSession.setRepeatingRequest(captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    lockFocus();
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    lockFocus();
                }
            }, backgroundHandler);
        } catch (Exception e) {
            notifyError(-2219, Log.getStackTraceString(e));
            Logger.instance.logDebug(TAG, "triggerFlash exception info = " + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Sends one AF START capture with the stored focusArea regions and passes its result, or null
     * on failure, to processTriggerAFResult.
     */
    private void lockFocus() {
        try {
            if (captureState == STATE_WAITING_LOCK) {
                Logger.instance.logInfo(TAG, "triggerAF mState is STATE_WAITING_TRIGGER_AF... ");
                return;
            }
            Logger.instance.logInfo(TAG, "lockFocus... ");
            applyFlashMode(captureRequestBuilder, Flash.OFF, false);
            CameraRequestHelper.startRepeating(captureSession, captureRequestBuilder.build(), null, backgroundHandler);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            // The repeating request is restarted with AF IDLE before START is set, so only the
            // single capture below carries the trigger.
            CameraRequestHelper.startRepeating(captureSession, captureRequestBuilder.build(), null, backgroundHandler);
            // With a null focusArea only the AF mode and control mode change; no regions are set.
            applyFocusRegions(captureRequestBuilder, focusArea);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            // Set before the capture so processTriggerAFResult, which ignores any other state,
            // accepts its result.
            captureState = STATE_WAITING_LOCK;
            precaptureStartTime = System.currentTimeMillis();
            //This is to get a single frame
            captureSession.capture(captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    processTriggerAFResult(result, true);
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    processTriggerAFResult(null, true);
                }

            }, backgroundHandler);
        } catch (Exception e) {
            notifyError(-2221, Log.getStackTraceString(e));
            Logger.instance.logFatal(TAG, "Failed to lock camera focus. " + Log.getStackTraceString(e));
        }
    }

    /**
     * Fires one AE precapture START. Whether it completes or fails, captureStillPicture follows
     * without checking the AE state.
     */
    private void triggerAE() {
        Logger.instance.logDebug(TAG, "triggerAE... ");
        try {
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            CameraRequestHelper.startRepeating(captureSession, captureRequestBuilder.build(), null, backgroundHandler);
            applyFlashMode(captureRequestBuilder, Flash.OFF, false);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            // Leaving STATE_WAITING_LOCK makes any later AF result a no-op in
            // processTriggerAFResult.
            captureState = STATE_WAITING_PRECAPTURE;
            precaptureStartTime = System.currentTimeMillis();
            captureSession.capture(captureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    captureStillPicture();
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    captureStillPicture();
                }

            }, backgroundHandler);
        } catch (Exception ex) {
            notifyError(-2220, Log.getStackTraceString(ex));
            Logger.instance.logFatal(TAG, "Failed to lock camera focus. " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Decides the step after an AF lock. A missing result, a missing AF state, or AF locked with
     * AE not converged runs triggerAE; AF locked with AE converged or missing captures at once; AF
     * not locked runs triggerAE only when autoExposure is true, otherwise the picture timeout
     * answers.
     */
    private void processTriggerAFResult(CaptureResult result, boolean autoExposure) {
        if (captureState != STATE_WAITING_LOCK)
            return;
        if (null == result) {
            //just go ahead after a failed af
            triggerAE();
            return;
        }
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        if (afState == null) {
            triggerAE();
        } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            if (aeState == null || CaptureResult.CONTROL_AE_STATE_CONVERGED == aeState) {
                // 曝光完成锁定，开始拍照
                captureStillPicture();
            } else {
                //AE not locked, trigger again
                // AF锁定重新进行AE锁定
                Logger.instance.logInfo(TAG, "processTriggerAFResult  AF locked AE unlocked");
                triggerAE();
            }
        } else {
            //AF not locked, trigger AE again if requested
            Logger.instance.logInfo(TAG, "processTriggerAFResult  AF unlocked AE unlocked");
            if (autoExposure) {
                triggerAE();
            }
        }
    }

    /**
     * Reports only when a picture is pending; without a callback the error is not recorded in the
     * stats either.
     */
    private void notifyError(int error, String exceptionInfo) {
        if (pictureCallback != null) {
            pictureCallback.onStateChanged(error);
            CameraStatsReporter.getInstance().putPhotoMistakeMessage(error, exceptionInfo);
        }
    }

    /*
     * Creates a new capture session for camera preview.
     */
    @Override
    public void startPreview() {
        if (cameraDevice == null) {
            Logger.instance.logFatal(TAG, "startPreview mCameraDevice is null ");
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2210, "");
            return;
        }
        try {
            // Reset so the first frame of this new session calls postStartPreview again.
            firstFrameReceived = false;
            Logger.instance.logInfo(TAG, "startPreview beginning ... ");
            // The texture's buffer is sized to previewSize before the Surface is made, so preview
            // frames come at the chosen size.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(surfaceTexture);
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            // We set up a CaptureRequest.Builder with the output Surface.
            captureRequestBuilder.addTarget(previewSurface);
            // Both preview and JPEG surfaces are declared, since a Camera2 request may only target
            // surfaces configured in its session.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            Logger.instance.logInfo(TAG, "CameraCaptureSession onConfigured ... ");
                            cameraParams.sessionConfigured = true;
                            captureSession = session;
                            // Runs on backgroundHandler once the session exists; resumePreview
                            // sets STATE_PREVIEW and starts the repeating request.
                            resumePreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Logger.instance.logFatal(TAG, "CameraCaptureSession onConfigureFailed ... ");
                            // A failed configuration only clears the flag; the preview does not
                            // start and nothing is retried here.
                            cameraParams.sessionConfigured = false;
                        }

                        @Override
                        public void onClosed(CameraCaptureSession session) {
                            Logger.instance.logDebug(TAG, "CameraCaptureSession onClosed ... ");
                            cameraParams.sessionConfigured = false;
                        }
                    }, backgroundHandler);
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "startPreview Exception " + android.util.Log.getStackTraceString(e));
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2222, Log.getStackTraceString(e));
        }
    }

    /**
     * resume preview
     */
    protected void resumePreview() {
        try {
            // Chooses the AF mode from the characteristics and autoFocusAuto before the first
            // repeating request.
            updateAutoFocus();
            float ratio = (float) scale / 100;
            // Same zoom calculation as applyParameters, so a reopened session keeps the current
            // scale.
            float curZoom = Check.INSTANCE.checkBorder(ratio, cameraParams.exposureRatio, cameraParams.previewRatio);
            Rect zoom = computeZoomCrop(curZoom);
            Logger.instance.logDebug(TAG, "zoom = " + zoom.toString());
            captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoom);
            // Finally, we start displaying the camera preview.
            Log.d(TAG, "resumePreview: start preview ");
            // Must be set before updateRepeatingRequest, which submits nothing in any other state.
            captureState = STATE_PREVIEW;
            precaptureStartTime = -1;
            updateRepeatingRequest(false);
            // Reports a successful camera init only once the repeating request has been submitted
            // without an exception.
            CameraStatsReporter.getInstance().onCameraInit(true, 0);
        } catch (Exception e) {
            Logger.instance.logDebug(TAG, "updatePreview exception info = " + android.util.Log.getStackTraceString(e));
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2223, Log.getStackTraceString(e));
        }
    }

    /**
     * 暂停预览
     */
    @Override
    public void stopPreview() {
        // Stopping preview releases the device, session, reader and surface under lock; the next
        // initCamera opens everything again.
        synchronized (lock) {
            releaseCamera();
        }
    }


    /**
     * true selects meteringCaptureCallback and false selects previewCaptureCallback; every call in
     * this class passes false.
     */
    public void updateRepeatingRequest(boolean enablezsl) throws Exception {
        if (captureState == STATE_PREVIEW) {
            captureSession.setRepeatingRequest(captureRequestBuilder.build(), enablezsl ? meteringCaptureCallback : previewCaptureCallback, backgroundHandler);
        }
    }

    /**
     * The STATE_PICTURE_TAKEN check makes a second call in the same sequence return without
     * capturing, so at most one still is taken per request.
     */
    void captureStillPicture() {
        Logger.instance.logInfo(TAG, "captureStillPicture..");
        if (captureState == STATE_PICTURE_TAKEN) {
            return;
        }
        try {
            captureState = STATE_PICTURE_TAKEN;
            precaptureStartTime = System.currentTimeMillis();
            CaptureRequest.Builder captureBuilder =  cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            applyAfMode(captureBuilder);
            applyFlashMode(captureBuilder, Flash.OFF, false);
            // Copies the preview crop so the picture matches the current zoom.
            captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, captureRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION));
            if (captureRequestBuilder != null) {
                captureBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, captureRequestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS));
                captureBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, captureRequestBuilder.get(CaptureRequest.CONTROL_AE_REGIONS));
                // When the preview builder exists, its AF mode replaces the one applyAfMode chose
                // just above.
                captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, captureRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
            }
            captureBuilder.addTarget(imageReader.getSurface());
            captureSession.capture(captureBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    logCaptureParams(result);
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "Cannot capture a still picture. " + Log.getStackTraceString(e));
            // Going back to STATE_PREVIEW lets the retried setPictureCallback pass its state
            // check.
            captureState = STATE_PREVIEW;
            retryTakePictureOnError(pictureCallback, pictureOrientation, -2217, Log.getStackTraceString(e));
        }
    }

    /**
     * Same scheme as retryOnError: three reposts 50 ms apart, then errorCode goes to the listener
     * and takePicRetryCount resets to 0.
     */
    private void retryTakePictureOnError(StateListener stateListener, int orientation, int errorCode, String errorInfo) {
        if (takePicRetryCount >= 3) {
            if (null != stateListener) {
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(errorCode, errorInfo + " retryTakePicCount:" + takePicRetryCount);
                stateListener.onStateChanged(errorCode);
            }
            takePicRetryCount = 0;
        } else if (null != handler) {
            handler.postDelayed(() -> retryTakePicture(stateListener, orientation), 50);
        }
    }

    private void retryTakePicture(StateListener stateListener, int orientation) {
        takePicRetryCount++;
        setPictureCallback(stateListener, orientation);
    }

    /**
     * 开启关闭闪光灯  torch 常亮，off 不亮
     *
     * @param captureRequestBuilder builder
     * @param flash                 model
     * @param disableManualMode     manual
     * @return true if action succeed
     */
    public boolean applyFlashMode(CaptureRequest.Builder captureRequestBuilder, Flash flash, boolean disableManualMode) {
        if (!cameraParams.flashModes.contains(flashMode)) {
            flashMode = flash;
            return false;
        }
        captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        int[] aeModes = getCharacteristicOrDefault(characteristics, CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[0]);
        List<Integer> integerList = new ArrayList<>();
        for (int aeMode : aeModes) {
            integerList.add(aeMode);
        }

        List<Pair<Integer, Integer>> availableAeModes = disableManualMode ? CameraParamConverter.getInstance().getFlashAeModes(flashMode) : CameraParamConverter.getInstance().getFlashAwbModes(flashMode);
        for (Pair<Integer, Integer> pair : availableAeModes) {
            // The first pair whose AE mode the device supports wins, so the converter's list order
            // sets the preference.
            if (integerList.contains(pair.first)) {
                Logger.instance.logDebug(TAG, "applyFlash: setting CONTROL_AE_MODE to " + pair.first);
                Logger.instance.logDebug(TAG, "applyFlash: setting FLASH_MODE to " + pair.second);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, pair.first);
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, pair.second);
                return true;
            }
        }
        flashMode = flash;
        return false;
    }

    /**
     * 对焦模式设置
     */
    protected void applyAfMode(CaptureRequest.Builder builder) {
        int[] availableAfModes = getCharacteristicOrDefault(characteristics, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[0]);
        List<Integer> integerList = new ArrayList<>();
        for (int availableAfMode : availableAfModes) {
            integerList.add(availableAfMode);
        }
        if (CameraFeatureChecker.supportsFlash(cameraId) && integerList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else if (integerList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        } else if (integerList.contains(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        } else if (integerList.contains(CaptureRequest.CONTROL_AF_MODE_OFF)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            // In Camera2 a focus distance of 0 means focus at infinity.
            builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0.0f);
        }
    }


    /**
     * Sets AF mode and control mode, then the AF region and, for a point that is not fixed, the AE
     * region; each only when CameraRequestHelper.hasMeteringRegions reports the device supports
     * it.
     */
    private void applyFocusRegions(CaptureRequest.Builder builder, FocusPoint focusArea) {
        try {
            applyDefaultAfMode(builder);
        } catch (Exception e) {
        }
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        Rect rect = builder.get(CaptureRequest.SCALER_CROP_REGION);
        builder.set(CaptureRequest.SCALER_CROP_REGION, rect);
        if (focusArea != null) {
            MeteringRectangle focusMeteringRectangle;
            MeteringRectangle exposureMeteringRectangle;
            focusMeteringRectangle = imageTransformer.createMeteringRectangle(focusArea, true);
            exposureMeteringRectangle = imageTransformer.createMeteringRectangle(focusArea, false);
            if (CameraRequestHelper.hasMeteringRegions(characteristics, true)) {
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusMeteringRectangle});
            }
            if (CameraRequestHelper.hasMeteringRegions(characteristics, false)) {
                if (!focusArea.isFixed()) {
                    builder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{exposureMeteringRectangle});
                }
            }
        }
    }

    /**
     * for default
     */
    protected void applyDefaultAfMode(CaptureRequest.Builder builder) {
        int[] availableAfModes = getCharacteristicOrDefault(characteristics, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[0]);
        List<Integer> integerList = new ArrayList<>();
        for (int availableAfMode : availableAfModes) {
            integerList.add(availableAfMode);
        }
        if (integerList.contains(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        } else if (CameraFeatureChecker.supportsFlash(cameraId) && integerList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else if (integerList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Returns defaultValue when the key is absent, and also when characteristics is null, because
     * that call throws and the exception is caught.
     */
    private <T> T getCharacteristicOrDefault(CameraCharacteristics characteristics, CameraCharacteristics.Key<T> key, T defaultValue) {
        try {
            Object characteristic = characteristics.get(key);
            return characteristic != null ? (T) characteristic : defaultValue;
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Only LEGACY counts; a missing level reads as -1 and yields false.
     */
    private boolean isLimitedDevice() {
        Integer supportedHardwareLevel = getCharacteristicOrDefault(characteristics, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, -1);
        return supportedHardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }


    /**
     * Once the sensor reports no AF modes, or only OFF, autoFocusAuto stays false and AF is kept
     * OFF until switchCameraMode sets it back to true.
     */
    void updateAutoFocus() {
        try {
            if (autoFocusAuto) {
                int[] availableAfModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if (availableAfModes == null || availableAfModes.length == 0 || (availableAfModes.length == 1 && availableAfModes[0] == CameraCharacteristics.CONTROL_AF_MODE_OFF)) {
                    autoFocusAuto = false;
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                } else {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                }
            } else {
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            }
            Logger.instance.logInfo(TAG, "updateAutoFocus.. " + autoFocusAuto);
        } catch (Exception ex) {
            Logger.instance.logInfo(TAG, "updateAutoFocus exception.. " + android.util.Log.getStackTraceString(ex));
        }
    }

    /**
     * release camera
     */
    private void releaseCamera() {
        try {
            Logger.instance.logInfo(TAG, "releaseCamera begin ..." + cameraLock.availablePermits());
            // A timeout is only logged, and release goes on without the permit.
            boolean acquired = cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS);
            if (!acquired) {
                Logger.instance.logInfo(TAG, "releaseCamera tryAcquire timeout ...");
            }
            // -1 makes updateRepeatingRequest and the capture paths do nothing until a new open.
            captureState = -1;
            precaptureStartTime = -1;
            lastCaptureResult = null;
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            // Closing the device leads to onClosed, which gives the permit back. Only when there
            // is no device is the permit given back here, and only if it was taken.
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            } else if (acquired) {
                cameraLock.release();
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            if (previewSurface != null && previewSurface.isValid()) {
                previewSurface.release();
                previewSurface = null;
            }
            for (CaptureListener listener : meteringListeners) {
                // Each registered CaptureListener has onStarted called with this object during
                // release.
                listener.onStarted(this);
            }
            characteristics = null;
            // opened is cleared here, before onClosed arrives, so a following setupCamera skips
            // the close-and-reopen path.
            cameraParams.opened = false;
            // Clearing pendingAction means a later reopen through onClosed passes null.
            cameraParams.pendingAction = null;

        } catch (Exception e) {
            Logger.instance.logFatal(TAG, "Interrupted while trying to lock camera closing " + Log.getStackTraceString(e));
            cameraLock.release();
        } finally {
            Logger.instance.logInfo(TAG, "releaseCamera end");
        }
    }

    /**
     * 切换相机
     */
    @Override
    public void switchCameraMode(int rotation, int cameraId, float aspectRatio, Runnable runnable) {
        // Release and reopen happen under lock. aspectRatio is passed through as the ratio
        // used to choose sizes.
        Logger.instance.logInfo(TAG, "switchCamera ..." + cameraId);
        synchronized (lock) {
            autoFocusAuto = true;
            // releaseCamera clears characteristics, and initCamera below reads them again for the
            // new id. setupCamera then waits up to 2 s for the permit that onClosed gives back.
            releaseCamera();
            cameraParams.setCameraId(cameraId);
            initCamera(rotation, aspectRatio, runnable);
        }
    }

    /**
     * set flash enable
     *
     * @param uiFlashModel ui flash type
     */
    @Override
    public void setFlashStatus(int uiFlashModel) {
        synchronized (lock) {
            Logger.instance.logInfo(TAG, "enableFlash ... " + uiFlashModel);
            if (cameraDevice != null && captureSession != null) {
                try {
                    Flash from = flashMode;
                    Flash to = Flash.uiFlashToCameraOptionsFlash(uiFlashModel);
                    flashMode = Flash.OFF;
                    applyFlashMode(captureRequestBuilder, from, true);
                    try {
                        captureSession.capture(captureRequestBuilder.build(),null,null);
                    } catch (Exception e) {
                        Logger.instance.logDebug(TAG, "first switch to Flash.Off error info = " + android.util.Log.getStackTraceString(e));
                    }
                    flashMode = to;
                    applyFlashMode(captureRequestBuilder, from, true);
                    updateRepeatingRequest(false);
                } catch (Exception ex) {
                    Logger.instance.logFatal(TAG, "enableFlash occur exception info = " + android.util.Log.getStackTraceString(ex));
                }
            }
        }
    }


    @Override
    public void enableTorch(boolean open) {
        // UI value 2 or 0 goes through Flash.uiFlashToCameraOptionsFlash in setFlashStatus.
        setFlashStatus(open ? 2 : 0);
    }

    @Override
    public float getMaxZoom() {
        // A constant; initCamera stores it as cameraParams.exposureRatio.
        return 1.0f;
    }

    @Override
    public CameraApi createSessionConfig() {
        // This object is its own session config.
        return this;
    }

    @Override
    public boolean isFlashOn() {
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        // facing is set from LENS_FACING in initCamera.
        return facing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public int getApiType() {
        // Passed to applyFocusMode and applyFocus as this camera's API type.
        return 8;
    }

    /**
     * Diagnostic summary of zoom, sizes, facing and the builder's AF and AE modes; any exception,
     * such as sizes not yet chosen, gives an empty string.
     */
    @Override
    public String getCameraName() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("api: = ").append(getApiType());
            stringBuilder.append(" curZoom = ").append(scale / 100.0f);
            stringBuilder.append(" maxZoom = ").append(cameraParams.previewRatio);
            stringBuilder.append(" minZoom = ").append(cameraParams.exposureRatio);
            stringBuilder.append(" previewSize = ").append(previewSize.toString());
            stringBuilder.append(" pictureSize = ").append(pictureSize.toString());
            stringBuilder.append(" isFront = ").append(isFrontCamera());
            if (captureRequestBuilder != null) {
                stringBuilder.append(" focusMode = ").append(captureRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
                stringBuilder.append(" flashMode = ").append(captureRequestBuilder.get(CaptureRequest.CONTROL_AE_MODE));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Called on each precapture frame but logs only when the line differs from lastCaptureInfo;
     * capacity 15 is only the builder's starting size.
     */
    static void logCaptureState(TotalCaptureResult result) {
        final int capacity = 15;
        Integer aeMode = result.get(CaptureResult.CONTROL_AE_MODE);
        Integer afMode = result.get(CaptureResult.CONTROL_AF_MODE);
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        Boolean aeStateLock = result.get(CaptureResult.CONTROL_AE_LOCK);
        StringBuilder sb = new StringBuilder(capacity);
        Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        Integer aePrecaptureTriggerState = result.get(CaptureResult.CONTROL_AE_PRECAPTURE_TRIGGER);
        Integer afTriggerState = result.get(CaptureResult.CONTROL_AF_TRIGGER);
        sb.append("aeMode: " + aeMode)
                .append(" aeLock: " + aeStateLock)
                .append(" aeState: " + aeState)
                .append(" aeTriggerState: " + aePrecaptureTriggerState)
                .append(" afMode:" + afMode)
                .append(" afState: " + afState)
                .append(" afTriggerState: " + afTriggerState)
                .append(" iso:" + iso);
        String info = sb.toString();
        if (!info.equals(lastCaptureInfo)) {
            lastCaptureInfo = info;
            Logger.instance.logInfo(TAG, info);
        }
    }

    /**
     * Logs the AF and AE mode and state, the lens distance, the exposure time and the ISO of a
     * finished still capture.
     */
    static void logCaptureParams(CaptureResult result) {
        Integer afMode = result.get(CaptureResult.CONTROL_AF_MODE);
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);

        Integer aeMode = result.get(CaptureResult.CONTROL_AE_MODE);
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

        Logger.instance.logDebug(TAG, "debug ==> af:[" + afMode + "," + afState + "]" + ", ae:[" + aeMode + "," + aeState + "]");

        Float lenDis = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
        Logger.instance.logDebug(TAG, "debug ==> lenDis:" + lenDis);
        Long ctrlEt = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        Integer ctrlIso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        Logger.instance.logDebug(TAG, "debug ==> aeParam:" + ctrlEt + ", " + ctrlIso);
    }

}
