/*
 * Code and text recogniser built on AlgorithmBase. The constructor loads a character label list
 * from assets and a correction table. start posts model preparation to the worker, which copies
 * the model directory from assets into the cache and runs CodeDetect.init. doDetect runs
 * CodeDetect over the whole bitmap, replaces each result's rect with a CodeRect derived from the
 * aspect ratio, turns word indices into upper-cased text through the labels and corrections, and
 * sends an OCRCodeResult. stop posts teardown before the base joins the thread, so init, detection
 * and teardown run in order on one thread.
 */
package com.calvelin.algorithm;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.calvelin.vlpr.support.AssetCopier;
import com.calvelin.vlpr.support.VlprConstants;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.algorithm.nn.CodeDetect;
import com.calvelin.xcamerasdk.algorithm.nn.OCRCodeResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class OcrCodeAlgorithm extends AlgorithmBase {
    /**
     * Index 0 holds a fixed entry, so a model index i maps to line i-1 of the label file.
     */
    protected Vector<String> labels = new Vector<>();
    private volatile boolean initialized = false;
    private volatile boolean canInit = true;
    private volatile boolean started = false;
    /**
     * Applied to each looked-up label before upper-casing, one label at a time; labels with no
     * entry pass through unchanged.
     */
    private Map<String, String> correctionMap = new HashMap<>();

    public OcrCodeAlgorithm() {
        // Setting a status here makes getState's override return it without the base class's fatal
        // log.
        this.modelId = VlprConstants.STATUS_ERROR;
        // The boolean result is ignored; if loading fails only the fixed entry remains, so every
        // index from 1 upward becomes "x" and is emitted as "X".
        this.loadLabels();
        // Commonly misread characters mapped to the expected code characters
        this.correctionMap.put("O", "D");
        this.correctionMap.put("0", "D");
        this.correctionMap.put("Q", "D");
        this.correctionMap.put("k", "K");
        this.correctionMap.put("8", "B");
        this.correctionMap.put("b", "B");
        this.correctionMap.put("Z", "2");
        this.correctionMap.put("7", "2");
        this.correctionMap.put("i", "1");
        this.correctionMap.put("I", "1");
        this.correctionMap.put("j", "1");
        this.correctionMap.put("J", "1");
        this.correctionMap.put("s", "6");
        this.correctionMap.put("F", "E");
        this.correctionMap.put("V", "U");
        this.correctionMap.put("x", "X");
    }

    private void initAlgorithm() {
        if (!this.initialized) {
            Logger.instance.logDebug("OCRCodeAlgorithm", "initAlgorithm preparer model begin...");
            // Model files are copied on every init attempt before CodeDetect.init reads them from
            // the cache directory.
            String modelPath = AppContext.context.getCacheDir() + "/" + "algorithm/paddle_ocr/models/ocr_v2_for_cpu";
            AssetCopier.copyDir(AppContext.context, "algorithm/paddle_ocr/models/ocr_v2_for_cpu", modelPath);
            Logger.instance.logDebug("OCRCodeAlgorithm", "initAlgorithm preparer model end...");
            Logger.instance.logDebug("OCRCodeAlgorithm", "initAlgorithm begin...");

            try {
                long startTime = System.currentTimeMillis();
                CodeDetect.init(modelPath);
                this.initialized = true;
                long time = System.currentTimeMillis() - startTime;
                Logger.instance.logDebug("OCRCodeAlgorithm", "initAlgorithm success and timeCost: " + time + "ms");
            } catch (Throwable e) {
                // On failure initialized stays false, so each frame yields a status 0 result with
                // a null list.
                this.canInit = false;
                Logger.instance.logFatal("OCRCodeAlgorithm", "initAlgorithm failed: " + e);
                Logger.instance.flush();
            }

        }
    }

    private void destroyAlgorithm() {
        if (this.initialized) {
            try {
                this.initialized = false;
                CodeDetect.destroy();
                Logger.instance.logDebug("OCRCodeAlgorithm", "destroyAlgorithm...");
            } catch (Throwable e) {
                this.canInit = false;
                Logger.instance.logFatal("OCRCodeAlgorithm", "destroyAlgorithm failed: " + e);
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
        Logger.instance.logInfo("OCRCodeAlgorithm", "start begin... inited:" + this.initialized);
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
        Logger.instance.logInfo("OCRCodeAlgorithm", "start end... inited:" + this.initialized);
    }

    @Override
    public void stop() {
        Logger.instance.logInfo("OCRCodeAlgorithm", "stop begin... inited:" + this.initialized);
        // A stop while init is still queued posts teardown after it; if neither flag is set, stop
        // does nothing.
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
        Logger.instance.logInfo("OCRCodeAlgorithm", "stop end... inited:" + this.initialized);
    }

    @Override
    protected void doDetect() {
        if (this.initialized && this.resultBitmap != null) {
            long startTime = System.currentTimeMillis();
            // fullRect covers the whole image, so for a 480 by 640 bitmap CodeDetect receives the
            // pixel region 0, 0, 480, 640.
            RectF rect = this.fullRect(this.resultBitmap);
            float offsetsX = rect.left * this.resultBitmap.getWidth();
            float offsetsY = rect.top * this.resultBitmap.getHeight();
            float offsetsX2 = rect.right * this.resultBitmap.getWidth();
            float offsetsY2 = rect.bottom * this.resultBitmap.getHeight();
            ArrayList<OCRCodeResult.OCRData> ocrData = CodeDetect.run(this.resultBitmap, new float[]{offsetsX, offsetsY, offsetsX2, offsetsY2});
            Iterator<OCRCodeResult.OCRData> iterator = ocrData.iterator();

            while (iterator.hasNext()) {
                OCRCodeResult.OCRData data = iterator.next();
                // Every result gets the same rect, computed from the bitmap's aspect ratio,
                // replacing whatever CodeDetect set.
                data.rect = this.computeCodeRect(this.resultBitmap);
            }

            // Labels are written into the same list objects, which are then returned.
            ArrayList<OCRCodeResult.OCRData> labelDatas = this.buildLabels(ocrData);
            long time = System.currentTimeMillis() - startTime;
            Logger.instance.logDebug("OCRCodeAlgorithm", "doDetect timeCost: " + time + "ms");
            OCRCodeResult result = new OCRCodeResult();
            // An empty list gives status 0 and a non-empty one status 2; the list itself is
            // non-null either way.
            if (labelDatas.isEmpty()) {
                result.setStatus(0).setResult(labelDatas);
            } else {
                result.setStatus(2).setResult(labelDatas);
            }

            if (this.callback != null) {
                this.callback.onResult(result);
                int count = 0;
                if (result.result != null) {
                    count = result.result.size();
                }

                Logger.instance.logInfo("OCRCodeAlgorithm", "ocrDetectResult[" + this.sourceName + "]\n[face count: " + count + "]\nresult: " + result);
            }

        } else {
            if (this.callback != null) {
                this.callback.onResult((new OCRCodeResult()).setStatus(0).setResult(null));
            }

        }
    }

    /**
     * Reads the whole asset into memory and splits it on newlines; the bytes are decoded with the
     * platform default charset, which is UTF-8 on Android.
     */
    private boolean loadLabels() {
        AssetManager assetManager = AppContext.context.getAssets();
        this.labels.clear();
        this.labels.add("black");

        try {
            InputStream labelsInput = assetManager.open("algorithm/paddle_ocr/labels/ppocr_keys_v1.txt");
            int size = labelsInput.available();
            byte[] buffer = new byte[size];
            labelsInput.read(buffer);
            labelsInput.close();
            String[] words = (new String(buffer)).split("\n");

            for (String word : words) {
                this.labels.add(word);
            }

            Log.i("OCRCodeAlgorithm", "Word label size: " + this.labels.size());
            return true;
        } catch (Exception e) {
            Log.e("OCRCodeAlgorithm", e.getMessage());
            return false;
        }
    }

    private RectF computeCodeRect(Bitmap bitmap) {
        // Example: a 480 by 640 bitmap gives a scale of 0.75.
        float photoLocalScale = (float) this.resultBitmap.getWidth() / (float) this.resultBitmap.getHeight();
        CodeDetect.CodeRect codeRect = CodeDetect.CodeRect.getInstance();
        return codeRect.codeRect(photoLocalScale, true);
    }

    private RectF fullRect(Bitmap bitmap) {
        return new RectF(0.0F, 0.0F, 1.0F, 1.0F);
    }

    /**
     * Example: indices mapping to "A", "0" and "k" become "A", "D" and "K", giving the label
     * "ADK".
     */
    private ArrayList<OCRCodeResult.OCRData> buildLabels(ArrayList<OCRCodeResult.OCRData> ocrData) {
        for (OCRCodeResult.OCRData data : ocrData) {
            StringBuffer sb = new StringBuffer();

            for (Integer i : data.getWordIndex()) {
                String word = "";
                // An out-of-range index is logged and replaced by "x", which the correction table
                // then turns into "X".
                if (i >= 0 && i < this.labels.size()) {
                    word = this.labels.get(i);
                } else {
                    Log.e("OCRCodeAlgorithm", "Word index is not in label list:" + i);
                    word = "x";
                }

                if (null != this.correctionMap.get(word)) {
                    word = this.correctionMap.get(word);
                }

                sb.append(word.toUpperCase());
            }

            data.setLabel(sb.toString());
        }

        return ocrData;
    }
}
