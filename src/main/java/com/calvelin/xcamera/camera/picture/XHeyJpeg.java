/*
 * Wraps JPEG encode and decode routines implemented in the native libraries loaded when the class
 * initializes, and exposes them through one instance that is created on first use. The writers
 * take an output path and a quality value. write2JpegByDataSupplier pulls its image data from a
 * Supplier instead of taking one array. getColorSpace uses that supplier path to probe the device:
 * it encodes a bundled reference image as RGBA, decodes the file back with BitmapFactory, reads
 * one pixel's channel order through ColorByte, maps it to a J_COLOR_SPACE and caches the ordinal
 * in preferences.
 */
package com.calvelin.xcamera.camera.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.store.PreferenceUtil;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.util.FilePathUtil;
import com.calvelin.xcamerasdk.picture.PuzzleParam;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class XHeyJpeg {
    private static final String TAG = "XHeyJpeg";

    public interface JpegWriteProgressCallback {
        void writeJpegProgress(float progress);
    }

    private XHeyJpeg() {
    }

    /**
     * INSTANCE is built when SingleHandle is first initialized, which happens on the first
     * getInstance call, so the private constructor runs once.
     */
    private static final class SingleHandle {
        private static final XHeyJpeg INSTANCE = new XHeyJpeg();
    }

    public static XHeyJpeg getInstance() {
        return SingleHandle.INSTANCE;
    }

    static {
        // Runs when XHeyJpeg is first initialized, before any native method here can be reached;
        // if either library is missing, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize.
        System.loadLibrary("jpeg");
        System.loadLibrary("xhey_jpeg");
    }

    public native void checkConfig();

    /**
     * 解码jpeg图片成RGBA数据，并生成纹理
     */
    public native int decodeJpegAndUploadTexImage2D(byte[] filePath, int resTextId);

    /**
     * @param path 输出文件路径
     */
    public native int write2JpegByDataSupplier(Supplier<PuzzleParam> supplier, Consumer<Float> progressCallback,
                                               String path, int scanlineStride, int heightinPixels, int imageWidth, int colorSpace, int pixelStride, int quality);

    /**
     * 写入从GLES拿到的RGBA frameBuffer数据到jpeg文件中
     * @param filePath  输出文件路径
     * @param quality   输出jpeg的质量, 100最高质量
     */
    public native int writeJpegFileFromGLES(String filePath, int width, int height, int quality);

    /**
     * 写入RGBA数据到jpeg文件中
     * @param filePath  输出文件路径
     * @param bitmapByteBuffer   输入RGBA数据
     * @param width     输入数据的宽
     * @param height    输入数据的高
     * @param quality   输出jpeg的质量, 100最高质量
     */
    public native int writeJpegFileFromGLRGBA(String filePath, byte[] bitmapByteBuffer, int width, int height, int quality);

    /**
     * @param filePath  输出文件路径
     * @param data   输入原始jpeg数据
     * @param quality   输出jpeg的质量, 100最高质量
     */
    public native void writeOriginJpeg(String filePath, byte[] data, int quality);

    private JpegWriteProgressCallback mJpegWriteProgressCallback;

    private void writeJpegProgress(float percent) {
        if (mJpegWriteProgressCallback != null) mJpegWriteProgressCallback.writeJpegProgress(percent);
    }

    public void setJpegWriteProgressCallback(JpegWriteProgressCallback callback) {
        mJpegWriteProgressCallback = callback;
    }

    public void release() {
        if (mJpegWriteProgressCallback != null) mJpegWriteProgressCallback = null;
    }

    public static enum ColorByte {
        R(50), G(100), B(150), A(255);
        int value;

        ColorByte(int value) {
            this.value = value;
        }

        /**
         * Classifies one channel byte by its distance from 50 after masking with 0xff, so negative
         * Java bytes count as 128 to 255: 50 gives distance 0 and R, 100 gives 50 and G, 150 gives
         * 100 and B, and 255 gives 205 and A.
         */
        public static ColorByte valueBy(byte b) {
            int sub = Math.abs((b & 0xff) - 50);
            if (sub < 25) return R;
            else if (sub < 75) return G;
            else if (sub < 125) return B;
            else return A;
        }

    }

    /**
     * Only the ordinals of these constants are used here: they are passed to the native writer and
     * stored in preferences by getColorSpace, so reordering or inserting constants changes what
     * cached values and native calls mean.
     */
    public static enum J_COLOR_SPACE {
        /**
         * Unknown colorspace index for conversion at the output
         */
        JCS_UNKNOWN("unknow"),
        /**
         * Image data is grayscale
         */
        JCS_GRAYSCALE("grayscale"),
        /**
         * Image data is RGB
         */
        JCS_RGB("rgb"),
        /**
         * Image data is YCbCr
         */
        JCS_YCbCr("ycbcr"),
        /**
         * Image data is CMYK
         */
        JCS_CMYK("cmyk"),
        /**
         * Image data is YCCK
         */
        JCS_YCCK("ycck"),
        /**
         * Image data is EXT_RGB
         */
        JCS_EXT_RGB("rgb"),
        /**
         * Image data is EXT_RGBX
         */
        JCS_EXT_RGBX("rgbx"),
        /**
         * Image data is EXT_BGR
         */
        JCS_EXT_BGR("bgr"),
        /**
         * Image data is EXT_BGRX
         */
        JCS_EXT_BGRX("bgrx"),
        /**
         * Image data is EXT_XBGR
         */
        JCS_EXT_XBGR("xbgr"),
        /**
         * Image data is EXT_XRGB
         */
        JCS_EXT_XRGB("xrgb"),
        /**
         * Image data is EXT_RGBA
         */
        JCS_EXT_RGBA("rgba"),
        /**
         * Image data is EXT_BGRA
         */
        JCS_EXT_BGRA("bgra"),
        /**
         * Image data is EXT_ABGR
         */
        JCS_EXT_ABGR("abgr"),
        /**
         * Image data is EXT_ARGB
         */
        JCS_EXT_ARGB("argb"),
        /**
         * Image data is RGBA_8888
         */
        JCS_RGBA_8888("rgba_8888"),
        /**
         * Image data is RGB_565
         */
        JCS_RGB_565("rgb_565");
        private String name;

        /**
         * Maps the three-letter channel order built by getColorSpace, ignoring case: BGR gives
         * JCS_EXT_BGRA, ABG gives JCS_EXT_ABGR, ARG gives JCS_EXT_ARGB, and anything else, RGB
         * included, gives JCS_EXT_RGBA.
         */
        public static J_COLOR_SPACE valueBy(String color) {
            switch (color.toLowerCase()) {
                case "bgr":
                    return JCS_EXT_BGRA;
                case "abg":
                    return JCS_EXT_ABGR;
                case "arg":
                    return JCS_EXT_ARGB;
            }
            return JCS_EXT_RGBA;
        }

        J_COLOR_SPACE(String name) {
            this.name = name;
        }
    }

    /**
     * 将参考图片以RGBA写成jpeg再解码回来，根据读出的字节顺序确定本机应使用的色彩空间，结果会缓存
     */
    public int getColorSpace() {
        // Listed models get JCS_CMYK's ordinal before the cache is read, so no probe runs and
        // nothing is stored for them.
        if (Build.MODEL.contains("OPPO A59s") || Build.MODEL.contains("vivo X7Plus") || Build.MODEL.contains("OPPO R9m") ||
                Build.MODEL.contains("OPPO R9 Plusm A") || Build.MODEL.contains("OPPO A59m") || Build.MODEL.contains("OPPO R9tm") ||
                Build.MODEL.contains("vivo X6S A") || Build.MODEL.contains("OPPO A53") || Build.MODEL.contains("vivo X6D") ||
                Build.MODEL.contains("vivo Y51") || Build.MODEL.contains("vivo Xplay5A") || Build.MODEL.contains("vivo X6SPlus A") ||
                Build.MODEL.contains("OPPO A37m") || Build.MODEL.contains("vivo V3Max A") || Build.MODEL.contains("OPPO R7sPlus") ||
                Build.MODEL.contains("vivo V3") || Build.MODEL.contains("vivo X6SPlus D") || Build.MODEL.contains("vivo X7") ||
                Build.MODEL.contains("OPPO R7sm") || Build.MODEL.contains("OPPO R9km") || Build.MODEL.contains("OPPO R9 Plustm A") ||
                Build.MODEL.contains("R7Plusm")
        ) {
            return XHeyJpeg.J_COLOR_SPACE.JCS_CMYK.ordinal();
        }
        // The -1 default means no probe result is cached yet; any stored ordinal is returned
        // unchanged.
        int saved = PreferenceUtil.getPreferences("puzzleInfo").getInt("colorSpaceKey", -1);
        if (saved >= 0) return saved;

        String filePath = FilePathUtil.newFilePath(".jpg");
        final int[] cnt = new int[]{0};
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.color_space_for_puzzle);
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        // Encodes the reference bitmap as JCS_EXT_RGBA with 4 bytes per pixel, quality 100 and no
        // progress callback; the supplier returns pixel data on its first two calls, while cnt is
        // 0 and then 1, and null from the third call on.
        int dataCallbackCode = XHeyJpeg.getInstance().write2JpegByDataSupplier(new Supplier<PuzzleParam>() {
            @Override
            public PuzzleParam get() {
                if (cnt[0] > 1) return null;
                ((Buffer) byteBuffer).rewind();
                bitmap.copyPixelsToBuffer(byteBuffer);
                cnt[0]++;
                return new PuzzleParam(bitmap.getWidth(), bitmap.getHeight(), byteBuffer.array());
            }
        }, null, filePath, bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getHeight(), XHeyJpeg.J_COLOR_SPACE.JCS_EXT_RGBA.ordinal(),
                4, 100);

        // Only a return value of 1 leads to the read-back; any other code is logged, and the
        // method falls back to JCS_CMYK without caching.
        if (dataCallbackCode == 1) {
            Bitmap bitmapFromFile = BitmapFactory.decodeFile(filePath);
            ByteBuffer buffer = ByteBuffer.allocate(bitmapFromFile.getByteCount());
            bitmapFromFile.copyPixelsToBuffer(buffer);
            byte[] buf = buffer.array();
            // Reads the first three bytes of the pixel starting at byte 180; a buffer shorter than
            // 184 bytes uses its middle pixel instead, e.g. 100 bytes gives 100 / 4 = 25, / 2 =
            // 12, * 4 = 48.
            int index = 180;
            if (buf.length < index + 4) {
                index = ((buf.length / 4) / 2) * 4;
            }
            String colorName = "";
            for (int i = 0; i < 3; i++) {
                int offset = index + i;
                colorName += ColorByte.valueBy(buf[offset]).name();
            }
            // For example, bytes near 150, 100 and 50 read as BGR and give JCS_EXT_BGRA.
            XHeyJpeg.J_COLOR_SPACE colorSpace = XHeyJpeg.J_COLOR_SPACE.valueBy(colorName);
            // commit writes synchronously, so later calls take the cached branch.
            PreferenceUtil.getPreferences("puzzleInfo").edit().putInt("colorSpaceKey", colorSpace.ordinal()).commit();
            return colorSpace.ordinal();
        } else {
            Logger.INSTANCE.logWarn(TAG, "getColorSpace errorCode:" + dataCallbackCode + "  will fallback to JCS_CMYK");
        }
        return XHeyJpeg.J_COLOR_SPACE.JCS_CMYK.ordinal();
    }
}
