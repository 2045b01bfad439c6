/*
 * Empty marker type handed to CaptureListener callbacks to identify the session.
 */
package com.calvelin.xcamerasdk.product.camera2.session;

public interface CameraSession {
}
