/*
 * Snapshots an android.media.Image as three heap copies of its planes, treated as Y, U and V in
 * plane order, plus its size and the row strides of planes 0 and 1. The copies stay usable after
 * the Image is closed, and YuvTextureDrawer uploads them as textures.
 */
package com.calvelin.xcamerasdk.gles;

import android.media.Image;

import java.nio.ByteBuffer;

public class ImageFrame {
    public int width;
    public int height;
    public int yRowStride;
    public int uvRowStride;
    public ByteBuffer yBuffer;
    public ByteBuffer uBuffer;
    public ByteBuffer vBuffer;

    private Image image;

    public ImageFrame(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        yRowStride = planes[0].getRowStride();
        // Only plane 1's row stride is kept, and readers apply it to both chroma planes.
        uvRowStride = planes[1].getRowStride();

        ByteBuffer yBuffer = planes[0].getBuffer();
        yBuffer.position(0);

        ByteBuffer uBuffer = planes[1].getBuffer();
        uBuffer.position(0);

        ByteBuffer vBuffer = planes[2].getBuffer();
        vBuffer.position(0);

        this.yBuffer = copyBuffer(yBuffer);
        this.uBuffer = copyBuffer(uBuffer);
        this.vBuffer = copyBuffer(vBuffer);
    }

    public void clearBuffers() {
        if (yBuffer != null)
            yBuffer.clear();

        if (uBuffer != null)
            uBuffer.clear();

        if (vBuffer != null)
            vBuffer.clear();
    }

    /**
     * Copies src from index 0 up to its limit into a new heap buffer of the same capacity and
     * leaves src rewound. The copy is flipped so it reads from 0 to the number of bytes copied.
     */
    public static ByteBuffer copyBuffer(ByteBuffer src) {
        ByteBuffer copy = ByteBuffer.allocate(src.capacity());
        src.rewind();
        copy.put(src);
        src.rewind();
        copy.flip();
        return copy;
    }
}
