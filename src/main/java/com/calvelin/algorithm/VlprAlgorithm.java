/*
 * Runs licence-plate detection on bitmaps through the native LPR library, using AlgorithmBase's
 * work handler and callback. start posts a model load (getTargetSize via redraw) to workHandler.
 * stop posts teardown (getPixelBuffer via runDetection) and then calls super.stop(). doDetect
 * checks readiness and calls LPR.detect, keeps the highest-scoring plate, normalises and rotates
 * its box, and drops short labels. For camera sources it then smooths the result against the
 * previous frame before reporting to the callback and the CVEventListener. The flags are volatile
 * because posted tasks write them while start, stop and doDetect read them.
 */
package com.calvelin.algorithm;

import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.vlpr.support.VlprConstants;
import com.calvelin.xcamerasdk.algorithm.nn.LPR;
import com.calvelin.xcamerasdk.algorithm.nn.PlateResult;
import com.calvelin.xcamerasdk.algorithm.nn.VlprResult;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.model.cv.AbsCVDataCollect;
import com.calvelin.xcamerasdk.model.cv.LPRDataCollect;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VlprAlgorithm extends AlgorithmBase {

    private static final String TAG = "VlprAlgorithm";

    /**
     * Set only after LPR.init succeeds and cleared before LPR.destroy. start returns early while
     * it is true, and doDetect reports an empty result while it is false.
     */
    private volatile boolean initialized = false;

    /**
     * Starts true and is only ever set false, by a failed init or destroy. Nothing in this class
     * sets it back, so after one failure every later doDetect reports status 0.
     */
    private volatile boolean healthy = true;

    /**
     * Previous camera-frame result used by smoothResult; start clears it so the first frame after
     * a restart is compared with nothing.
     */
    private VlprResult lastResult = null;

    /**
     * Marks a load as posted but possibly not yet run, so stop still posts teardown while
     * initialized is false.
     */
    private volatile boolean loadPosted = false;

    public VlprAlgorithm() {
        // getState returns this value, STATUS_ACTIVE (1).
        modelId = VlprConstants.STATUS_ACTIVE;
    }

    /**
     * Loads the LPR models from the app assets; once a load has succeeded, later calls return at
     * once. Any Throwable is caught: it marks the instance unhealthy and flushes the log, leaving
     * initialized false.
     */
    private void getTargetSize() {
        if (initialized)
            return;

        try {
            Logger.INSTANCE.logDebug(TAG, "initLPR begin...");

            long startTs = System.currentTimeMillis();

            AssetManager am = AppContext.context.getAssets();
            LPR.init(am, null);

            initialized = true;

            long stopTs = System.currentTimeMillis();
            long costTs = stopTs - startTs;
            Logger.INSTANCE.logDebug(TAG, "initLPR success and timeCost: " + costTs + "ms");
        }
        catch (Throwable th) {
            healthy = false;

            Logger.INSTANCE.logDebug(TAG, "initLPR failed: " + th);

            Logger.INSTANCE.flush();
        }
    }

    /**
     * Releases the native LPR state. initialized is cleared before LPR.destroy, so doDetect stops
     * using the library even if destroy throws; a failure also marks the instance unhealthy.
     */
    private void getPixelBuffer() {
        if (!initialized)
            return;

        try {
            initialized = false;

            LPR.destroy();

            Logger.INSTANCE.logDebug(TAG, "destroyAlgorithm ...");
        }
        catch (Throwable th) {
            healthy = false;

            Logger.INSTANCE.logFatal(TAG, "destroyAlgorithm failed: " + th);

            Logger.INSTANCE.flush();
        }
    }

    @Override
    public int getState() {
        return modelId;
    }

    @Override
    public void start(ResultCallback callback, int expectSize) {
        Logger.INSTANCE.logInfo(TAG, "start ... " + initialized);

        // Only a finished load blocks a repeat start. A load that is posted but not yet run lets a
        // second load be posted, and that second load returns early once the first has succeeded.
        if (initialized)
            return;

        super.start(callback, expectSize);

        // Android 10 (API 29) and newer get level 4, older releases 1.
        resolutionLevel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 4 : 1;

        lastResult = null;

        // Without a handler no load is posted and loadPosted stays false. initialized then never
        // becomes true, so doDetect keeps reporting empty results.
        if (workHandler != null) {
            workHandler.post(this::redraw);
            loadPosted = true;
        }
    }

    /**
     * Task posted by start; it runs the load on the handler's thread and logs the outcome.
     */
    private void redraw() {
        getTargetSize();

        Logger.INSTANCE.logInfo(TAG, "start end... inited:" + initialized);
    }

    @Override
    public void stop() {
        Logger.INSTANCE.logInfo(TAG, "stop begin... inited:" + initialized);

        // Only an initialized instance, or one with a model load posted, posts teardown and calls
        // super.stop().
        if (!initialized && !loadPosted)
            return;

        // Cleared before teardown is posted, so once teardown has run and initialized is false, a
        // repeated stop returns early.
        loadPosted = false;


        // Posted to the same handler as the load in start, so on a single-threaded queue it runs
        // after any pending load.
        if (workHandler != null) {
            workHandler.post(this::runDetection);
        }

        // Runs at once, before the posted teardown has run.
        super.stop();
    }

    /**
     * Task posted by stop; it releases the library and logs the resulting initialized flag.
     */
    private void runDetection() {

        getPixelBuffer();

        Logger.INSTANCE.logInfo(TAG, "stop end... inited:" + initialized);
    }

    @Override
    protected void doDetect() {
        // On the not-ready path, a callback receives status 0 with no plate, and a null data
        // collection is signalled. This path skips both the scheduleRedraw retry and the
        // smoothing.
        if (!healthy || !initialized) {
            if (callback != null) {
                callback.onResult(new VlprResult().setStatus(0).setResult(null));
                ServiceLocator.getInstance(CVEventListener.class).onDataCollected(1, (AbsCVDataCollect) null);
            }
            return;
        }

        long startTs = System.currentTimeMillis();

        PlateResult[] plateResults = LPR.detect(resultBitmap, 0, 0);

        long stopTs = System.currentTimeMillis();
        long costTs = stopTs - startTs;
        Logger.INSTANCE.logDebug(TAG, "doDetect timeCost: " + costTs + "ms");

        // The default answer is status 0 with no plate, kept when nothing is detected or the best
        // plate is dropped.
        VlprResult vlprResult = new VlprResult()
                .setStatus(0)
                .setResult(null);

        if (plateResults.length > 0) {
            // Arrays.asList is backed by plateResults, so the sort reorders that array in place;
            // only the first element after sorting is used.
            List<PlateResult> resultList = Arrays.asList(plateResults);
            Collections.sort(resultList, new ScoreComparator());

            PlateResult plateResult = resultList.get(0);

            // Pixels to 0..1, e.g. x0 320 over width 1280 gives 0.25; a zero size gives
            // Infinity or NaN.
            plateResult.x0 /= resultBitmap.getWidth(); // 0 ... 1
            plateResult.x1 /= resultBitmap.getWidth(); // 0 ... 1
            plateResult.y0 /= resultBitmap.getHeight();    // 0 ... 1
            plateResult.y1 /= resultBitmap.getHeight();    // 0 ... 1

            // rotateResult works on the 0..1 coordinates produced just above.
            rotateResult(plateResult, resultRotation);

            // Labels under 8 characters are dropped. For example, a 7-character label ends with
            // status 0 and no result, the same as no detection.
            if (plateResult.getLabel().length() < 8) {
                Logger.INSTANCE.logFatal(TAG, "plateResult[" + sourceName + "]: label count: "
                        + plateResult.getLabel().length() + " and drop ...");
                plateResult = null;
            }

            // Status 2 means a plate was kept, 0 means none.
            vlprResult.setStatus(plateResult != null ? 2 : 0)
                    .setResult(plateResult);
        }

        // With no plate, scheduleRedraw may take over this frame. When it returns true, nothing is
        // reported and lastResult is unchanged.
        if (vlprResult.result == null) {
            if (scheduleRedraw())
                return;
        }

        // Smoothing may change the status but keeps the plate.
        VlprResult reportResult = smoothResult(vlprResult);

        // The callback and the data-collection event fire together, and only when a callback is
        // set. Without one, smoothing has still updated lastResult.
        if (callback != null) {
            callback.onResult(reportResult);
            ServiceLocator.getInstance(CVEventListener.class).onDataCollected(1,LPRDataCollect.create(reportResult.result));
            Logger.INSTANCE.logInfo(TAG, "plateResult[" + sourceName + "], smooth: " + isCameraSource + "\n, [current]: " + reportResult.toString()
                    + "\n, [last]: " + (lastResult != null ? lastResult.toString() : "null"));
        }
    }

    /**
     * For a non-camera source, returns data unchanged and leaves lastResult alone. For camera
     * frames, a status survives only if it equals the previous frame's status and, when above 0,
     * the label also matches. For example, plate L after L reports 2, while plate M after L
     * reports 0. lastResult keeps the unsmoothed status, so each frame is compared with the raw
     * value of the one before.
     */
    private VlprResult smoothResult(VlprResult data) {
        if (!isCameraSource) {
            return data;
        }

        int status = data.status;

        if (lastResult != null) {
            if (lastResult.status != status) {
                data.status = 0;
            } else if (status > 0 && !TextUtils.equals(data.result.getLabel(), lastResult.result.getLabel())) {
                data.status = 0;
            }
        }

        lastResult = new VlprResult()
                .setStatus(status)
                .setResult(data.result);

        return data;
    }

    /**
     * Rotates a normalised box in place for 90, 180 or 270; any other value leaves it unchanged.
     * For 90, the axes are swapped and then y is mirrored. For example, x0 0.1, x1 0.3, y0 0.2, y1
     * 0.6 becomes x0 0.2, x1 0.6, y0 0.7, y1 0.9. Mirroring uses 1 minus the opposite edge, so
     * each min stays at or below its max.
     */
    private void rotateResult(PlateResult result, int rotation) {
        if (rotation == 90) {
            float temp;
            temp = result.y0;
            result.y0 = result.x0;
            result.x0 = temp;
            temp = result.y1;
            result.y1 = result.x1;
            result.x1 = temp;
            temp = result.y0;
            result.y0 = 1 - result.y1;
            result.y1 = 1 - temp;
        } else if (rotation == 180) {
            float temp;
            temp = result.y0;
            result.y0 = 1 - result.y1;
            result.y1 = 1 - temp;
            temp = result.x0;
            result.x0 = 1 - result.x1;
            result.x1 = 1 - temp;
        } else if (rotation == 270) {
            float temp;
            temp = result.y0;
            result.y0 = result.x0;
            result.x0 = temp;
            temp = result.y1;
            result.y1 = result.x1;
            result.x1 = temp;
            temp = result.x0;
            result.x0 = 1 - result.x1;
            result.x1 = 1 - temp;
        }
    }

    /**
     * doDetect uses this raw comparator, which casts both arguments to PlateResult, to put the
     * best plate first.
     */
    public class ScoreComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            PlateResult p1 = (PlateResult) o1;
            PlateResult p2 = (PlateResult) o2;
            return compareScore(p1, p2);
        }
        // 自定义score比较器
        public int compareScore(PlateResult a, PlateResult b) {
            if (a.getScore() == b.getScore()) {
                return 0; // 分数相等，两者相等
            } else {
                // Descending, so the highest score sorts first; ties keep detector order because
                // Collections.sort is stable.
                return a.getScore() > b.getScore() ? -1 : 1; // 按分数大小降序比较
            }
        }
    }
}
