/*
 * Tracks camera usage and timing metrics for three flows and sends them as events through
 * CVEventListener. Camera init: startCameraInit arms a pending flag and start time, then
 * onCameraInit or onCameraInitResult sends one report and disarms it, for at most three reports.
 * Photo capture: startTakePic opens a session and clears the metrics map, the record* methods
 * stamp durations into it, and reportTakePicMistake or buildTakePicReport closes the session.
 * Video: startRecord captures context, the on* hooks count interactions, and buildRecordReport
 * emits it and resets. State lives in plain fields of one shared instance, and only putStat takes
 * the lock.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.SystemClock;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.service.ResourceConfigService;
import com.calvelin.xcamerasdk.product.CameraHelper;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraConstants;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CameraStatsReporter {

    /**
     * Set through setFlashState and copied into every record report; no reset clears it.
     */
    private int flashState;

    /**
     * Per-photo values keyed by report field name, cleared by startTakePic and copied entry by
     * entry into the photo report.
     */
    private ConcurrentHashMap<String,Integer> metrics = new ConcurrentHashMap<>(16);

    /**
     * Error code to custom message overrides, checked before errorMsg and the generic message
     * table; cleared when a photo session ends.
     */
    private HashMap<Integer,String> photoMistakeMessages = new HashMap<>(16);
    /**
     * Same override lookup for video failures, cleared by resetRecordState.
     */
    private HashMap<Integer,String> videoMistakeMessages = new HashMap<>(16);
    /**
     * True from startTakePic until the session is reported; gates progress updates, experience and
     * post timings and mistake reports.
     */
    public boolean takePicActive = false;

    /**
     * Last photo stage reached ("takePicStart", "startInvokeCamera", "endInvokeCamera" or a caller
     * value), sent only in failure reports.
     */
    private String takePicProgress = "";


    public static String videoRecordProgress = "";

    /**
     * Number of init reports sent; at 3 every init method returns early, and 0 marks the report as
     * the first init.
     */
    private int initCount = 0;
    private int initAttempt = 0;
    /**
     * Armed by startCameraInit and disarmed by a report or cancelCameraInit, so each start yields
     * at most one outcome.
     */
    public boolean cameraInitPending = false;

    private long initStartTime = 0;
    private long initSucceedTime = 0;
    /**
     * Baseline for all photo durations, set by markPhotoStart or, when still zero, by
     * startTakePic.
     */
    private long takePicStartTime = 0;
    private long takePicInvokeTime = 0;
    private long shootStatusCaptureTime = 0;
    private long takePicEndTime = 0;
    /**
     * Starts true and turns false after recordPostTime, or after a failed session that reached
     * recordPreTime.
     */
    private boolean isFirstTake = true;

    private boolean originIsBack = true;
    private int pauseCount = 0 ;
    private int clickFocusCount = 0 ;
    private int switchCameraCount = 0 ;

    private long recordStartTime = 0;
    private String takeWay= "";

    private boolean recording = false;
    public long lastCaptureTime = 0;

    private ArrayList<String> recordKeys = new ArrayList<>();
    private long startTime = 0;

    /**
     * Guards only putStat; the other methods touch the same fields without it.
     */
    private final Object lock = new Object();

    private static class InstanceHolder {
        private static final CameraStatsReporter INSTANCE = new CameraStatsReporter();
    }

    public static CameraStatsReporter getInstance() {
        return CameraStatsReporter.InstanceHolder.INSTANCE;
    }

    /**
     * A recording still in progress is first sent as a mistake with code -6001, and its counters
     * are cleared, before the new one starts.
     */
    public void startRecord(String isFrom) {
        if (recording) {
            JSONObject jsonObject = buildRecordReport(null, false, 0, -6001, "");
            ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("take_video_mistake", jsonObject);
            resetRecordState();
        }

        originIsBack = CameraHelper.getInstance().isBackCamera();
        this.takeWay = isFrom;
        this.recordStartTime = System.currentTimeMillis();
        videoRecordProgress = "recordStart";
        recording = true;
    }

    public void onRecordPause() {
        // Counted whether or not a recording is active; cleared by resetRecordState.
        pauseCount++;
    }

    public void onClickFocus() {
        if(!recording) return;;
        clickFocusCount++;
    }

    public void onSwitchCamera() {
        if (recording) {
            switchCameraCount++;
        }
    }

    /**
     * 重置录制状态
     */
    public void resetRecordState() {
        pauseCount = 0;
        clickFocusCount = 0;
        recording = false;
        switchCameraCount = 0;
        recordStartTime = 0;
        videoRecordProgress = "";
        videoMistakeMessages.clear();
    }

    /**
     * Fills result, or a new object, with recording context and counters; failures also get
     * progress, code and a message chosen from the override map, then errorMsg, then the generic
     * table. The finally block resets record state, so counters must be read here first, and a
     * second call sees zeroed values.
     */
    public JSONObject buildRecordReport(JSONObject result, boolean isSucc, int duration, int errorCode, String errorMsg) {
        if (result == null) result = new JSONObject();

        try {
            result.put("CameraApi", CameraHelper.getInstance().getApiType());
            result.put("takeWay", Check.INSTANCE.getSafeString(takeWay));
            result.put("isWideAngle", CameraCompatManager.getCameraCompatLevel());
            result.put("flashState", flashState);
            result.put("originIsBack", originIsBack ? 1:0);
            result.put("pauseCount", pauseCount);
            result.put("clickFocusCount", clickFocusCount);
            result.put("switchCameraCount", switchCameraCount);
            // Elapsed milliseconds since startRecord, cast to int, then divided into whole
            // seconds: 125400 ms gives 125.
            result.put("recordDurationInteract",(int)(System.currentTimeMillis()-recordStartTime)/1000);
            // duration is in seconds per getDurationIntervalType: 90 gives bucket 1.
            result.put("durationIntervalType", getDurationIntervalType(duration));
            result.put("androidScreenOrient", CaptureStatsReporter.CaptureStats.screenOrientation);

            if (!isSucc) {
                result.put("videoRecordProgress", videoRecordProgress);
                result.put("mistakeCode", errorCode);
                if (videoMistakeMessages.containsKey(errorCode)) {
                    result.put("mistakeMsg", videoMistakeMessages.get(errorCode));
                } else {
                    result.put("mistakeMsg", Check.INSTANCE.isEmpty(errorMsg) ? CameraConstants.ErrorMessages.getErrorMessage(errorCode) : errorMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            resetRecordState();
        }

        return result;
    }

    public void onCameraInit(boolean isSucc, int errorCode) {
        // Shorthand with an empty message, so failures fall back to the generic message for the
        // code.
        onCameraInitResult(isSucc, errorCode, "");
    }

    public void onCameraInitResult(boolean isSucc, int errorCode, String errorMsg) {
        if (isSucc) {
            reportCameraInitSuccess();
        } else {
            reportCameraInitFailure(errorCode, errorMsg);
        }
    }

    private void reportCameraInitFailure(int errorCode, String errorMsg) {
        // Reports only while an init is pending and fewer than three reports are sent; clearing
        // the flag first drops duplicate callbacks.
        if (this.initCount >= 3) return;
        if (!cameraInitPending) return;

        cameraInitPending = false;

        // The report is built before initCount is incremented, so isFirstInit and the launch
        // duration see the old count.
        ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("shoot_camera_init", buildCameraInitReport(false, errorCode, errorMsg));

        this.initCount++;
        this.initStartTime = 0;
    }

    public void cancelCameraInit() {
        cameraInitPending = false;
    }

    public void startCameraInit() {
        if (this.initCount >= 3) return;
        // Ignored once three reports are sent; otherwise arms pending and stamps the start time.
        cameraInitPending = true;
        initAttempt = 0;
        initStartTime = System.currentTimeMillis();
    }

    private void reportCameraInitSuccess() {
        if (this.initCount >= 3) return;
        if (!cameraInitPending) return;

        cameraInitPending = false;
        // Stamped before building the report, which derives the duration from it.
        initSucceedTime = System.currentTimeMillis();

        ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("shoot_camera_init", buildCameraInitReport(true, 0, ""));

        this.initCount++;
        this.initStartTime = 0;
    }

    /**
     * Builds a snapshot of the current camera from CameraHelper; exceptions are printed and the
     * partly filled object is returned.
     */
    public JSONObject buildCameraInitReport(boolean isSucc, int errorCode, String errorMsg) {

        JSONObject result = new JSONObject();
        try {
            result.put("isFirstInit", this.initCount == 0? 1:0);
            result.put("CameraApi", CameraHelper.getInstance().getApiType());
            result.put("isSucc", isSucc ? 1:0);

            float curZoom = CameraHelper.getInstance().getCurrentZoom();
            result.put("curZoom", curZoom);
            String curCameraId = String.valueOf(CameraHelper.getInstance().getCameraId());
            result.put("mCurCameraId", curCameraId);

            boolean isCameraIdAvailable = CameraHelper.getInstance().isCameraAvailable();
            result.put("isCameraIdAvailable", isCameraIdAvailable?1:0);

            boolean isFacingBack = CameraHelper.getInstance().isBackCamera();
            result.put("isFacingBack", isFacingBack? 1:0);
            result.put("androidHasFlashFeature", CameraCompatManager.FlashHelper.hasFlashFeature() ? 1:0);

            if (!isSucc) {
                result.put("errorCode", errorCode);
                result.put("errorMsg", Check.INSTANCE.isEmpty(errorMsg) ? CameraConstants.ErrorMessages.getErrorMessage(errorCode):errorMsg );
                result.put("mistakeCameraInfo", CameraHelper.getInstance().getCameraName());
            } else {
                // Start 1000 and success 1350 give 350 ms.
                int initDuration = (int) (initSucceedTime - initStartTime);
                result.put("duration", initDuration);
            }

            // Only the first init measures from the ResourceConfigService timestamp using
            // elapsedRealtime; later ones send -1.
            long appLaunchTime = this.initCount == 0 ? SystemClock.elapsedRealtime() - ServiceLocator.getInstance(ResourceConfigService.class).getTimestamp() : -1;
            result.put("durationAppLaunchToCameraPreview", appLaunchTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void putPhotoMistakeMessage(int errorCode,String mistakeMsg) {
        // Also forwarded to CaptureStats so both reporters share the override.
        CaptureStatsReporter.CaptureStats.putErrorMessage(errorCode, Check.INSTANCE.getSafeString(mistakeMsg));
        photoMistakeMessages.put(errorCode,Check.INSTANCE.getSafeString(mistakeMsg));
    }

    public void putRecordMistakeMessage(int errorCode,String mistakeMsg) {
        videoMistakeMessages.put(errorCode, Check.INSTANCE.getSafeString(mistakeMsg));
    }




    /*------------------------------------------
        takePic 相关的函数
     */

    public void markPhotoStart() {
        // Sets the photo baseline before startTakePic, which then keeps it instead of stamping its
        // own.
        takePicStartTime = System.currentTimeMillis();
    }

    public void startTakePic() {
        // A session still active is closed as a mistake with code -3001 before the metrics of the
        // new one are cleared.
        reportTakePicMistake(-3001, "");

        metrics.clear();
        takePicActive = true;
        takePicProgress = "takePicStart";

        if (takePicStartTime == 0) {
            takePicStartTime = System.currentTimeMillis();
        }
    }

    public void updateTakePicProgress(String progress) {
        if (!takePicActive) return;
        takePicProgress = progress;
    }

    /**
     * 是否是快门确认模式
     */
    private boolean isShootConfirmMode() {
        // True only when the flag was stored with value 1, e.g. through putStat.
        return metrics.containsKey("isShootConfirmMode") && (metrics.get("isShootConfirmMode")) == 1;
    }

    private void reportTakePicMistake(int errorCode,String errorMsg) {
        if (!takePicActive) return;

        // 快门确认模式，错误忽略
        if (isShootConfirmMode()) {
            takePicActive = false;
            takePicProgress = "";
            photoMistakeMessages.clear();
            return;
        }

        if (takePicActive) {
            JSONObject jsonObject = buildTakePicReport(null, false, errorCode, errorMsg);
            ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("take_photo_mistake", jsonObject);
            // durationPreTime exists only once recordPreTime ran, so a failure after invoking the
            // camera still counts as a take.
            if (metrics.containsKey("durationPreTime")) {
                isFirstTake = false;
            }
            takePicActive = false;
            takePicProgress = "";
        }
    }

    /**
     * isDelay is written before the metrics loop, so a value stored by recordPreTime overrides the
     * live status. Exceptions are ignored, and the finally block always ends the session and
     * clears overrides, whether or not it succeeded.
     */
    public JSONObject buildTakePicReport(JSONObject result, boolean succ, int errorCode, String errorMsg) {
        if (result == null) result = new JSONObject();

        try {
            result.put("CameraApi", CameraHelper.getInstance().getApiType());
            result.put("isWideAngle", CameraCompatManager.getCameraCompatLevel());
            result.put("isDelay", ServiceLocator.getInstance(CVEventListener.class).getStatus());

            for (Map.Entry<String,Integer> entry: metrics.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }

            if (!succ) {
                result.put("takePicProgress", takePicProgress);
                result.put("mistakeCode", errorCode);

                if (photoMistakeMessages.containsKey(errorCode)) {
                    result.put("mistakeMsg", photoMistakeMessages.get(errorCode));
                } else {
                    result.put("mistakeMsg", Check.INSTANCE.isEmpty(errorMsg) ? CameraConstants.ErrorMessages.getErrorMessage(errorCode):errorMsg);
                }
                result.put("mistakeCameraInfo", CameraHelper.getInstance().getCameraName());

            }
        } catch (Exception ignore) {

        } finally {
            clearSession();
            takePicActive = false;
            takePicProgress = "";
            photoMistakeMessages.clear();
        }

        return result;
    }

    public void putImageProcessDuration(long duration) {
        // Cast from long to int before storing.
        metrics.put("durationImageProcessEffectTime", (int)duration);
    }

    public void recordUserExperienceTime() {
        if (!takePicActive) return;
        long currentTime = System.currentTimeMillis();
        // Milliseconds from the photo baseline to this call.
        metrics.put("durationUserExperienceTime", (int) (currentTime - takePicStartTime));
    }

    public void recordPostTime() {
        if (!takePicActive) return;

        isFirstTake = false;
        long postEndTime = System.currentTimeMillis();

        // In shutter-confirm mode a later post step, after post or total timing exists, goes under
        // the shoot-confirm keys so the first timings are kept.
        if (metrics.containsKey("isShootConfirmMode") && (metrics.get("isShootConfirmMode")) == 1 && (metrics.containsKey("durationPostTime") || metrics.containsKey("durationTotalTime"))) {
            metrics.put("durationShootConfirmPostTime", (int) (postEndTime - takePicEndTime));
            metrics.put("durationShootConfirmTotalTime", (int) (postEndTime - takePicStartTime));
        } else {
            // Start 0, camera end 500 and post end 800 give post 300 and total 800.
            metrics.put("durationPostTime", (int) (postEndTime -takePicEndTime));
            metrics.put("durationTotalTime", (int) (postEndTime -takePicStartTime));
        }

    }

    public void recordShootStatusCaptureTime() {
        shootStatusCaptureTime = System.currentTimeMillis();
        // Measured from the photo baseline and stored whether or not a session is active.
        metrics.put("durationShootStatusCaptureTime", (int) (shootStatusCaptureTime - takePicStartTime));
    }

    public void recordPreTime() {
        takePicInvokeTime = System.currentTimeMillis();
        takePicProgress = "startInvokeCamera";
        // Time from the photo baseline to invoking the camera, with first-take and delay flags
        // snapshotted alongside.
        metrics.put("durationPreTime", (int) (takePicInvokeTime - takePicStartTime));
        metrics.put("isFirstTake", isFirstTake ? 1:0);
        metrics.put("isDelay", ServiceLocator.getInstance(CVEventListener.class).getStatus());
    }

    public void recordTakePicTime() {
        takePicProgress = "endInvokeCamera";
        takePicEndTime = System.currentTimeMillis();
        // Time spent inside the camera call, from recordPreTime to here.
        metrics.put("durationTakePicTime", (int) (takePicEndTime - takePicInvokeTime));
    }

    public void putStat(String key, int duration) {
        synchronized (lock) {
            try {
                // ConcurrentHashMap rejects a null key with an exception, which is caught and
                // printed here.
                metrics.put(key, duration);
                CaptureStatsReporter.CaptureStats.putTiming(key,duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFlashState(int flashState) {
        this.flashState = flashState;
    }


    public void reportCameraState(int cameraState) {
        // Passes the state code straight to the listener's onError.
        ServiceLocator.getInstance(CVEventListener.class).onError(cameraState);
    }

    public void reportEnterFocalLengthDetail(String enterWay) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enterWay", enterWay);
        } catch (Exception ignore) {

        }
        ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("enter_homepage_focal_length_detail_controler", jsonObject);
    }

    public void reportFocalLengthDetailClick(String values) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any value containing "1", "2" or "10" gets an "x" suffix, so "2" becomes "2x"; a
            // null value throws, is ignored, and an empty object is sent.
            if (values.contains("1") || values.contains("2") || values.contains("10")) {
                jsonObject.put("clickItem", values + "x");
            } else {
                jsonObject.put("clickItem", values);
            }

        } catch (Exception ignore) {

        }
        ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("click_page_focal_length_detail_controler", jsonObject);
    }

    public void reportSlideFocalLengthDetail() {
        ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("slide_homepage_focal_length_detail_controler", new JSONObject());
    }

    public void reportFocalLengthEnterClick(String clickItem, float zoomRatio) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("clickItem", clickItem);
            // A ratio within 0.002 of its truncated integer is sent without decimals: 2.001 gives
            // "2", 1.56 goes through roundOneDecimal.
            if (Math.abs(zoomRatio - (int) zoomRatio) < 0.002) {
                jsonObject.put("multiple", "" + (int)zoomRatio);
            } else {
                jsonObject.put("multiple", "" + CameraUtils.NumberUtils.roundOneDecimal(zoomRatio));
            }
        } catch (Exception ignore) {

        }

        ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("focal_length_enter_click", jsonObject);
    }

    public void reportSlideBrightness() {
        ServiceLocator.getInstance(CVEventListener.class).recordEventWithData("slide_homepage_brightness", new JSONObject());
    }

    /**
     * 录像时长区间 0：0-60s  1：61-120s 2：121-300s 3：301s-10min 4：10min-30min 5：30-60min 6：大于1小时
     */
    public int getDurationIntervalType(int duration) {
        // Bounds are inclusive seconds: 60 gives 0, 61 gives 1, 600 gives 3, 3601 gives 6.
        if (duration <= 60) return 0;
        if (duration <= 120) return 1;
        if (duration <= 300) return 2;
        if (duration <= 600) return 3;
        if (duration <= 1800) return 4;
        if (duration <= 3600) return 5;
        return 6;
    }



    public void clearSession() {

    }

}
