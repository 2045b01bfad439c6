/*
 * Carries a detection outcome: a status code, a list of FaceMeta entries and a mean rectangle.
 * setStatus and setResult return this so calls can be chained, while setMeanRect returns nothing.
 * isError and isSuc accept null, which counts as an error and not as a success.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.graphics.RectF;

import java.util.List;

public class FaceInfoResult {

    public static final int FAIL = 0;            //检测失败
    public static final int SUC = 2;            //检测成功

    public int status;
    public RectF meanRect;
    public List<FaceMeta> result;

    public FaceInfoResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public FaceInfoResult setResult(List<FaceMeta> result) {
        this.result = result;
        return this;
    }


    public void setMeanRect(RectF meanRect) {
        this.meanRect = meanRect;
    }

    public static boolean isError(FaceInfoResult output) {
        return output == null || output.status == FaceInfoResult.FAIL;
    }

    public static boolean isSuc(FaceInfoResult output) {
        // Success needs status SUC (2) and at least one entry, so result must be set whenever
        // status is SUC or size() throws. Status 1, or any value other than 0 and 2, counts as
        // neither error nor success.
        return output != null && (output.status == FaceInfoResult.SUC) && output.result.size() > 0;
    }

    @Override
    public String toString() {
        return "{status: " + this.status
                + " meanRect: " + meanRect
                + " result: " + (result == null ? "null" : result.toString()) + "}";
    }

    static public class FaceMeta {
        public int id;
        public float score;
        public RectF rect;
        public RectF rectForImage;

        @Override
        public String toString() {
            return "{id: " + this.id
                    + " rect: " + rect
                    + " score: " + score + "}";
        }
    }
}
