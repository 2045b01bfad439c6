package com.calvelin.xcamerasdk.algorithm.nn;

/**
 * One face found by FaceDetect.detect: its box in pixels of the detected bitmap, (x0, y0) the top
 * left and (x1, y1) the bottom right corner, and the detector's score.
 */
public class FaceInfo {
    public float x0;
    public float y0;
    public float x1;
    public float y1;
    public float score;
}
