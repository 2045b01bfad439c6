/*
 * Wraps one short sample array, by reference, for flow listener callbacks.
 */
package com.tencent.aai.audio.buffer;

public class AudioChunk {

    private final short[] samples;

    public AudioChunk(final short[] samples) {
        this.samples = samples;
    }

    public short[] getSamples() {
        return samples;
    }

}
