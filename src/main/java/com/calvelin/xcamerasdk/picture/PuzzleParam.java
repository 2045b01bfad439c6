package com.calvelin.xcamerasdk.picture;

/**
 * One strip of RGBA pixels handed to the JPEG writer's supplier: w pixels wide, h rows, read from
 * data. The same object is refilled for each strip; h = 0 marks a strip with no pixels.
 */
public class PuzzleParam {
    public int w;
    public int h;
    public byte[] data;

    public PuzzleParam(int w, int h, byte[] data) {
        this.w = w;
        this.h = h;
        this.data = data;
    }
}
