/*
 * Collects per-capture progress, timings and error text in static state and writes them into a
 * JSONObject for reporting. A capture runs startReport, then the on* stage callbacks and
 * finishReport, which asks the CVEventListener to start. buildReport then fills the JSON and
 * clears the collected state for the next capture. The stage callbacks and reportErrorCode do
 * nothing outside an active capture, while the put* methods and recordEffectTime record
 * regardless. All of this state is shared process-wide with no locking.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.product.CameraHelper;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CaptureStatsReporter {
    public static class CaptureStats {
        public static String stageStartInvoke = "startInvoke";
        public static String stageFinishPicCaptured = "finishPicCaptured";
        public static String stageFinishSdkExecuted = "finishSDKExecuted";
        public static String stageFinishImageProcessEffect = "finishImageProcessEffect";

        public static String stageBeforeImageProcessOriginal = "beforeImageProcessOriginal";
        public static String stageBeforeImageProcess = "beforeImageProcess";
        public static String stageBeforeImageProcessEffect = "beforeImageProcessEffect";
        public static String stageBeforeImageProcessWaterMark = "beforeImageProcessWaterMark";
        public static String stageAfterImageProcessWaterMark = "afterImageProcessWaterMark";
        public static String stageBeforeExperiencePreviewCallBack = "beforeExperiencePreviewCallBack";

        public static String stageCapturePhotoException = "capturePhotoException";
        public static String stageNotBackUpErrorCode = "notBackUpErrorCode";
        public static String stageOnTakePictureError = "onTakePictureError";

        public static String stageCapturePreviewImageSyncAccept = "capturePreviewImageSyncAccept";
        public static String stageCapturePhotoEndZip = "capturePhotoEndZip";


        /**
         * Set by startReport and cleared only by abortReport and buildReport; finishReport leaves
         * it true, so a startReport before buildReport reports the earlier capture as aborted.
         */
        public static boolean isCapturing = false;
        public static boolean isPicCaptured = false;
        public static boolean isOriginalProcessed = false;
        public static boolean isEffectProcessed = false;
        public static boolean isProcessed = false;
        public static String currentStage = stageStartInvoke;


        /**
         * Code-to-message overrides that buildReport prefers over both its own message argument
         * and the CameraConstants lookup.
         */
        private static HashMap<Integer, String> errorMessages = new HashMap<>(16);
        /**
         * Millisecond durations keyed by report field name; the on* callbacks store the time
         * elapsed since startReport, cast to int.
         */
        private static HashMap<String, Integer> timings = new HashMap<>(16);
        private static HashMap<String, String> extraInfo = new HashMap<>(16);

        /**
         * True only until the first buildReport of the process; nothing sets it back.
         */
        private static boolean isFirstTake = true;
        private static long startTimeMillis = 0;


        /**
         * -1 until a caller assigns it; buildReport copies it as is.
         */
        public static int screenOrientation = -1;

        public static void putErrorMessage(final int errorCode, final String errorMessage) {
            errorMessages.put(errorCode, Check.INSTANCE.getSafeString(errorMessage));
        }

        public static void startReport() {
            // Any capture still marked active is reported as aborted with -3001 before this one
            // starts; timings and extras left from earlier are not cleared here.
            abortReport(-3001, "");
            isCapturing = true;
            currentStage = stageStartInvoke;
            startTimeMillis = System.currentTimeMillis();

        }

        // Reports a capture that was still running when a new one started.
        private static void abortReport(final int id, final String message) {
            if (isCapturing) {
                // Sent at most once per unfinished capture, because isCapturing is cleared right
                // after.
                ServiceLocator.getInstance(CVEventListener.class).onInfo(id, message);
                isCapturing = false;
            }
        }

        public static void setStage(final String stage) {
            // Ignored outside a capture.
            if (!isCapturing) {
                return;
            }
            currentStage = stage;
        }


        public static void putExtra(final String key, final String value) {
            // Extras and timings are not gated by isCapturing, so values put after one buildReport
            // end up in the next report.
            extraInfo.put(key, value);
        }

        public static void putTiming(final String key, final int time) {
            timings.put(key, time);
        }

        public static void recordEffectTime(final long time) {
            timings.put("durationImageProcessEffectTime", (int) time);
            // Unlike the on* callbacks, this sets the stage even when no capture is active.
            currentStage = stageFinishImageProcessEffect;
        }

        public static void reportErrorCode(int errCode) {
            if (!isCapturing) {
                return;
            }
            // Forwarded with an empty message, and only during a capture.
            ServiceLocator.getInstance(CVEventListener.class).onInfo(errCode, "");
        }

        public static void finishReport() {
            if (!isCapturing) {
                return;
            }
            currentStage = stageFinishSdkExecuted;
            // Records the total time but leaves isCapturing true; the capture ends only when
            // buildReport runs.
            timings.put("durationTotalTime", (int) (System.currentTimeMillis() - startTimeMillis));
            ServiceLocator.getInstance(CVEventListener.class).start();
        }

        public static void onPicCaptured() {
            if (!isCapturing) {
                return;
            }
            currentStage = stageFinishPicCaptured;
            isPicCaptured = true;
            timings.put("durationTakePicTime", (int) (System.currentTimeMillis() - startTimeMillis));
        }


        public static void onProcessed() {
            if (!isCapturing) {
                return;
            }
            // Sets the flag and timing but, unlike the other callbacks, leaves currentStage
            // unchanged.
            isProcessed = true;
            timings.put("durationFinishProcessed", (int) (System.currentTimeMillis() - startTimeMillis));
        }

        public static void onOriginalProcessed() {
            if (!isCapturing) {
                return;
            }
            currentStage = stageBeforeImageProcessEffect;
            isOriginalProcessed = true;
            timings.put("durationFinishProcessOriginal", (int) (System.currentTimeMillis() - startTimeMillis));
        }


        public static void onEffectProcessed() {
            if (!isCapturing) {
                return;
            }
            currentStage = stageBeforeImageProcessWaterMark;
            isEffectProcessed = true;
            timings.put("durationFinishProcessEffect", (int) (System.currentTimeMillis() - startTimeMillis));
        }

        // Fills the report and resets the collected state, whether filling succeeded or not.
        public static void buildReport(final JSONObject jo, final boolean useBackup, final int mistakeCode, final String mistakeMsg) {
            try {

                // Fixed fields are written first and timings and extras after, so a timing or
                // extra with the same key as a fixed field replaces it.
                jo.put("CameraApi", CameraHelper.getInstance().getApiType());
                jo.put("isWideAngle", CameraCompatManager.getCameraCompatLevel());
                jo.put("flashState", CameraHelper.getInstance().getFlashStatus());
                jo.put("isFirstTake", isFirstTake ? 1 : 0);
                jo.put("isFacingBack", CameraHelper.getInstance().isBackCamera() ? 1 : 0);
                jo.put("isSDKCapturedPhraseComplete", isPicCaptured ? 1 : 0);
                jo.put("isSDKFinishOriginal", isOriginalProcessed ? 1 : 0);
                jo.put("isSDKFinishEffect", isEffectProcessed ? 1 : 0);
                jo.put("isSDKFinishProcessed", isProcessed ? 1 : 0);

                jo.put("deviceLevel", DeviceLevel.getDeviceLevel());
                jo.put("curZoom", CameraHelper.getInstance().getCurrentZoom());
                jo.put("mCurCameraId", CameraHelper.getInstance().getCameraId());

                jo.put("androidScreenOrient", screenOrientation);

                for (final Map.Entry<String, Integer> i : timings.entrySet()) {
                    jo.put(i.getKey(), i.getValue());
                }

                for (final Map.Entry<String, String> i : extraInfo.entrySet()) {
                    jo.put(i.getKey(), i.getValue());
                }

                // Normal captures report stage, code, message and camera name; backup captures
                // write only backupTakePicErrorMsg. In both, the message is the putErrorMessage
                // entry for the code if one exists, else a non-empty mistakeMsg, else the
                // CameraConstants text for the code.
                if (!useBackup) {
                    jo.put("takePicSDKProgress", currentStage);
                    jo.put("mistakeCode", mistakeCode);
                    if (errorMessages.containsKey(mistakeCode)) {
                        jo.put("mistakeMsg", errorMessages.get(mistakeCode));
                    } else {
                        final String errorInfo = Check.INSTANCE.isEmpty(mistakeMsg) ? CameraConstants.ErrorMessages.getErrorMessage(mistakeCode) : mistakeMsg;
                        jo.put("mistakeMsg", errorInfo);
                    }
                    jo.put("mistakeCameraInfo", CameraHelper.getInstance().getCameraName());
                } else {
                    if (errorMessages.containsKey(mistakeCode)) {
                        jo.put("backupTakePicErrorMsg", errorMessages.get(mistakeCode));
                    } else {
                        final String errorInfo = Check.INSTANCE.isEmpty(mistakeMsg) ? CameraConstants.ErrorMessages.getErrorMessage(mistakeCode) : mistakeMsg;
                        jo.put("backupTakePicErrorMsg", errorInfo);
                    }
                }
            } catch (Exception ignored) {

            } finally {

                // screenOrientation is the one reported field not cleared here, so its value
                // carries over into later reports.
                isCapturing = false;
                isPicCaptured = false;
                isOriginalProcessed = false;
                isEffectProcessed = false;
                isProcessed = false;

                isFirstTake = false;

                currentStage = CaptureStats.stageStartInvoke;

                errorMessages.clear();
                timings.clear();
                extraInfo.clear();
            }
        }

    }
}
