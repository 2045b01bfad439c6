/*
 * Holds the capabilities of one camera and reads them from Camera2 characteristics. selectCamera
 * stores the index and loads the camera whose id is that index as a string. Loading fills the
 * flash and white-balance mode sets and the region-metering flag. The public size, zoom and id
 * fields are set from outside and checked by the has and is methods. setCameraEnabled routes back
 * into selectCamera, with either the parsed cameraId or 0. The mode sets are only ever added to,
 * so selecting a second camera merges its modes into those already held.
 */
package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.product.camera2.CameraParamConverter;
import com.calvelin.xcamerasdk.product.camera2.Flash;
import com.calvelin.xcamerasdk.product.camera2.WhiteBalance;
import com.calvelin.xcamerasdk.util.Check;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CameraCapabilities {
    public float zoomRatio;
    public boolean afSupported;
    public boolean awbSupported;
    public boolean flashSupported;
    public int sensorIdentifier;
    public int cameraIndex;
    public float maxZoom;
    public float previewZoom;
    public float focalLength;
    public Size previewSize;
    public Size pictureSize;
    public String cameraId;

    public Runnable onReady;
    public float exposureCompensation;

    protected HashSet<Flash> flashModes = new HashSet<>();
    protected HashSet<WhiteBalance> whiteBalanceModes = new HashSet<>();
    protected boolean regionMeteringSupported;
    protected List<String> availableCameraIds;


    public void selectCamera(int index) {
        cameraIndex = (index == 1 || index == 0) ? index : 0;
        cameraIndex = index;
        // The id passed to CameraManager is the decimal index, so index 1 looks up camera id "1".
        loadCharacteristics(String.valueOf(index));
    }

    private void loadCharacteristics(String id) {
        // OFF is added before the lookup, so the set holds OFF even when the characteristics
        // cannot be read.
        flashModes.add(Flash.OFF);

        try {
            CameraManager manager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

            // A null FLASH_INFO_AVAILABLE is treated like no flash, and only OFF stays in the set.
            if (flashAvailable != null) {
                if (flashAvailable) {
                    // Each auto-exposure mode the camera lists is converted to the flash modes it
                    // implies and merged in; the HashSet drops duplicates.
                    for (int aeMode : characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)) {
                        Set<Flash> aeFlashModes = CameraParamConverter.getInstance().toFlashModes(aeMode);
                        flashModes.addAll(aeFlashModes);
                    }
                }
            }

            Logger.instance.logDebug("CameraMiImpl", "support flash mode = " + flashModes.toString());


            for (int awbMode : characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)) {
                WhiteBalance whiteBalance = CameraParamConverter.getInstance().toWhiteBalance(awbMode);
                // AWB modes that have no WhiteBalance counterpart come back null and are skipped.
                if (whiteBalance != null) {
                    whiteBalanceModes.add(whiteBalance);
                }
            }


            // Region metering is usable if any of AF, AE or AWB accepts at least one region
            Integer afRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            Integer aeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
            Integer awbRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
            // A null count means the key is absent and is treated as zero regions.
            regionMeteringSupported = (afRegions != null && afRegions > 0) || (aeRegions != null && aeRegions > 0) || (awbRegions != null && awbRegions > 0);

        } catch (Exception ignored) {

        }

    }

    public boolean hasCameraIds() {
        return !Check.INSTANCE.isEmpty(availableCameraIds);
    }

    public boolean hasCameraId() {
        return !Check.INSTANCE.isEmpty(cameraId);
    }

    public boolean isSelectedCamera() {
        // This matches only when cameraId is the decimal string of cameraIndex, such as cameraId
        // "1" with cameraIndex 1.
        return hasCameraId() && cameraId.equals(String.valueOf(cameraIndex));
    }

    /**
     * Both sizes must be present and every dimension must be above zero; a single width of 0 fails
     * the check.
     */
    public boolean hasValidSizes() {
        return this.previewSize != null && this.pictureSize != null && this.previewSize.getHeight() > 0
                && this.previewSize.getWidth() > 0 && this.pictureSize.getWidth() > 0
                && this.pictureSize.getHeight() > 0;
    }

    public void setCameraEnabled(boolean enabled) {
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric cameraId. The
            // catch swallows it, and selectCamera is not called.
            selectCamera(enabled ? Integer.valueOf(cameraId) : 0);
        } catch (Exception ignored) {
        }
    }

    public void bindCamera(MiCamera camera) {
    }
}
