/*
 * Declares lifecycle, state, per-frame texture and status callbacks, with no behaviour of its own.
 */
package com.calvelin.vlpr.support;

public interface DetectionCallback {

    void onStart();

    void onStop();

    int getState();

    void onFrame(int textureId, float ratio, long timeStamp);

    void onStatus(int status);
}
