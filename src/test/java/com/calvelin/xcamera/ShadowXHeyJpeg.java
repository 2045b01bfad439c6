// Stand-in for the app's native JPEG writer under Robolectric: the host has no libxhey_jpeg, so
// XHeyJpeg.write2JpegByDataSupplier has no native body. This one does its work with
// android.graphics: it takes the strips of pixels that the supplier hands out, top to bottom, reads
// each pixel in the byte order that the colour space names, and compresses the image into a JPEG.
package com.calvelin.xcamera;

import android.graphics.Bitmap;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.calvelin.xcamera.camera.picture.XHeyJpeg;
import com.calvelin.xcamerasdk.picture.PuzzleParam;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(XHeyJpeg.class)
public class ShadowXHeyJpeg {

    /** The libraries that the class loads first are not on the host. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int write2JpegByDataSupplier(Supplier<PuzzleParam> supplier, Consumer<Float> progressCallback, String path,
            int width, int height, int stripHeight, int colorSpace, int pixelStride, int quality) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int top = 0;
        for (PuzzleParam strip = supplier.get(); strip != null && top < height; strip = supplier.get()) {
            int rows = Math.min(strip.h, height - top);
            int[] pixels = new int[width * rows];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = pixel(strip.data, i * pixelStride, colorSpace);
            }
            image.setPixels(pixels, 0, width, 0, top, width, rows);
            top += rows;
            if (progressCallback != null) progressCallback.accept(100f * top / height);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return image.compress(Bitmap.CompressFormat.JPEG, quality, out) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /** One pixel as ARGB, from its bytes in RGBA order or in the order that the colour space names. */
    private static int pixel(byte[] data, int at, int colorSpace) {
        int b0 = data[at] & 0xff, b1 = data[at + 1] & 0xff, b2 = data[at + 2] & 0xff, b3 = data[at + 3] & 0xff;
        if (colorSpace == XHeyJpeg.J_COLOR_SPACE.JCS_EXT_BGRA.ordinal()) return 0xff000000 | b2 << 16 | b1 << 8 | b0;
        if (colorSpace == XHeyJpeg.J_COLOR_SPACE.JCS_EXT_ABGR.ordinal()) return 0xff000000 | b3 << 16 | b2 << 8 | b1;
        if (colorSpace == XHeyJpeg.J_COLOR_SPACE.JCS_EXT_ARGB.ordinal()) return 0xff000000 | b1 << 16 | b2 << 8 | b3;
        return 0xff000000 | b0 << 16 | b1 << 8 | b2;
    }
}
