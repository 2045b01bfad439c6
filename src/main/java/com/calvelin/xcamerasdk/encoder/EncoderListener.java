package com.calvelin.xcamerasdk.encoder;

/**
 * Lifecycle callbacks; VideoEncoder invokes all three from its render thread.
 */
public interface EncoderListener {
    void onEncoderStart(EncoderBase encoder);
    void onEncoderStop(EncoderBase encoder);
    void onEncoderRelease(EncoderBase encoder);
}
