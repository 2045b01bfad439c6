package com.calvelin.xcamerasdk.product;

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
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.callback.StateListener;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.MediaSdkManager;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the session and the API object, so createSessionConfig hands back this same
 * instance and all state below is shared by both roles.
 */
public class MiCameraImpl extends BaseCamera implements CameraSession, CameraApi {

    /**
     * Static, so one counter is shared by every instance: runRetry raises it before each retry,
     * onOpened clears it, and retryOnFailure clears it after reporting a final failure.
     */
    private static int retryCount = 0;
    /**
     * Wall-clock milliseconds stamped when a picture is requested; onImageAvailable subtracts it
     * to log how long the capture took.
     */
    long captureStartTime;
    private TotalCaptureResult lastCaptureResult;
    /**
     * Holds the camera id, sizes, zoom range, flash modes, captureState and the opened, active and
     * reopenPending flags. captureState is -1 after release, 0 right after open, 1 while preview
     * repeats, 2 and 3 during the flash metering steps and 5 once a still is issued.
     */
    private CameraState cameraState;
    private MiCamera miCamera;
    private CameraCharacteristics characteristics;
    /**
     * Created in startPreviewInner and edited in place by zoom, flash and focus methods; each
     * rebuild carries every earlier setting, and captureStill copies its crop and metering
     * regions. releaseCamera sets it to null.
     */
    private CaptureRequest.Builder previewRequestBuilder;

    /**
     * Acquired with a timeout before opening and before releasing; the permit is normally given
     * back by onOpened or onClosed rather than by the method that took it.
     */
    private Semaphore cameraLock;
    private CameraDevice cameraDevice;
    /**
     * Written from the session callback on backgroundHandler and read by the zoom, flash, focus
     * and capture methods, hence volatile.
     */
    private volatile CameraCaptureSession captureSession;
    /**
     * Cleared when a preview session starts being built and set only after its repeating request
     * was accepted.
     */
    private boolean previewStarted;
    private ImageReader imageReader;
    /**
     * Read from the settings each time configureDevice runs; it picks both the reader's format and
     * the decoding branch in onImageAvailable, so the two always agree.
     */
    private boolean useYuvFormat;
    /**
     * Listener for the picture in progress; it receives onResult with the frame, or onStateChanged
     * with a negative error code.
     */
    private StateListener pictureCallback;
    /**
     * The repeating preview request uses one of these two; updateRepeatingRequest picks the
     * alternate only when asked.
     */
    private CameraCaptureSession.CaptureCallback previewCaptureCallback;
    private CameraCaptureSession.CaptureCallback alternateCaptureCallback;
    /**
     * Turns a FocusPoint given in surface coordinates into MeteringRectangle regions; built with a
     * fixed rotation of 90 and the current surface size.
     */
    private MeteringCalculator coordinateTransformer;
    private static int captureStep = 0;
    /**
     * Current flash choice; applyFlashMode reads it and may overwrite it with the fallback it is
     * given.
     */
    private Flash flashMode;
    /**
     * Each listener is told through onStarted once releaseCamera has closed the session and the
     * device.
     */
    private List<CaptureListener> captureListeners;
    private CameraManager cameraManager;

    /**
     * Focus point used by lockFocus during flash pictures; created once, at the surface center,
     * the first time applyCaptureModel gets a fixed point.
     */
    private FocusPoint meteringSettings;
    /**
     * Supplied by setSurfaceTexture; startPreviewInner gives up with -2908 while it is null.
     */
    private SurfaceTexture surfaceTexture;
    private Surface previewSurface;

    protected MiCameraImpl() {
        super(null, null);
    }

    @Override
    public void setCameraType(int cameraId) {
        // Only stores the id; the camera in use changes when initCamera or a reopen next opens a
        // device.
        Logger.INSTANCE.logDebug("CameraMiImpl", "createCamera cameraId = " + cameraId);
        this.cameraState.setCameraId(cameraId);
    }

    public void openCamera() {
        // An unsupported camera is only reported with -2901; the method still goes on and tries to
        // open it.
        if (!this.cameraState.isSupported()) {
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2901, "");
        }

        CameraDevice.StateCallback stateCallback;
        if (this.cameraState.opened) {
            Logger.INSTANCE.logDebug("CameraMiImpl", "first check openCamera camera is opened and try recreate");

            try {
                // A timeout here is only logged, and the second check below runs anyway.
                boolean success = this.cameraLock.tryAcquire(2000L, TimeUnit.MILLISECONDS);
                if (!success) {
                    Logger.INSTANCE.logFatal("CameraMiImpl", "Time out waiting to lock camera recreate ...");
                }

                // Second check of opened, now under the lock, because a callback may have closed
                // the device after the first check. When still open, the device is closed and the
                // method returns while holding the permit. onClosed gives it back and, seeing
                // reopenPending, reopens through initCamera with the stored ratio and
                // callback.
                if (this.cameraState.opened) {
                    Logger.INSTANCE.logDebug("CameraMiImpl", "double check openCamera camera is opened and try recreate");
                    this.cameraState.reopenPending = true;
                    this.cameraState.active = false;
                    this.cameraDevice.close();
                    this.cameraDevice = null;
                    return;
                }

                Logger.INSTANCE.logDebug("CameraMiImpl", "double check openCamera camera is not opened and release lock");
                // The device was closed in the meantime, so the permit is given back and the fresh
                // open below can take it again.
                this.cameraLock.release();
            } catch (Exception e) {
                // Any exception, including an interrupt while waiting, gives back a permit and
                // falls through to the normal open below.
                this.cameraLock.release();
                Logger.INSTANCE.logFatal("CameraMiImpl", "recreate exception");
            }
        }

        try {
            // The permit taken here is normally given back by one of the device callbacks (opened,
            // or closed, which a disconnect or error also leads to). It is released directly only
            // when opening throws. A timeout is only logged and opening proceeds anyway.
            if (!this.cameraLock.tryAcquire(2000L, TimeUnit.MILLISECONDS)) {
                Logger.INSTANCE.logFatal("CameraMiImpl", "Time out waiting to lock camera opening ...");
            }

            Logger.INSTANCE.logDebug("CameraMiImpl", "openCamera begin...");
            // Sizes and the ImageReader must exist before onOpened runs, because startPreviewInner
            // stops with -2908 when the reader is null.
            this.configureDevice();

            stateCallback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    Logger.INSTANCE.logInfo("CameraMiImpl", "onOpened...");
                    // A successful open ends the retry series, so a later failure starts counting
                    // from zero again.
                    MiCameraImpl.retryCount = 0;
                    MiCameraImpl.this.cameraState.opened = true;
                    // Stays 0 until the preview session is configured and sets 1; until then
                    // picture requests are refused with -2911.
                    MiCameraImpl.this.cameraState.captureState = 0;


                    MiCameraImpl.this.cameraDevice = camera;
                    // Gives back the permit that openCamera took before calling open.
                    MiCameraImpl.this.cameraLock.release();

                    // Needs the characteristics that initCamera stored and the surface size from
                    // setSurfaceTexture; the preview starts right after.
                    MiCameraImpl.this.coordinateTransformer = MeteringCalculator.create(MiCameraImpl.this.characteristics, MiCameraImpl.this.isFrontCamera(), 90, MiCameraImpl.this.surfaceWidth, MiCameraImpl.this.surfaceHeight);
                    MiCameraImpl.this.startPreviewInner();
                }

                @Override
                public void onClosed(CameraDevice camera) {
                    Logger.INSTANCE.logInfo("CameraMiImpl", "CameraDevice onClosed...");
                    // Reached after any close: the recreate path in openCamera, releaseCamera, or
                    // the close in onDisconnected and onError. It gives back the permit that path
                    // held and then runs a pending reopen.
                    MiCameraImpl.this.cameraDevice = null;
                    MiCameraImpl.this.cameraState.opened = false;
                    MiCameraImpl.this.cameraLock.release();
                    MiCameraImpl.this.reopenIfPending();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    Logger.INSTANCE.logInfo("CameraMiImpl", "onDisconnected...");
                    MiCameraImpl.this.cameraState.opened = false;
                    // Closing leads to onClosed, which releases the permit; the retry then calls
                    // openCamera again and reports -2916 once retries run out.
                    camera.close();

                    MiCameraImpl.this.retryOnFailure(MiCameraImpl.this::openCamera, -2916, "");
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Logger.INSTANCE.logFatal("CameraMiImpl", "onError: code = " + error);
                    MiCameraImpl.this.cameraState.opened = false;
                    camera.close();

                    // Same path as a disconnect, but the final report carries -2915 and the device
                    // error code.
                    MiCameraImpl.this.retryOnFailure(MiCameraImpl.this::openCamera, -2915, "camera errorCode = " + error);
                }
            };

            // The id is the integer camera id as a string; every device callback runs on
            // backgroundHandler.
            this.miCamera.open(String.valueOf(this.cameraState.cameraId), stateCallback, backgroundHandler);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "open camera fail:" + Check.INSTANCE.getSafeExceptionShortMsg(e));
            this.cameraLock.release();

            // Retries openCamera from scratch; -2904 and the exception text are reported only
            // after three retries.
            this.retryOnFailure(this::openCamera, -2904, Check.INSTANCE.getSafeExceptionShortMsg(e));
        }

    }

    /**
     * Example: a first failure with the counter at 0 posts a retry, runRetry raises it to 1;
     * failures at 1 and 2 post two more. A failure at 3 reports the init failure with errorCode
     * and resets to 0, so four attempts are made in all. With no handler, nothing is retried or
     * reported.
     */
    private void retryOnFailure(Runnable runnable, int errorCode, String extraInfo) {
        if (MiCameraImpl.retryCount >= 3) {
            CameraStatsReporter.getInstance().onCameraInitResult(false, errorCode, extraInfo);
            MiCameraImpl.retryCount = 0;
        } else if (this.handler != null) {
            // Posted on handler, not backgroundHandler, 50 ms later.
            this.handler.postDelayed(() -> runRetry(runnable), 50);
        }
    }

    /**
     * Raises the shared counter before running, so a failure inside the run already sees the new
     * count.
     */
    private static void runRetry(Runnable runnable) {
        MiCameraImpl.retryCount++;
        runnable.run();
    }

    /**
     * Runs from onOpened; it needs both the surface texture and the reader, and reports -2908 with
     * no session if either is missing.
     */
    private void startPreviewInner() {
        if (this.surfaceTexture == null || this.imageReader == null) {
            Logger.INSTANCE.logDebug("CameraMiImpl", "startPreviewInner mSurfaceTexture or mImageReader is null");
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2908, "");
            return;
        }
        try {
            this.previewStarted = false;
            Logger.INSTANCE.logInfo("CameraMiImpl", "startPreviewInner beginning ... ");

            // The texture's buffer is sized to the chosen preview size so the camera output fits
            // it without scaling.
            this.surfaceTexture.setDefaultBufferSize(this.cameraState.previewSize.getWidth(), this.cameraState.previewSize.getHeight());
            this.previewSurface = new Surface(this.surfaceTexture);

            // Template 1 is the Camera2 preview template; CONTROL_MODE AUTO keeps focus, exposure
            // and white balance under the device's automatic control.
            this.previewRequestBuilder = this.cameraDevice.createCaptureRequest(1);
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

            // Only the preview surface is a target of the repeating request; the reader surface is
            // targeted only by the still capture.
            this.previewRequestBuilder.addTarget(this.previewSurface);

            // Both surfaces go into the session now because Camera2 accepts only configured
            // outputs as request targets.
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(this.previewSurface);
            surfaces.add(this.imageReader.getSurface());

            this.cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    MiCameraImpl.this.captureSession = session;
                    try {
                        // Once preview repeats, captureState 1 lets zoom, flash and picture
                        // requests go to this session.
                        session.setRepeatingRequest(MiCameraImpl.this.previewRequestBuilder.build(), MiCameraImpl.this.previewCaptureCallback, MiCameraImpl.this.backgroundHandler);
                        MiCameraImpl.this.previewStarted = true;
                        MiCameraImpl.this.cameraState.captureState = 1;
                    } catch (Exception e) {
                        Logger.INSTANCE.logFatal("CameraMiImpl", "startPreviewInner: " + Check.INSTANCE.getSafeExceptionShortMsg(e));
                        // The session is kept, but captureState stays at 0, so picture requests
                        // keep failing with -2911.
                        CameraStatsReporter.getInstance().onCameraInit(false, -2909);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Logger.INSTANCE.logFatal("CameraMiImpl", "startPreviewInner: session configure failed");
                    CameraStatsReporter.getInstance().onCameraInit(false, -2909);
                }
            }, this.backgroundHandler);

        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "startPreviewInner: " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            CameraStatsReporter.getInstance().onCameraInit(false, -2909);
        }
    }


    /**
     * When the computed sizes are invalid it reports -2905 and returns, leaving any previous
     * reader untouched. Otherwise it announces both sizes through CameraHelper and builds a new
     * reader at the picture size.
     */
    public void configureDevice() {
        this.cameraState.configure(this.miCamera);
        boolean configured = this.cameraState.hasValidSizes();

        if (!configured) {
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2905, "");
            Logger.INSTANCE.logDebug("CameraMiImpl", "deviceConfigure, preview or picture size unavailable");
        } else {
            try {
                Logger.INSTANCE.logDebug("CameraMiImpl", "deviceConfigure, previewSize = " + this.cameraState.previewSize.toString());
                Logger.INSTANCE.logDebug("CameraMiImpl", "deviceConfigure, mPictureSize = " + this.cameraState.pictureSize.toString());

                CameraHelper.getInstance().notifyPreviewSizeChanged(this.cameraState.previewSize.getWidth(), this.cameraState.previewSize.getHeight());
                CameraHelper.getInstance().notifyPictureSizeChanged(this.cameraState.pictureSize.getWidth(), this.cameraState.pictureSize.getHeight());

                // A failing close is only logged; the reference is replaced below either way.
                try {
                    if (this.imageReader != null) {
                        this.imageReader.close();
                        this.imageReader = null;
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logFatal("CameraMiImpl", "mImageReader close fail");
                }

                // A setting value of 1 selects YUV_420_888; any other value selects JPEG.
                useYuvFormat = MediaSdkManager.getInstance().getSettings().getCameraMiYuvSwitcher() == 1;
                // With at most two images held at a time, each image must be closed after use for
                // new ones to arrive.
                this.imageReader = ImageReader.newInstance(cameraState.pictureSize.getWidth(), cameraState.pictureSize.getHeight(), useYuvFormat ? ImageFormat.YUV_420_888 : ImageFormat.JPEG, 2);
                this.imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        Logger.INSTANCE.logInfo("CameraMiImpl", "onImageAvailable...");
                        long captureEndTime = System.currentTimeMillis();
                        long captureTimeSpent = captureEndTime - MiCameraImpl.this.captureStartTime;
                        Logger.INSTANCE.logDebug("CameraMiImpl", "takePicture suc timeCost: " + captureTimeSpent + "ms");
                        // Without a listener the method returns before acquiring any image.
                        if (MiCameraImpl.this.pictureCallback == null) {
                            return;
                        }
                        MiCameraImpl.captureStep = 0;
                        // progress records the last step reached, so an error report shows where
                        // decoding stopped.
                        String progress = "0";
                        Image readeredImage = null;
                        ImageFrame frame = null;
                        boolean isSuc = false;

                        try {
                            // Takes the newest available image, discarding any older one still
                            // queued.
                            readeredImage = reader.acquireLatestImage();
                            if (useYuvFormat) {
                                progress = "1";
                                // The YUV image is wrapped as it is, with a rotation of 90; no
                                // bytes are copied here.
                                frame = new ImageFrame(new com.calvelin.xcamerasdk.gles.ImageFrame(readeredImage), 90);
                            } else {
                                progress = "2";
                                Image.Plane[] planes = readeredImage.getPlanes();
                                progress = "3";
                                // A JPEG arrives as one compressed plane; its bytes are copied
                                // into an array so the result does not depend on the image after
                                // it is closed.
                                ByteBuffer buffer = planes[0].getBuffer();
                                progress = "4";
                                byte[] bytes = new byte[buffer.remaining()];
                                progress = "5";
                                buffer.get(bytes);

                                progress = "6";
                                frame = new ImageFrame(bytes, 90);
                            }
                            isSuc = true;

                        } catch (Throwable e) {
                            int errCode;
                            // OutOfMemoryError gives -2913 with no detail report; every other
                            // throwable gives -2914 and a report with progress, message and stack
                            // trace.
                            if (e instanceof OutOfMemoryError) {
                                errCode = -2913;
                            } else {
                                errCode = -2914;
                                CameraStatsReporter.getInstance().putPhotoMistakeMessage(errCode, "onCaptureSucc progress = " + progress + ";extraInfo = " + Check.INSTANCE.getSafeExceptionShortMsg(e) + ";trace = " + Log.getStackTraceString(e));
                            }

                            if (MiCameraImpl.this.pictureCallback != null) {
                                MiCameraImpl.this.pictureCallback.onStateChanged(errCode);
                            }

                        }

                        //This code resets the camera focus
                        if (MiCameraImpl.this.handler != null) {
                            // Runs 500 ms later whether or not decoding worked; resetFocusMetering
                            // returns the preview to full-frame metering and sets captureState
                            // back to 1, which allows the next picture.
                            MiCameraImpl.this.handler.postDelayed(() -> {
                                this.resetFocus();
                            }, 500);
                        }

                        if (isSuc && MiCameraImpl.this.pictureCallback != null) {
                            // The timestamp is read from the image before it is closed below.
                            frame.timestamp = readeredImage.getTimestamp();
                            MiCameraImpl.this.pictureCallback.onResult(MiCameraImpl.this.isFrontCamera(), frame);
                        }
                        if (readeredImage != null) {
                            // Closed last, after the listener has been called, which frees one of
                            // the reader's two slots.
                            readeredImage.close();
                        }
                    }

                    private void resetFocus() {
                        MiCameraImpl.this.resetFocusMetering();
                    }
                }, this.backgroundHandler);

            } catch (Exception e) {
                ServiceLocator.getInstance(CVEventListener.class).onMessage(-2906, Log.getStackTraceString(e));
                Logger.INSTANCE.logFatal("CameraMiImpl", "device configuration exception info = " + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }

        }
    }


    @Override
    public float getCurrentZoom() {
        float zoom = this.scale / 100.0f;
        if (!isZoomRatioMode()) {
            return zoom;
        } else {
            return 0.5f + (zoom - 1.0f) / 2.0f;
        }
    }

    @Override
    public void setZoomScale(float value) {
        // Example: a UI value of 1.5 in zoom-ratio mode becomes (1.5 - 0.5) * 2 + 1 = 3.0, stored
        // as scale 300; outside that mode 1.5 is stored as 150.
        float transformValue = value;
        // in zoom-ratio mode the UI value 0.5 maps to a camera zoom of 1.0
        if (isZoomRatioMode()) {
            transformValue = (value - 0.5f) * 2.0f + 1.0f;
        }

        // scale keeps the camera zoom multiplied by 100.
        this.scale = transformValue * 100.0f;

        Logger.INSTANCE.logDebug("CameraMiImpl", "setScale curAppDefineZoomLevel value = " + this.scale + "; uiValue = " + value);
        this.applyParameters();
    }

    @Override
    protected void applyParameters() {
        if (this.cameraDevice == null || this.captureSession == null) {
            Logger.INSTANCE.logDebug("CameraMiImpl", "updateDeviceScaleInner mCameraDevice or mCaptureSession is null");
            return;
        }

        try {
            float zoomRatio = this.scale / 100.0f;
            Logger.INSTANCE.logDebug("CameraMiImpl", "updateDeviceScaleInner cameraZoomRatio = " + zoomRatio);
            // Clamped to the range read in initCamera before the crop is computed.
            zoomRatio = Check.INSTANCE.checkBorder(zoomRatio, this.cameraState.minZoom, this.cameraState.maxZoom);

            Rect zoomRect = this.calculateZoomRect(zoomRatio);
            Logger.INSTANCE.logDebug("CameraMiImpl", "zoom = " + zoomRect.toString());
            this.previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
            if (this.cameraState.captureState == 1) {
                this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), this.previewCaptureCallback, this.backgroundHandler);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "handleShrink exception " + Log.getStackTraceString(e));
        }

    }


    /**
     * The crop is centered on the active array, and left and top here hold the cropped width and
     * height. Example: a 4000x3000 array at 2.0 gives 2000x1500, offsets 1000 and 750, so
     * Rect(1000, 750, 3000, 2250). At 1.0 the right and bottom edges are capped at 3999 and 2999;
     * below 1.0 the offsets go negative and are clamped to 0.
     */
    Rect calculateZoomRect(float scaleValueTest) {
        Rect canvas = (Rect) this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int left = (int) ((float) canvas.width() / scaleValueTest);
        int top = (int) ((float) canvas.height() / scaleValueTest);
        int realLeft = (canvas.width() - left) / 2;
        int realTop = (canvas.height() - top) / 2;
        return new Rect(Math.max(0, realLeft), Math.max(0, realTop), Math.min(realLeft + left, canvas.width() - 1), Math.min(realTop + top, canvas.height() - 1));
    }

    @Override
    public void initCamera(int rotation, float aspectRatio, Runnable callback) {
        Logger.INSTANCE.logDebug("CameraMiImpl", "initCamera .. rotation = " + rotation + ";ratio = " + aspectRatio);
        CameraStatsReporter.getInstance().startCameraInit();
        this.cameraState.aspectRatio = aspectRatio;
        this.cameraState.pendingAction = callback;

        if (this.cameraManager == null) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "CameraManager is  null...");
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2907, "camera mi initCamera mCameraManager is null");
        }
        try {
            CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(String.valueOf(cameraState.cameraId));
            Integer hwLev = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // Level 2 is the LEGACY constant; it is only reported with -2902, and setup continues.
            if (hwLev == null || hwLev == 2) {
                Logger.INSTANCE.logFatal("CameraMiImpl", "setCameraId " + cameraState.cameraId + " level is null");
                ServiceLocator.getInstance(CVEventListener.class).onMessage(-2902, "");
            }

            // isFrontCamera compares this with 0, which is LENS_FACING_FRONT.
            this.facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            this.characteristics = characteristics;

            // getZoomBase returns 10.0 while no device or session exists, which holds before the
            // first open and after a release.
            this.cameraState.maxZoom = this.getZoomBase();
            // getMaxZoom writes minZoom itself and returns it, falling back to 1.0 on any
            // exception.
            this.cameraState.minZoom = this.getMaxZoom();

            Logger.INSTANCE.logDebug("CameraMiImpl", "initCamera end., mCameraMaxZoom = " + this.cameraState.maxZoom + ";mCameraMinZoom = " + this.cameraState.minZoom + "; mFacing = " + this.facing);
        } catch (Exception e) {
            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2903, Log.getStackTraceString(e));
            Logger.INSTANCE.logFatal("CameraMiImpl", "setCameraId exception " + Log.getStackTraceString(e));
        }

        // Runs even when reading the characteristics failed above.
        this.openCamera();
    }

    @Override
    public void setFlashStatus(int mode) {
        Logger.INSTANCE.logDebug("CameraMiImpl", "enableFlash .. mode = " + mode);
        if (this.cameraDevice == null || this.captureSession == null) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "enableFlash mCameraDevice or mCaptureSession is null");
            return;
        }

        try {
            Flash oldFlashMode = this.flashMode;
            Flash newFlashMode = Flash.uiFlashToCameraOptionsFlash(mode);
            this.flashMode = Flash.OFF;
            this.applyFlashMode(this.previewRequestBuilder, oldFlashMode, true);

            try {
                // One-shot request with no callback; a failure is only logged and the switch to
                // the new mode goes on.
                this.captureSession.capture(this.previewRequestBuilder.build(), null, null);
            } catch (Exception e) {
                Logger.INSTANCE.logDebug("CameraMiImpl", "first switch to Flash.Off error info = " + Log.getStackTraceString(e));
            }

            this.flashMode = newFlashMode;
            this.applyFlashMode(this.previewRequestBuilder, oldFlashMode, true);
            // Resubmits only while preview runs (state 1); otherwise the new flash settings wait
            // in the builder.
            this.updateRepeatingRequest(false);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "enableFlash occur exception info = " + Log.getStackTraceString(e));
        }

    }

    @Override
    public void enableTorch(boolean enable) {
        // Passes UI mode 2 for on and 0 for off to setFlashStatus.
        setFlashStatus(enable ? 2 : 0);
    }

    @Override
    public void startPreview() {

    }


    /**
     * Picks the first supported AF mode in this order: AUTO, then CONTINUOUS_VIDEO when
     * CameraFeatureChecker.supportsFlash is true for this camera, then CONTINUOUS_PICTURE. When
     * none is supported the builder is left unchanged.
     */
    protected void applyContinuousAutoFocus(CaptureRequest.Builder builder) {
        // A missing or unreadable key gives an empty array, so no AF mode is set.
        int[] availAfModes = getCharacteristicOrDefault(this.characteristics, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[0]);
        List<Integer> availAfList = new ArrayList<>();
        for (int current : availAfModes) {
            availAfList.add(current);
        }

        if (availAfList.contains(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        } else if (CameraFeatureChecker.supportsFlash(this.cameraId) && availAfList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else if (availAfList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
    }


    @Override
    protected void changeToContinuousFocus() {
        if (this.handler != null) {
            this.handler.post(() -> this.resetFocusIfPending());

        }
    }

    /**
     * sReady is set by applyCaptureModel and cleared by resetFocusMetering, so a reset runs at
     * most once for each touch-focus request.
     */
    private void resetFocusIfPending() {
        if (this.sReady) {
            this.resetFocusMetering();
        }

    }


    @Override
    public void applyCaptureModel(FocusPoint point) {
        if (this.cameraDevice == null || this.captureSession == null || this.characteristics == null) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "handleFocus mCameraDevice or mCaptureSession or mCharacteristics is null");
            return;
        }

        if (this.coordinateTransformer == null) {
            this.coordinateTransformer = MeteringCalculator.create(this.characteristics, this.isFrontCamera(), 90, this.surfaceWidth, this.surfaceHeight);
        }

        if (this.coordinateTransformer == null) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "transformer is null");
            return;
        }

        this.enabled = point.isFixed();
        // meteringSettings is created only once, at the surface center, and later points do not
        // replace it; lockFocus uses it for flash pictures.
        if (this.meteringSettings == null && this.enabled) {
            this.meteringSettings = FocusPoint.createCenter(this.surfaceWidth, this.surfaceHeight);
            this.meteringSettings.setFixed(false);
        }

        try {
            this.sReady = true;
            this.applyFocusMetering(this.previewRequestBuilder, point);
            // The repeating request carries IDLE so autofocus is started only by the single
            // capture below, not again on every preview frame.
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);

            CameraRequestHelper.startRepeating(this.captureSession, this.previewRequestBuilder.build(), this.previewCaptureCallback, this.backgroundHandler);
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            CameraRequestHelper.capture(this.captureSession, this.previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    if (MiCameraImpl.this.handler != null) {
                        // Runs 2000 ms after the START capture begins, on handler.
                        MiCameraImpl.this.handler.postDelayed(() -> {
                            this.refocus();
                        }, 2000);
                    }
                }

                private void refocus() {
                    MiCameraImpl.this.applyFocus(MiCameraImpl.this.getApiType(), true, 1.0f);
                }
            }, this.backgroundHandler);
        } catch (Exception ignored) {
        }

    }


    /**
     * Sets the AF mode, CONTROL_MODE AUTO and the point's regions; the crop region is set to the
     * value already in the builder, so zoom is unchanged. A null point leaves the regions as they
     * were.
     */
    private void applyFocusMetering(CaptureRequest.Builder aeBuilder, FocusPoint point) {
        try {

            this.applyContinuousAutoFocus(aeBuilder);

        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "applyFocusForTouchMetering fail");
        }

        aeBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        aeBuilder.set(CaptureRequest.SCALER_CROP_REGION, aeBuilder.get(CaptureRequest.SCALER_CROP_REGION));
        if (point != null) {
            // The boolean matches the one passed to hasMeteringRegions below: true goes with the
            // AF region and false with the AE region.
            MeteringRectangle afMeteringRectangle = this.coordinateTransformer.createMeteringRectangle(point, true);
            MeteringRectangle aeMeteringRectangle = this.coordinateTransformer.createMeteringRectangle(point, false);
            if (CameraRequestHelper.hasMeteringRegions(this.characteristics, true)) {
                aeBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{afMeteringRectangle});
            }

            // A fixed point moves only the focus region; the exposure region is left as it was.
            if (CameraRequestHelper.hasMeteringRegions(this.characteristics, false) && !point.isFixed()) {
                aeBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{aeMeteringRectangle});
            }
        }

    }

    @Override
    public void adjustZoom(boolean zoomIn, float zoomDelta) {
        this.scale = ZoomUtils.computeClampedValue(this.scale, zoomDelta);

        this.applyParameters();
    }


    /**
     * Applies the stored flashMode, not the argument; the argument is the fallback stored when
     * that mode cannot be applied. Returns true only when an AE mode and flash mode pair was
     * written.
     */
    public boolean applyFlashMode(CaptureRequest.Builder aeBuilder, Flash newFlashMode, boolean isPreview) {
        // A mode missing from the supported list skips straight to the fallback below.
        if (this.cameraState.flashModes.contains(this.flashMode)) {

            aeBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

            int[] availableAeModes = getCharacteristicOrDefault(this.characteristics, CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[0]);
            List<Integer> availableAeModeList = new ArrayList<>();

            for (int current : availableAeModes) {
                availableAeModeList.add(current);
            }

            // isPreview chooses which of the converter's pair lists is used; each pair holds an AE
            // mode and the flash mode that goes with it.
            List<Pair<Integer, Integer>> couple = isPreview ? CameraParamConverter.getInstance().getFlashAeModes(this.flashMode) : CameraParamConverter.getInstance().getFlashAwbModes(this.flashMode);

            Iterator iterator = couple.iterator();

            while (iterator.hasNext()) {
                Pair<Integer, Integer> mode = (Pair) iterator.next();
                // Pairs are tried in list order, and the first whose AE mode the device supports
                // wins.
                if (availableAeModeList.contains(mode.first)) {
                    Logger.INSTANCE.logDebug("CameraMiImpl", "applyFlash: setting CONTROL_AE_MODE to " + mode.first);
                    Logger.INSTANCE.logDebug("CameraMiImpl", "applyFlash: setting FLASH_MODE to " + mode.second);
                    aeBuilder.set(CaptureRequest.CONTROL_AE_MODE, mode.first);
                    aeBuilder.set(CaptureRequest.FLASH_MODE, mode.second);
                    return true;
                }
            }
        }

        // Reached when the mode is unsupported or no pair matched. Example: captureStill passes
        // OFF, so a mode the device cannot apply is replaced by OFF.
        this.flashMode = newFlashMode;
        return false;
    }


    /**
     * Preference order: CONTINUOUS_VIDEO when CameraFeatureChecker.supportsFlash is true for this
     * camera, then CONTINUOUS_PICTURE, AUTO, and last OFF with focus distance 0, which Camera2
     * treats as infinity.
     */
    protected void applyFocusMode(CaptureRequest.Builder builder) {
        int[] availAfModes = getCharacteristicOrDefault(this.characteristics, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[0]);
        List<Integer> availAfList = new ArrayList<>();
        for (int current : availAfModes) {
            availAfList.add(current);
        }

        if (CameraFeatureChecker.supportsFlash(cameraId) && availAfList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else if (availAfList.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        } else if (availAfList.contains(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        } else if (availAfList.contains(CaptureRequest.CONTROL_AF_MODE_OFF)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);

            builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0.0f);
        }
    }


    @Override
    public void setPictureCallback(StateListener listener, int stamp) {
        if (this.cameraDevice == null) {
            listener.onStateChanged(-2912);
            return;
        }

        if (this.cameraState.captureState != 1) {
            listener.onStateChanged(-2911);
            return;
        }

        this.pictureCallback = listener;
        // Only AUTO and ON run the focus and exposure metering steps before the still.
        boolean isTakePicMetering = this.flashMode == Flash.AUTO || this.flashMode == Flash.ON;
        Logger.INSTANCE.logDebug("CameraMiImpl", "start TakePic flashMode = " + this.flashMode + "; isTakePicMetering = " + isTakePicMetering);
        this.captureStartTime = System.currentTimeMillis();

        this.applyFocusMode(this.getApiType(), true);
        // LEGACY devices always skip the metering steps and shoot directly.
        if (isTakePicMetering && !this.isLimitedHardware()) {
            this.triggerFlash();
        } else {
            this.captureStill();
        }
    }

    /**
     * Replaces the repeating request with one that carries the flash settings; the first frame
     * that completes or fails moves on to lockFocus.
     */
    private void triggerFlash() {
        try {
            this.applyFlashMode(this.previewRequestBuilder, Flash.OFF, false);
            this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                private boolean proceeded;

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    this.proceedOnce();
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    this.proceedOnce();
                }

                // Repeating callbacks fire on every frame, so the flag lets only the first one
                // proceed.
                private void proceedOnce() {
                    if (!this.proceeded) {
                        this.proceeded = true;
                        MiCameraImpl.this.lockFocus();
                    }
                }
            }, MiCameraImpl.this.backgroundHandler);
        } catch (Exception e) {
            Logger.INSTANCE.logDebug("CameraMiImpl", "triggerFlash exception info = " + Log.getStackTraceString(e));
        }

    }

    /**
     * Replaces the repeating request, which drops triggerFlash's callback, applies
     * meteringSettings, and sends a single AF START; state 2 lets checkFocusState act on that
     * result.
     */
    private void lockFocus() {
        Logger.INSTANCE.logInfo("CameraMiImpl", "lockFocus... ");
        try {
            this.applyFlashMode(this.previewRequestBuilder, Flash.OFF, false);
            CameraRequestHelper.startRepeating(this.captureSession, this.previewRequestBuilder.build(), null, this.backgroundHandler);
            this.applyFocusMetering(this.previewRequestBuilder, this.meteringSettings);
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            CameraRequestHelper.startRepeating(this.captureSession, this.previewRequestBuilder.build(), null, this.backgroundHandler);

            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            this.cameraState.captureState = 2;
            this.captureSession.capture(this.previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    MiCameraImpl.this.checkFocusState(result, true);
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    MiCameraImpl.this.checkFocusState((CaptureResult) null, true);
                }
            }, this.backgroundHandler);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "Failed to lock camera focus. " + Log.getStackTraceString(e));
        }

    }

    private void checkFocusState(CaptureResult result, boolean mayLock) {
        // Results that arrive after the sequence has left state 2 are ignored, so a late result
        // does not start exposure twice.
        if (this.cameraState.captureState != 2) {
            return;
        }

        // A failed capture arrives here as null and goes straight to exposure precapture.
        if (result == null) {
            this.triggerAutoExposure();
        } else {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState == null) {
                this.triggerAutoExposure();
            } else {
                // AF states other than the two locked ones still go on to AE when mayLock is true, and every
                // call shown passes true. The sequence therefore never waits for a second AF
                // result.
                if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED != afState && CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED != afState) {
                    if (mayLock) {
                        this.triggerAutoExposure();
                    }

                } else {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

                    // A missing AE state, or a converged one, skips precapture and shoots at once. Any
                    // other AE state runs precapture first.
                    if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        this.triggerAutoExposure();
                    } else {
                        this.captureStill();
                    }
                }
            }
        }
    }

    /**
     * Puts IDLE in the repeating request and START in a single capture; state 3 marks the
     * precapture step. Completion and failure both go on to the still without waiting for exposure
     * to converge.
     */
    private void triggerAutoExposure() {
        Logger.INSTANCE.logDebug("CameraMiImpl", "triggerAE... ");
        try {
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            CameraRequestHelper.startRepeating(this.captureSession, this.previewRequestBuilder.build(), null, this.backgroundHandler);
            this.applyFlashMode(this.previewRequestBuilder, Flash.OFF, false);

            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            this.cameraState.captureState = 3;
            this.captureSession.capture(this.previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    MiCameraImpl.this.captureStill();
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    MiCameraImpl.this.captureStill();
                }
            }, this.backgroundHandler);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "Failed to lock camera focus. " + Log.getStackTraceString(e));
        }

    }

    private void captureStill() {
        // State 5 means a still is already issued, so a second call from another path returns
        // without capturing twice.
        if (this.cameraState.captureState == 5) {
            return;
        }

        try {
            this.cameraState.captureState = 5;
            // Template 2 is the Camera2 still-capture template.
            CaptureRequest.Builder builder = this.cameraDevice.createCaptureRequest(2);
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            this.applyFocusMode(builder);
            this.applyFlashMode(builder, Flash.OFF, false);

            // The still uses the same crop region as the preview, so it matches the current zoom.
            builder.set(CaptureRequest.SCALER_CROP_REGION, this.previewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION));
            if (this.previewRequestBuilder != null) {
                // Copies the preview's AF and AE regions and its AF mode, which replaces the AF
                // mode applyFocusMode set just above.
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, this.previewRequestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS));
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, this.previewRequestBuilder.get(CaptureRequest.CONTROL_AE_REGIONS));
                builder.set(CaptureRequest.CONTROL_AF_MODE, this.previewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
            }

            // Only the reader surface is targeted, so the picture arrives through
            // onImageAvailable; the callbacks below do nothing.
            builder.addTarget(this.imageReader.getSurface());

            this.captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                }
            }, this.backgroundHandler);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "captureStill exception info = " + Log.getStackTraceString(e));
            // On failure the state goes back to 1 so a new picture can be requested, and the
            // listener gets -2914.
            this.cameraState.captureState = 1;
            if (this.pictureCallback != null) {
                this.pictureCallback.onStateChanged(-2914);
            }
        }

    }

    /**
     * Clears the touch-focus flag, sets captureState to 1 and sets both triggers to CANCEL; each
     * IDLE is overwritten by the CANCEL that follows, so the repeating request carries CANCEL. It
     * then resets flash and focus and meters the full active array.
     */
    private void resetFocusMetering() {

        try {

            this.sReady = false;

            this.applyFocusMode(this.getApiType(), true);
            this.cameraState.captureState = 1;
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);

            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);

            this.applyFlashMode(this.previewRequestBuilder, Flash.OFF, true);
            this.applyFocusMode(this.previewRequestBuilder);

            // Without the key the region is an empty Rect.
            Rect sensorRegion = getCharacteristicOrDefault(this.characteristics, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect());

            // Weight 0 is the Camera2 don't-care weight for a metering region.
            MeteringRectangle focusArea = new MeteringRectangle(sensorRegion, 0);
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusArea});
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{focusArea});

            this.updateRepeatingRequest(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public float getZoomBase() {
        if (this.cameraDevice == null || this.captureSession == null) {
            return 10.0f;
        } else if (this.focusTime > 1.0F) {
            return this.focusTime;
        } else {
            try {
                CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(String.valueOf(this.cameraState.cameraId));
                this.focusTime = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                return this.focusTime;
            } catch (Exception e) {
                Logger.INSTANCE.logFatal("CameraMiImpl", "characteristics fail");

            }
            return 10.0f;
        }
    }

    public boolean isZoomRatioMode() {
        return this.cameraState.usesZoomRatio();
    }


    @Override
    public float getMaxZoom() {
        try {
            CameraCharacteristics.Key<Float> key = new CameraCharacteristics.Key<>("android.control.zoomRatioRange", float.class);
            this.cameraState.minZoom = this.characteristics.get(key);
        } catch (Exception e) {
            this.cameraState.minZoom = 1.0F;
        }

        return this.cameraState.minZoom;
    }

    private boolean isLimitedHardware() {
        // A missing or unreadable level becomes -1, so only an actual LEGACY level returns true.
        Integer hwLev = getCharacteristicOrDefault(this.characteristics, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, Integer.valueOf(-1));
        return hwLev == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }

    @Override
    public boolean isFlashOn() {
        return this.cameraState.isFlashEnabled();
    }

    /**
     * Only updates the stored scale; nothing is sent to the session here, so the new value takes
     * effect when applyParameters next runs.
     */
    @Override
    public void enableWideAngle(boolean wideAngle) {
        // Example: presetScale 2.0 with wideAngle true gives scale 200; false gives 100. The preset
        // flag changes only for a non-front camera.
        this.scale = (wideAngle ? this.cameraState.presetScale : 1.0f) * 100.0f;
        if (!this.isFrontCamera()) {
            this.cameraState.setPresetEnabled(wideAngle);
        }
    }

    @Override
    public void stopPreview() {
        this.releaseCamera();
    }

    @Override
    public void switchCameraMode(int rotation, int cameraId, float ratio, Runnable callback) {
        // The reopen itself happens in onClosed once releaseCamera's device close completes, or in
        // releaseCamera when no device is open.
        this.cameraState.reopenPending = true;
        this.cameraState.setCameraId(cameraId);
        this.cameraState.aspectRatio = ratio;
        this.cameraState.pendingAction = callback;
        this.releaseCamera();
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * Stores the ratio, preset scale and callback for the reopen, then releases; the reopen runs
     * in onClosed, or in releaseCamera when no device is open.
     */
    public void switchCameraBetweenWideAngleAndNormal(FocusPoint focusPoint, float initScale, int flashStatus, float ratio, Runnable callback) {
        Logger.INSTANCE.logInfo("CameraMiImpl", "switchCameraBetweenWideAngleAndNormal initScaleValue: = " + initScale + ";ratio: " + ratio + ";flashStatus = " + flashStatus);
        this.cameraState.reopenPending = true;
        this.cameraState.aspectRatio = ratio;
        this.cameraState.presetScale = initScale;
        this.cameraState.pendingAction = callback;
        releaseCamera();
    }


    /**
     * Tears down the builder, reader, session, surface and device in that order, then clears
     * characteristics and the state flags. With a device open, onClosed later gives back the
     * permit and runs any pending reopen; without one, both happen at the end of this method.
     */
    private void releaseCamera() {
        try {
            Logger.INSTANCE.logInfo("CameraMiImpl", "releaseCamera begin ..." + this.cameraLock.availablePermits());

            // With a device open, the permit taken here is released by the onClosed callback once
            // the closed device reports back; with no device it is released at the end of the
            // normal path. The exception path releases it directly. A timeout is logged and the
            // release continues regardless.
            boolean acquireResult = this.cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS);

            if (!acquireResult) {
                Logger.INSTANCE.logInfo("CameraMiImpl", "releaseCamera tryAcquire timeout ...");
            }

            // -1 makes picture requests fail with -2911 and stops applyParameters and
            // updateRepeatingRequest from resubmitting.
            cameraState.captureState = -1;
            this.lastCaptureResult = null;
            if (this.previewRequestBuilder != null) {
                this.previewRequestBuilder.removeTarget(this.previewSurface);
                this.previewRequestBuilder = null;
            }
            if (this.imageReader != null) {
                this.imageReader.close();
                this.imageReader = null;
            }
            if (this.captureSession != null) {
                this.captureSession.close();
                this.captureSession = null;
            }
            // A surface that is no longer valid keeps its reference here.
            if (this.previewSurface != null && this.previewSurface.isValid()) {
                this.previewSurface.release();
                this.previewSurface = null;
            }
            // Decides who gives back the permit and reopens: onClosed when a device is closing,
            // this method otherwise.
            boolean deviceClosing = this.cameraDevice != null;
            if (deviceClosing) {
                this.cameraDevice.close();
                this.cameraDevice = null;
            }

            for (CaptureListener listener : captureListeners) {
                listener.onStarted(this);
            }

            // With characteristics null, applyCaptureModel returns early and
            // getCharacteristicOrDefault gives defaults until initCamera runs again.
            this.characteristics = null;
            this.cameraState.active = false;
            this.cameraState.opened = false;
            if (!deviceClosing) {
                // Given back only when it was acquired, so a timed-out wait does not add an extra
                // permit.
                if (acquireResult) {
                    this.cameraLock.release();
                }
                reopenIfPending();
            }
        } catch (Exception e) {
            Logger.INSTANCE.logFatal("CameraMiImpl", "Interrupted while trying to lock camera closing " + Log.getStackTraceString(e));
            // The exception path gives back a permit directly.
            this.cameraLock.release();
        } finally {
            Logger.INSTANCE.logInfo("CameraMiImpl", "releaseCamera end");
        }
    }

    private void reopenIfPending() {
        // The flag is cleared before initCamera, so a release during that reopen does not run the
        // same reopen again; rotation -1 is passed.
        if (this.cameraState.reopenPending) {
            this.cameraState.reopenPending = false;
            this.initCamera(-1, this.cameraState.aspectRatio, this.cameraState.pendingAction);
        }
    }

    @Override
    public boolean isFrontCamera() {
        // 0 is LENS_FACING_FRONT.
        return this.facing == 0;
    }


    @Override
    public String getCameraName() {
        try {

            StringBuilder builder = new StringBuilder();
            builder.append("api: = ");
            builder.append(this.getApiType());
            builder.append(" curZoom = ");
            builder.append(this.scale / 100.0f);
            builder.append(" maxZoom = ");
            builder.append(this.cameraState.maxZoom);
            builder.append(" minZoom = ");
            builder.append(this.cameraState.minZoom);
            builder.append(" previewSize = ");
            builder.append(this.cameraState.previewSize.toString());
            builder.append(" pictureSize = ");
            builder.append(this.cameraState.pictureSize.toString());
            builder.append(" isFront = ");
            builder.append(this.isFrontCamera());


            if (this.previewRequestBuilder != null) {
                builder.append(" focusMode = ");
                builder.append(this.previewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
                builder.append(" flashMode = ");
                builder.append(this.previewRequestBuilder.get(CaptureRequest.CONTROL_AE_MODE));
            }

            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getApiType() {
        // Constant 9 identifies this implementation and is passed to the applyFocusMode and
        // applyFocus overloads.
        return 9;
    }

    @Override
    public int getCameraId() {
        return this.cameraState.cameraId;
    }

    @Override
    public CameraApi createSessionConfig() {
        return this;
    }

    /**
     * Resubmits the preview builder only while preview runs (state 1); true selects the alternate
     * callback, and every call shown passes false. Exceptions go to the caller.
     */
    public void updateRepeatingRequest(boolean useAlternateCallback) throws Exception {
        if (this.cameraState.captureState == 1) {
            this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), useAlternateCallback ? this.alternateCaptureCallback : this.previewCaptureCallback, this.backgroundHandler);
        }

    }

    /**
     * Returns the default when the value is null or reading throws, including when chars is null
     * after a release.
     */
    private <T> T getCharacteristicOrDefault(CameraCharacteristics chars, CameraCharacteristics.Key<T> key, T defaultValue) {
        try {
            T value = chars.get(key);
            return value != null ? value : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }


}
