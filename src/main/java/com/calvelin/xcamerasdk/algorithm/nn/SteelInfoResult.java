/*
 * Holds the outcome of one detection pass: its status, the RectMeta list and a mean rectangle.
 * Static helpers classify a result as failed or successful.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.graphics.RectF;

import java.util.List;

public class SteelInfoResult {
    /**
     * Any status other than SUC or FAIL makes both isError and isSuc false.
     */
    public static final int SUC = 2;
    public static final int FAIL = 0;
    public int status;
    public RectF meanRect;
    public List<RectMeta> result;
    public float sourceRatio;
    public String sourceTag;

    /**
     * Returns this so calls can be chained; setMeanRect does not return this.
     */
    public SteelInfoResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public SteelInfoResult setResult(List<RectMeta> result) {
        this.result = result;
        return this;
    }

    public void setMeanRect(RectF rect) {
        this.meanRect = rect;
    }

    public static boolean isError(SteelInfoResult steelResult) {
        boolean hasError = steelResult == null;
        // A null result counts as an error; otherwise only status FAIL does.
        hasError = hasError ? hasError : steelResult.status == FAIL;
        return hasError;
    }

    public static boolean isSuc(SteelInfoResult steelResult) {
        // When status is SUC, result must be non-null; an empty list counts as not successful.
        return steelResult != null
                && steelResult.status == SUC
                && steelResult.result.size() > 0;
    }

    @Override
    public String toString() {
        String log = "{"
                + "status: " + status
                + " meanRect: " + meanRect
                + " result: "
                ;
        // Prints only the list size, or null when there is no list.
        String resLog = "null";
        if (result != null) {
            resLog = "" + result.size();
        }
        resLog += "}";

        log += resLog;

        return log;
    }
}
