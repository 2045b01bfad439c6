/*
 * Abstract listener for a long progress position and a completion signal.
 */
package com.calvelin.xcamerasdk.registry;

public abstract class ProgressCallback {
    public abstract void onProgress(long position);

    public abstract void onFinish();
}
