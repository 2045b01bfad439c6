/*
 * Generic holder pairing a payload with its width and height.
 */
package com.calvelin.xcamerasdk.model.frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Frame<T> {

    private T data = null;
    private int width = 0;
    private int height = 0;

    public Frame(T data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public T getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {

        // Only ByteBuffer payloads are cleared and dropped; clear resets position and limit
        // without zeroing bytes, and other payload types keep their reference.
        if (this.data != null && this.data instanceof ByteBuffer) {

            ((Buffer) data).clear();
            this.data = null;
        }

    }
}
