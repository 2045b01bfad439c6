/*
 * Holds one detection box: its id, score, label, two rectangles and an auto flag.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.graphics.RectF;

public class RectMeta {

    public int id;
    public float score;
    public RectF rect;

    public RectF rectForImage;

    public int label;

    /**
     * Every new instance starts as true.
     */
    public boolean isAuto = true;

    @Override
    public String toString() {
        return "{id: " + id + " rect: " + rect + " score: " + score + "}";
    }

    /**
     * Values for the label field.
     */
    public interface LabelClassify {
        public static final int Person = 0;
        public static final int Steel = 1;
    }
}
