// Stand-in for the app's native JPEG writer under Robolectric: the host has no libxhey_jpeg, so
// XHeyJpeg.write2JpegByDataSupplier has no native body. This one does its work with
// android.graphics: it takes the strips of pixels that the supplier hands out, top to bottom, reads
// them in this host's byte order (the one Bitmap.copyPixelsToBuffer gives here, B,G,R,A under the
// native graphics, where a phone gives R,G,B,A), as a phone's writer reads its phone's strips, and
// compresses the image into a JPEG.
package com.calvelin.xcamera;

import android.graphics.Bitmap;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.calvelin.xcamera.camera.picture.XHeyJpeg;
import com.calvelin.xcamerasdk.picture.PuzzleParam;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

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
            if (rows > 0) {
                Bitmap rowsOfStrip = Bitmap.createBitmap(width, rows, Bitmap.Config.ARGB_8888);
                rowsOfStrip.copyPixelsFromBuffer(ByteBuffer.wrap(strip.data, 0, width * rows * pixelStride));
                int[] pixels = new int[width * rows];
                rowsOfStrip.getPixels(pixels, 0, width, 0, 0, width, rows);
                image.setPixels(pixels, 0, width, 0, top, width, rows);
            }
            top += rows;
            if (progressCallback != null) progressCallback.accept(100f * top / height);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return image.compress(Bitmap.CompressFormat.JPEG, quality, out) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

}
