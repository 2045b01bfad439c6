/*
 * Copies the three planes of a camera Image into new heap ByteBuffers, along with its size and its
 * Y and chroma row strides, so YUV420Drawer can upload the copies without reading the Image's own
 * plane buffers.
 */
package com.calvelin.xcamerasdk.gles;

import android.media.Image;

import java.nio.ByteBuffer;

public class YUVImage {
    public int width=0;
    public int height=0;
    public int yRowStride=0;
    public int uVRowStride=0;
    public ByteBuffer y;
    public ByteBuffer u;
    public ByteBuffer v;
    private Image image;

    public YUVImage(Image image){
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        yRowStride = planes[0].getRowStride();
        uVRowStride = planes[1].getRowStride();
        ByteBuffer y = planes[0].getBuffer();
        y.position(0);
        ByteBuffer u = planes[1].getBuffer();
        u.position(0);
        ByteBuffer v = planes[2].getBuffer();
        v.position(0);
        // Each clone is a separate heap buffer, so the frame data stays readable through these
        // fields.
        this.y = byteBufferClone(y);
        this.u = byteBufferClone(u);
        this.v = byteBufferClone(v);
    }

    public void release(){
        if(y!=null){
            // clear only resets position and limit; the bytes stay.
            y.clear();
        }
        if(u!=null){
            u.clear();
        }
        if(v!=null){
            v.clear();
        }
    }

    public byte[] getData(){
        return null;
    }

    /**
     * Copies from index 0 up to the source limit, rewinds the source so its position ends at 0,
     * and flips the copy so it reads from 0.
     */
    public static ByteBuffer byteBufferClone(ByteBuffer orig) {
        ByteBuffer clone = ByteBuffer.allocate(orig.capacity());
        orig.rewind();//copy from the beginning
        clone.put(orig);
        orig.rewind();
        clone.flip();
        return clone;
    }
}
