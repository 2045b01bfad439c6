/*
 * Wraps a single mutable float progress value so it can be passed as one object.
 */
package com.calvelin.xcamera.camera.picture;

public class JpegProgress {
    public float progress;

    public JpegProgress(float progress) {
        this.progress = progress;
    }

}
