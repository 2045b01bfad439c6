/*
 * Reports each file's progress with its index and the total count, then completion.
 */
package com.calvelin.xcamerasdk.callback;

public interface SessionListener {
    void onProgress(String file, int index, float progress, int total);
    void onFinish();
}
