/*
 * Base for the encoders, holding the listener they notify; it may be null.
 */
package com.calvelin.xcamerasdk.encoder;

public abstract class EncoderBase {
    protected EncoderListener listener;

    public EncoderBase(EncoderListener listener) {
        this.listener = listener;
    }
}
