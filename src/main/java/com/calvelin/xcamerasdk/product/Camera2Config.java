/*
 * Holds per-camera state for the camera2 path and picks output sizes. setCameraId normalizes the
 * id, reads that camera's CameraCharacteristics, and refills the flash and white-balance sets and
 * the metering-region flag from them. getPreviewSize and getPictureSize choose a default target
 * for each aspect ratio and hand it to findClosestSize. findClosestSize picks among sizes whose
 * height/width lies near that ratio. postStartPreview runs the one-shot pendingAction on the main
 * thread and notifies CameraHelper.
 */
package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.Size;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.product.camera2.CameraParamConverter;
import com.calvelin.xcamerasdk.product.camera2.Flash;
import com.calvelin.xcamerasdk.product.camera2.WhiteBalance;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 配置类，功能：1.支持的闪光灯模式  2.支持的白平衡模式 3.拍照图的尺寸选择 4.预览图的尺寸选择
 */
public class Camera2Config {
    //region 公有成员变量
    public float exposureRatio;
    public float previewRatio = 1f;
    public boolean opened = false;
    public boolean sessionConfigured = false;
    public boolean reopenPending = false;
    public boolean supportsMeteringRegions;

    public int cameraId = 0;
    public float aspectRatio = 1f;
    public HashSet<Flash> flashModes = new HashSet<>(4);
    public HashSet<WhiteBalance> whiteBalanceModes = new HashSet<>(6);
    public Runnable pendingAction = null;
    //endregion

    /**
     * 设置摄像机ID
     *
     * @param cameraId - 摄像机id，0 或 1，其他值按 1 处理
     */
    public void setCameraId(int cameraId) {
        Logger.instance.logInfo("Camera2Config", "setCameraId " + cameraId);
        // 0 and 1 are kept and any other value becomes 1, so setCameraId(2) queries camera "1".
        if (cameraId == 1 || cameraId == 0) {
            this.cameraId = cameraId;
        } else {
            this.cameraId = 1;
        }
        try {
            CameraManager manager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(String.valueOf(this.cameraId));
            // The sets are cleared before refilling so modes from the previous camera don't
            // linger; a camera without flash ends with an empty flash set.
            flashModes.clear();
            boolean hasFlash = getFlashFeature(characteristics);
            if (hasFlash) {
                getFlashMode(characteristics);
            }
            Logger.instance.logDebug("Camera2Config", "support flash mode = " + flashModes.toString());
            whiteBalanceModes.clear();
            getWhiteBalanceMode(characteristics);
            getMeteringRegions(characteristics);
        } catch (Exception ex) {
            // Any failure, including a modes array the device leaves null, is reported with code
            // -2002 and logged; the sets may then be only partly filled.
            CameraStatsReporter.getInstance().onCameraInitResult(false, -2002,
                    Check.INSTANCE.getSafeExceptionShortMsg(ex));
            Logger.instance.logFatal("Camera2Config", "setCameraId exception " + Log.getStackTraceString(ex));
        }
    }

    /**
     * 获取与指定宽高比完全一致的最大尺寸
     *
     * @param sizes    - 候选尺寸列表
     * @param maxRatio - 高宽比
     */
    public Size getMaxSizeForRatio(List<Size> sizes, float maxRatio) {
        List<Size> filteredSizes = new ArrayList<>();
        for (Size size : sizes) {
            // Height over width is compared exactly, with no tolerance: 1920x1080 gives 0.5625 and
            // matches 0.5625.
            float ratio = (size.getHeight() * 1.0f / (float) size.getWidth());
            if (ratio == maxRatio) {
                filteredSizes.add(size);
            }
        }
        // Collections.max throws NoSuchElementException if no size matched.
        return Collections.max(filteredSizes, new CameraUtils.SizeWidthComparator());
    }

    /**
     * 获取预览图的尺寸
     *
     * @param sizes    - 候选尺寸列表
     * @param maxRatio - 0.75f 或者 0.5625f
     */
    public Size getPreviewSize(List<Size> sizes, float maxRatio) {
        int defaultWidth = 1920;
        int defaultHeight = 1080;

        // Any ratio other than 0.75 uses the 1920x1080 default.
        if (maxRatio == 0.75f) {
            defaultWidth = 1280;
            defaultHeight = 960;
        }
        return findClosestSize(sizes, defaultWidth, defaultHeight, maxRatio);
    }

    /**
     * 获取拍照图的尺寸
     *
     * @param sizes    - 候选尺寸列表
     * @param maxRatio - 0.75f 或者 0.5625f
     */
    public Size getPictureSize(List<Size> sizes, float maxRatio) {
        int defaultWidth = 2560;
        int defaultHeight = 1440;
        if (maxRatio == 0.75f) {
            // 0.75 gives a 2560x1920 target; any other ratio gives 2560x1440.
            defaultHeight = 1920;
        }
        return findClosestSize(sizes, defaultWidth, defaultHeight, maxRatio);
    }

    /**
     * 在主线程执行预览
     */
    public void postStartPreview() {
        // Runs startPreviewNow on the main thread through RxAndroid's scheduler.
        AndroidSchedulers.mainThread().scheduleDirect(() -> startPreviewNow());
    }

    private void startPreviewNow() {
        // pendingAction runs at most once, since it is cleared after running.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        Logger.instance.logDebug("Camera2Config", "cameraStartPreview...");
        CameraHelper.getInstance().notifyCaptureStart();
    }

    private Size findClosestSize(List<Size> sizes, int w, int h, float defaultPreviewSizeRatio) {
        List<Size> configuredSizes = new ArrayList<>();
        for (Size size : sizes) {
            float ratio = 1.f * size.getHeight() / size.getWidth();
            // Only the ratios 0.75 and 9/16 are accepted, each within 0.02: 1280x720 gives 0.5625
            // and is kept for a 9/16 target, while any other target ratio keeps nothing.
            if (defaultPreviewSizeRatio == 0.75f &&
                    Math.abs(ratio - defaultPreviewSizeRatio) <= 0.02) {
                configuredSizes.add(size);
            } else if (defaultPreviewSizeRatio == 9f / 16f && Math.abs(ratio - defaultPreviewSizeRatio)
                    <= 0.02) {
                configuredSizes.add(size);
            }
        }

        if (Check.INSTANCE.isEmpty(configuredSizes)) {
            // With no candidate, the target size itself is returned, even if the camera does not
            // list it.
            return new Size(w, h);
        }

        // Sorted with SizeWidthComparator, so index 0 and the final pick follow its order.
        Collections.sort(configuredSizes, new CameraUtils.SizeWidthComparator());

        int minDiff = Integer.MAX_VALUE;
        Size bestSize = configuredSizes.get(0);
        List<Size> lagerSizes = new ArrayList();
        for (int i = 0; i < configuredSizes.size(); i++) {
            Size size = configuredSizes.get(i);
            // Tracks the candidate whose area is nearest the target; on a tie, the earlier one is
            // kept.
            int areaDiff = size.getWidth() * size.getHeight() - w * h;
            if (Math.abs(areaDiff) < minDiff) {
                minDiff = Math.abs(areaDiff);
                bestSize = size;
            }
            // Also collects the candidates whose area is at least the target's.
            if (size.getWidth() * size.getHeight() >= w * h) {
                lagerSizes.add(size);
            }
        }
        // A size covering the target area wins over the nearest one. With a 1920x1080 target
        // (2073600), 1280x720 and 2560x1440 give 2560x1440; 1280x720 and 1600x900 alone give the
        // nearer 1600x900.
        if (lagerSizes.size() > 0) {
            Collections.sort(lagerSizes, new CameraUtils.SizeWidthComparator());
            return lagerSizes.get(0);
        }
        return bestSize;
    }

    private void getMeteringRegions(CameraCharacteristics characteristics) {
        //检查是否支持AF/AE/AWB区域。
        Integer maxRegionsAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer maxRegionsAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        Integer maxRegionsAwb = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        // True if any of AF, AE or AWB allows at least one region; a missing key counts as zero.
        supportsMeteringRegions = (maxRegionsAf != null && maxRegionsAf > 0) ||
                (maxRegionsAe != null && maxRegionsAe > 0) ||
                (maxRegionsAwb != null && maxRegionsAwb > 0);
    }

    private boolean getFlashFeature(CameraCharacteristics characteristics) {
        boolean hasFlash = false;
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A null key is treated as no flash.
        if (available != null && available) {
            hasFlash = true;
        }
        return hasFlash;
    }

    private void getFlashMode(CameraCharacteristics characteristics) {
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        for (int mode : modes) {
            // One AE mode may map to several Flash values; the set drops duplicates.
            Set<Flash> transforms = CameraParamConverter.getInstance().toFlashModes(mode);
            flashModes.addAll(transforms);
        }
    }

    private void getWhiteBalanceMode(CameraCharacteristics characteristics) {
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        for (int mode : modes) {
            WhiteBalance transform = CameraParamConverter.getInstance().toWhiteBalance(mode);
            // AWB modes with no WhiteBalance mapping are skipped.
            if (transform != null) {
                whiteBalanceModes.add(transform);
            }
        }
    }
}
