package com.calvelin.xcamerasdk.callback;

import com.calvelin.xcamerasdk.model.frame.ImageFrame;

/**
 * States are plain ints; their values are not defined in this interface.
 */
public interface StateListener {

    /**
     * Session state changed
     * @param state new camera state
     */
    void onStateChanged(int state);

    /**
     * Event result
     * @param type event type
     * @param result occurred task's result
     */
    void onResult(boolean type, ImageFrame result);
}
