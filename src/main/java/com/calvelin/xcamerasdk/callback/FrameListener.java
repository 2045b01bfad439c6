/*
 * Starts preview, capture or recording, each with a ByteBuffer frame callback and a boolean flag.
 * It also stops, replaces the frame callback and sets an error callback.
 */
package com.calvelin.xcamerasdk.callback;

import com.calvelin.xcamerasdk.model.frame.Frame;
import com.calvelin.xcamerasdk.model.frame.Result2;

import java.nio.ByteBuffer;

public interface FrameListener {
    void startPreview(Frame<ByteBuffer> callback,boolean isMp42Gif);
    void startCapture(Frame<ByteBuffer> callback,boolean isNightModeEnabled);
    void stop();
    void setFrameCallback(Frame<ByteBuffer> callback);
    void startRecord(Frame<ByteBuffer> callback,boolean isNightModeEnabled);
    void setErrorCallback(Result2 callback);
}
