/*
 * Wraps the OCRData list that CodeDetect.postprocess builds, together with a status code and
 * checks that accept null. isError and isSuc compare against FaceInfoResult's FAIL and SUC, which
 * hold the same values, 0 and 2, as this class's own constants. Each OCRData keeps its points and
 * word indices in the order parse adds them, plus a score and a label.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class OCRCodeResult {

    public static final int FAIL = 0;            //检测失败
    public static final int SUC = 2;            //检测成功

    public int status;
    public List<OCRCodeResult.OCRData> result;

    public OCRCodeResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public OCRCodeResult setResult(List<OCRCodeResult.OCRData> result) {
        this.result = result;
        return this;
    }

    public static boolean isError(OCRCodeResult output) {
        return output == null || output.status == FaceInfoResult.FAIL;
    }

    public static boolean isSuc(OCRCodeResult output) {
        // Success needs status 2 and a non-empty list, so result must be set whenever status is
        // SUC or size() throws.
        return output != null && (output.status == FaceInfoResult.SUC) && output.result.size() > 0;
    }

    @Override
    public String toString() {
        return "{status: " + this.status
                + " result: " + (result == null ? "null" : result.toString()) + "}";
    }

    static public class OCRData {
        /**
         * CodeDetect.parse never sets rect, so it stays null unless a caller assigns it.
         */
        public RectF rect;
        /**
         * The getters return these live lists, so a caller that modifies one changes the record
         * itself.
         */
        private List<Point> points = new ArrayList<>();
        private List<Integer> wordIndex = new ArrayList<>();

        /**
         * parse does not set label, so it stays null until setLabel is called. toString prints
         * only the label, for example "{ label : null}".
         */
        private String label;
        private float score;


        public void addPoints(int x, int y) {
            points.add(new Point(x, y));
        }

        public void addWordIndex(int i) {
            wordIndex.add(i);
        }

        public List<Point> getPoints() {
            return points;
        }

        public List<Integer> getWordIndex() {
            return wordIndex;
        }

        public String getLabel() {
            return this.label;
        }


        public void setLabel(String label) {
            this.label = label;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }


        @Override
        public String toString() {
            return "{ " + "label : " + label +  "}";
        }
    }
}
