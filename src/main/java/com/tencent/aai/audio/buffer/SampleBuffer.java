/*
 * Append-only short buffer of fixed capacity whose array is allocated lazily on first use and
 * dropped by clear. length counts the valid samples from index 0.
 */
package com.tencent.aai.audio.buffer;

public class SampleBuffer {

    private final int capacity;
    private int length;  // 有效数据

    private short[] samples;

    public SampleBuffer(int capacity) {
        this.capacity = capacity;
    }

    public int getLength() {
        return this.length;
    }

    public short[] copyRange(int start, final int sampleLen) {
        // Example: with length 100, start 90 and sampleLen 20 give 110 > 100, so null is returned.
        if (start < 0 || sampleLen < 0 || start + sampleLen > this.length) {
            return null;
        }
        short[] samples = new short[sampleLen];
        System.arraycopy(ensureSamples(), start, samples, 0, sampleLen);
        return samples;
    }

    public void append(short[] inData, int pos, int len) {
        // Capacity is not checked here: arraycopy throws when length + len exceeds it, and length
        // is then left unchanged.
        System.arraycopy(inData, pos, ensureSamples(), this.length, len);
        this.length += len;
    }

    public void clear() {
        this.length = 0;
        this.samples = null;
    }

    private short[] ensureSamples() {
        if (this.samples == null) {
            this.samples = new short[this.capacity];
        }
        return this.samples;
    }

    public String toString() {
        return "capacity = " + ensureSamples().length + ", len = " + this.length;
    }
}
