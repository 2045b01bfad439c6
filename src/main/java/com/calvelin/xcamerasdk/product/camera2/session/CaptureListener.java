/*
 * Callback contract for capture on a CameraSession: start, request submission, partial
 * CaptureResult progress and the final TotalCaptureResult, the last three with the request
 * involved.
 */
package com.calvelin.xcamerasdk.product.camera2.session;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * @pubName: CaptureListener
 */
public interface CaptureListener {
    void onStarted(CameraSession session);
    void onRequestSubmitted(CameraSession session, CaptureRequest request);
    void onProgressed(CameraSession session, CaptureRequest request, CaptureResult result);
    void onCompleted(CameraSession session, CaptureRequest request, TotalCaptureResult result);
}
