/*
 * Face detector built on AlgorithmBase. start launches the worker and posts native model
 * initialisation to it; doDetect runs FaceDetect on each captured bitmap, normalises and rotates
 * the boxes, averages them and sends a FaceInfoResult plus a data-collection event. stop posts the
 * teardown before the base joins the thread. Init, detection and teardown are all posted to the
 * one worker thread, so they run one after another. When the template resource is missing,
 * templates are refreshed and init is retried on the worker once the refresh reports back.
 */
package com.calvelin.algorithm;

import android.graphics.RectF;

import com.calvelin.vlpr.support.VlprConstants;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.algorithm.nn.FaceDetect;
import com.calvelin.xcamerasdk.algorithm.nn.FaceInfo;
import com.calvelin.xcamerasdk.algorithm.nn.FaceInfoResult;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.XHMediaCVTemplateManager;
import com.calvelin.xcamerasdk.model.cv.AbsCVDataCollect;
import com.calvelin.xcamerasdk.model.cv.FaceCountDataCollect;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.callback.ValueCallback2;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDetectAlgorithm extends AlgorithmBase {
    /**
     * These flags are volatile because they are written on the worker but read by start and stop
     * on the caller's thread.
     */
    private volatile boolean initialized = false;
    private volatile boolean canInit = true;
    /**
     * Set by start so that stop still posts teardown when it comes before initialisation has
     * finished.
     */
    private volatile boolean started = false;

    public FaceDetectAlgorithm() {
        // Setting a status here makes getState's override return it without the base class's fatal
        // log.
        this.modelId = VlprConstants.STATUS_PAUSED;
    }

    private void initAlgorithm() {
        if (!this.initialized) {
            String resourcePath = XHMediaCVTemplateManager.TemplateFileHelper.ensureResourcePath("AI_face_count_01");
            // An empty path triggers a template refresh instead of init; the retry happens in the
            // refresh callback.
            if (Check.INSTANCE.isEmpty(resourcePath)) {
                XHMediaCVTemplateManager.getInstance().refreshTemplates(new ValueCallback2<Void>() {
                    @Override
                    public void onResult(Void result) {
                        // After stop the handler is null, so a refresh finishing late does not
                        // re-initialise.
                        if (FaceDetectAlgorithm.this.workHandler != null) {
                            FaceDetectAlgorithm.this.workHandler.post(() -> reinitialize());
                        }

                    }

                    private void reinitialize() {
                        FaceDetectAlgorithm.this.initAlgorithm();
                    }
                });
            } else {
                try {
                    Logger.instance.logDebug("FaceDetectAlgorithm", "initAlgorithm begin...");
                    long startTime = System.currentTimeMillis();
                    AppContext.context.getAssets();
                    FaceDetect.init(null, resourcePath);
                    this.initialized = true;
                    long endTime = System.currentTimeMillis();
                    Logger.instance.logDebug("FaceDetectAlgorithm", "initAlgorithm success and timeCost: " + (endTime - startTime) + "ms");
                } catch (Throwable e) {
                    // On failure initialized stays false, so every later detection reports status
                    // 0 with no result.
                    this.canInit = false;
                    Logger.instance.logFatal("FaceDetectAlgorithm", "initAlgorithm failed: " + e);
                    Logger.instance.flush();
                }

            }
        }
    }

    private void destroyAlgorithm() {
        if (this.initialized) {
            try {
                // The flag is cleared before destroy, so even a failing destroy leaves the
                // detector uninitialised.
                this.initialized = false;
                FaceDetect.destroy();
                Logger.instance.logDebug("FaceDetectAlgorithm", "destroyAlgorithm...");
            } catch (Throwable e) {
                this.canInit = false;
                Logger.instance.logFatal("FaceDetectAlgorithm", "destroyAlgorithm failed: " + e);
                Logger.instance.flush();
            }

        }
    }

    @Override
    public int getState() {
        return this.modelId;
    }

    @Override
    public void start(ResultCallback callback, int frameInterval) {
        Logger.instance.logInfo("FaceDetectAlgorithm", "start begin... inited:" + this.initialized);
        // A start while already initialised is ignored, callback and interval included.
        if (!this.initialized) {
            super.start(callback, frameInterval);
            this.started = true;
            if (this.workHandler != null) {
                this.workHandler.post(this::initOnThread);
            }

        }
    }

    private void initOnThread() {
        this.initAlgorithm();
        Logger.instance.logInfo("FaceDetectAlgorithm", "start end... inited:" + this.initialized);
    }

    @Override
    public void stop() {
        Logger.instance.logInfo("FaceDetectAlgorithm", "stop begin... inited:" + this.initialized);
        // When neither initialized nor started, stop does nothing. A stop while init is still
        // pending posts the teardown after it.
        if (this.initialized || this.started) {
            this.started = false;
            if (this.workHandler != null) {
                this.workHandler.post(this::destroyOnThread);
            }

            super.stop();
        }
    }

    private void destroyOnThread() {
        this.destroyAlgorithm();
        Logger.instance.logInfo("FaceDetectAlgorithm", "stop end... inited:" + this.initialized);
    }

    @Override
    protected void doDetect() {
        // Without a model each frame still produces an empty status 0 result and a data event with
        // no payload, but only when a callback is set.
        if (!this.initialized) {
            if (this.callback != null) {
                this.callback.onResult((new FaceInfoResult()).setStatus(0).setResult(null));
                ServiceLocator.getInstance(CVEventListener.class).onDataCollected(2, (AbsCVDataCollect) null);
            }

        } else {
            long startTime = System.currentTimeMillis();
            FaceInfo[] faces = FaceDetect.detect(this.resultBitmap, this.resultBitmap.getWidth(), this.resultBitmap.getHeight());
            long time = System.currentTimeMillis() - startTime;
            Logger.instance.logDebug("FaceDetectAlgorithm", "doDetect timeCost: " + time + "ms");
            FaceInfoResult result = (new FaceInfoResult()).setStatus(0).setResult(null);
            List<FaceInfo> infoList = Arrays.asList(faces);
            List<FaceInfoResult.FaceMeta> metaList = new ArrayList<>();
            int count = 0;
            RectF avgRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

            for (FaceInfo info : infoList) {
                FaceInfoResult.FaceMeta metaFace = new FaceInfoResult.FaceMeta();
                metaList.add(metaFace);
                // FaceDetect returns pixel coordinates; dividing by the bitmap size normalises
                // them to 0..1 in place.
                info.x0 /= this.resultBitmap.getWidth();
                info.x1 /= this.resultBitmap.getWidth();
                info.y0 /= this.resultBitmap.getHeight();
                info.y1 /= this.resultBitmap.getHeight();
                RectF[] faceRects = this.computeFaceRects(info, this.resultRotation);
                metaFace.rect = faceRects[0];
                metaFace.rectForImage = faceRects[1];
                metaFace.score = info.score;
                metaFace.id = count;
                // The mean is taken over the rotated rects, not the image-space ones.
                avgRect.left += metaFace.rect.left;
                avgRect.top += metaFace.rect.top;
                avgRect.right += metaFace.rect.right;
                avgRect.bottom += metaFace.rect.bottom;
                ++count;
            }

            // Example: two faces with rotated left edges 0.2 and 0.4 give a mean left of 0.3 and
            // status 2; no faces gives status 0 and a null list.
            if (count > 0) {
                avgRect.left /= (float) count;
                avgRect.right /= (float) count;
                avgRect.top /= (float) count;
                avgRect.bottom /= (float) count;
                result.setStatus(2).setResult(metaList).setMeanRect(avgRect);
            } else {
                result.setStatus(0);
            }

            if (this.callback != null) {
                this.callback.onResult(result);
                // count is reused to hold the size of the reported list for the log line.
                count = 0;
                if (result.result != null) {
                    count = result.result.size();
                }

                ServiceLocator.getInstance(CVEventListener.class).onDataCollected(2, FaceCountDataCollect.create(result));
                Logger.instance.logInfo("FaceDetectAlgorithm", "faceDetectResult[" + this.sourceName + "]\n[face count: " + count + "]\nresult: " + result);
            }

            // The bitmap is recycled only after the callback and event have run, and only on this
            // path.
            CameraUtils.BitmapUtils.recycle(this.resultBitmap);
        }
    }

    /**
     * Expands the box vertically, then returns the rect rotated into display space and the
     * unrotated rect for the image. Half the height h/2 moves the top up by 0.4h and the bottom
     * down by 0.1h. Example: y0 0.4 and y1 0.6 become 0.32 and 0.62; with x0 0.1, x1 0.3 at
     * rotation 90 the display rect is (0.32, 0.7, 0.62, 0.9). Results are not clamped to 0..1.
     */
    private RectF[] computeFaceRects(FaceInfo info, int rotation) {
        float offsetY = (info.y1 - info.y0) * 0.5F;
        info.y0 -= offsetY * 0.8F;
        info.y1 += offsetY * 0.19999999F;
        RectF rect = new RectF(info.x0, info.y0, info.x1, info.y1);
        RectF rect2 = new RectF(info.x0, info.y0, info.x1, info.y1);
        if (rotation == 90) {
            rect = new RectF(info.y0, 1.0F - info.x1, info.y1, 1.0F - info.x0);
        } else if (rotation == 180) {
            rect = new RectF(1.0F - info.x1, 1.0F - info.y1, 1.0F - info.x0, 1.0F - info.y0);
        } else if (rotation == 270) {
            rect = new RectF(1.0F - info.y1, info.x0, 1.0F - info.y0, info.x1);
        }

        return new RectF[]{rect, rect2};
    }
}
