/*
 * Holds a box given by corners (x0, y0) and (x1, y1), plus a label, a score and a color, all set
 * by the constructor.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.graphics.RectF;

public class PlateResult {
    public float x0;
    public float y0;
    public float x1;
    public float y1;
    private String label; //plate
    private float score;
    private String color;

    public PlateResult(float x0, float y0, float x1, float y1, String label, float score, String color) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.label = label;
        this.score = score;
        this.color = color;
    }


    /**
     * Builds a new RectF on every call, so changing the returned rectangle leaves the stored
     * coordinates untouched.
     */
    public RectF getRect(){
        return new RectF(x0, y0, x1, y1);
    }
    public String getLabel() {
        // Inserts a middle dot after the first two characters, so "AB12345" becomes "AB·12345".
        // label must be non-null and at least two characters long, or substring throws; toString
        // goes through this method too.
        return label.substring(0, 2) + "·" + label.substring(2);
    }

    public float getScore() {
        return this.score;
    }

    public String getColor() {
        return this.color;
    }

    @Override
    public String toString() {
        return "车牌: " + getLabel() + " 颜色: " + getColor()+" rect: " + getRect()+" score: "+getScore();
    }
}
