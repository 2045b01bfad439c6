/*
 * Wraps a captured image in one of three forms, chosen by the constructor and recorded in kind: a
 * Bitmap, JPEG bytes, or a YUV GL texture. toBitmap turns any form into a Bitmap, and
 * renderToTexture turns the texture form into an RGBA texture. Both GL paths draw into a
 * FrameBuffer kept in renderTarget, which release frees, and need a current GLES context on the
 * calling thread.
 */
package com.calvelin.xcamerasdk.model.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.YuvTextureDrawer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageFrame {

    public int kind;
    public Bitmap bitmap;
    public byte[] data;
    public ImageFrame(Bitmap bitmap, int rotation) {
        // Literals 1, 2 and 4 match KIND_BITMAP, KIND_JPEG and KIND_TEXTURE.
        kind = 1;
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public ImageFrame(byte[] data, int rotation) {
        kind = 2;
        this.data = data;
        this.rotation = rotation;
    }

    public static final int KIND_BITMAP = 1;
    public static final int KIND_JPEG = 2;
    public static final int KIND_TEXTURE = 4;
    public long timestamp;
    /**
     * Every constructor overwrites this default with its argument.
     */
    public int rotation = 90;

    public int sampleSize = 1;

    public Matrix matrix = null;

    /**
     * -1 means no crop; toBitmap treats any value of 0 or less as the full extent.
     */
    public int cropX = -1;
    public int cropY = -1;
    public int cropWidth = -1;
    public int cropHeight = -1;

    public FrameBuffer renderTarget;

    public void release() {
        if (this.renderTarget != null) {
            this.renderTarget.release();
        }
    }

    public ImageFrame(com.calvelin.xcamerasdk.gles.ImageFrame texture, int rotation) {
        this.kind = 4;
        this.texture = texture;
        this.rotation = rotation;
    }

    public com.calvelin.xcamerasdk.gles.ImageFrame texture;

    public int renderToTexture() throws Exception {

        if (this.kind == KIND_TEXTURE && this.texture != null) {

            int width = this.texture.width;
            int height = this.texture.height;

            // Frees any earlier target so repeated calls do not stack framebuffers.
            release();
            FrameBuffer frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
            renderTarget = frameBuffer;
            frameBuffer.setSize(width, height);
            renderTarget.bind();

            YuvTextureDrawer drawer = new YuvTextureDrawer();
            drawer.drawFrame(this.texture);

            // The id belongs to renderTarget, which stays bound and owned by this frame until
            // release; non-texture frames get 0.
            int texture = frameBuffer.getTextureId();
            this.texture.clearBuffers();

            drawer.release();
            return texture;
        }

        return 0;
    }

    public Bitmap toBitmap() throws Exception {

        Bitmap result = null;
        if (kind == KIND_JPEG) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
            if (matrix != null) {

                // Crop and matrix apply only when matrix is set; with every crop field at -1 on a
                // 4000x3000 JPEG, the whole 4000x3000 bitmap is transformed.
                result = Bitmap.createBitmap(bitmap, (cropX > 0 ? cropX : 0), (cropY > 0 ? cropY : 0), (cropWidth > 0 ? cropWidth : bitmap.getWidth()), (cropHeight > 0 ? cropHeight : bitmap.getHeight()), matrix, true);
            } else {
                result = bitmap;
            }
        } else if (kind == KIND_BITMAP) {
            result = this.bitmap;
        } else if (kind == KIND_TEXTURE) {

            int width = this.texture.width;
            int height = this.texture.height;

            release();
            FrameBuffer frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
            renderTarget = frameBuffer;
            frameBuffer.setSize(width, height);
            renderTarget.bind();

            YuvTextureDrawer drawer = new YuvTextureDrawer();
            drawer.drawFrame(this.texture);

            // Four bytes per RGBA pixel, so 1280x720 needs 3686400 bytes.
            ByteBuffer buf = ByteBuffer.allocate(width * height * 4);
            ((Buffer) buf).position(0);
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buf);

            // Unlike renderToTexture, this path unbinds the framebuffer and leaves the source
            // texture's buffers untouched.
            frameBuffer.unbind();
            drawer.release();

            return bitmap;
        }
        return result;
    }


}
