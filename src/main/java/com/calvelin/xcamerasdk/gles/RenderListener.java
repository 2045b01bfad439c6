/*
 * Callbacks a RenderThread makes from its own thread as its surface is set up, resized, swapped
 * and stopped.
 */
package com.calvelin.xcamerasdk.gles;

public interface RenderListener {

    void onReady();

    void onSizeChanged(int width, int height);

    void onFrameSwapped();

    void onStopped();
}
