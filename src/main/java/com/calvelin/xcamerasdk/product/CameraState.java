package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The state of MiCameraImpl's camera: the Camera2Config choices (camera id, ratio, flash modes,
 * open and reopen flags) plus the capture step, the chosen sizes, the zoom bounds and the preset
 * zoom of the wide-angle switch.
 */
public class CameraState extends Camera2Config {

    /**
     * -1 released, 0 opened, 1 previewing and ready to shoot, 2 focusing, 3 metering, 5 capturing.
     */
    public int captureState = 0;
    public boolean active = false;
    public Size previewSize;
    public Size pictureSize;
    public float minZoom = 1.0f;
    public float maxZoom = 1.0f;
    /**
     * The zoom the preset (wide-angle switch) applies when it is on.
     */
    public float presetScale = 1.0f;
    private boolean presetEnabled = false;

    /**
     * Whether the current camera id is one the device lists.
     */
    public boolean isSupported() {
        try {
            CameraManager manager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
            return Arrays.asList(manager.getCameraIdList()).contains(String.valueOf(cameraId));
        } catch (Exception e) {
            Logger.instance.logFatal("CameraState", "isSupported exception " + e);
            return false;
        }
    }

    /**
     * Chooses the preview and picture sizes of the current camera for the current ratio. Sizes stay
     * null when the camera's stream configuration cannot be read.
     */
    public void configure(MiCamera camera) {
        previewSize = null;
        pictureSize = null;
        try {
            CameraManager manager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(String.valueOf(cameraId));
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            List<Size> previews = new ArrayList<>(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)));
            List<Size> pictures = new ArrayList<>(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)));
            previewSize = getPreviewSize(previews, aspectRatio);
            pictureSize = getPictureSize(pictures, aspectRatio);
        } catch (Exception e) {
            Logger.instance.logFatal("CameraState", "configure exception " + e);
        }
    }

    public boolean hasValidSizes() {
        return previewSize != null && pictureSize != null;
    }

    /**
     * Zoom-ratio mode: the camera zooms out below 1.0, so the UI value 0.5 is its widest view.
     */
    public boolean usesZoomRatio() {
        return minZoom < 1.0f;
    }

    public void setPresetEnabled(boolean enabled) {
        presetEnabled = enabled;
    }

    /**
     * Whether the preset zoom is on.
     */
    public boolean isFlashEnabled() {
        return presetEnabled;
    }
}
