/*
 * Java side of the native media library: the media operations are native methods on a singleton,
 * and the native libraries are loaded once when the class initialises. A JPEG write progress
 * callback can be registered. writeJpegProgress forwards progress to it until release clears it.
 * pcmToMp3 is static, so it needs no instance.
 */
package com.calvelin.nativecode;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.camera.picture.JpegProgress;
import com.calvelin.xcamerasdk.picture.PuzzleParam;
import com.calvelin.xcamerasdk.util.Check;

import java.io.File;
import java.io.IOException;

import xhey.com.common.utils.FileProxy;

public class NativeMediaSDK {
    public static final String TAG = "NativeMediaSDK";

    static {
        // Runs during class initialisation, so the libraries are loaded before any native method
        // here can be called.
        try {
            NativeLibraryLoader.loadAll();

        } catch (Exception ex) {
            Logger.instance.logFatal(TAG, "loadLibrary Load native library failed : " + Check.INSTANCE.getSafeExceptionShortMsg(ex));

        }
    }

    public static long id = 172147;

    public static void logger(int level, String content) {

        // Levels 0, 1 and 2 are all logged at debug with the same tag; any other level is dropped.
        if (level == 0) {

            Logger.instance.logDebug("XHeyJpeg Native", content);
        } else if (level == 1) {
            Logger.instance.logDebug("XHeyJpeg Native", content);
        } else if (level == 2) {
            Logger.instance.logDebug("XHeyJpeg Native", content);
        }

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final NativeMediaSDK instance = new NativeMediaSDK();
    }

    public static NativeMediaSDK getInstance() {
        return InstanceHolder.instance;
    }


    private JpegProgressCallback mJpegWriteProgressCallback;

    public native int write2JpegByDataSupplier(Supplier<PuzzleParam> paramSupplier, Consumer<JpegProgress> resultConsumer, String jpegPath,int width, int height, int needRgbFlip, int needReorder, int needNumber, int needKeepEXIF);

    public native int decodeJpegAndUploadTexImage2D(byte[] jpeg, int targetTextureId);

    public native int writeJpegFileFromGLES(String jpegPath, int quality, int orientation,int isRgba);

    public native int writeJpegFileFromGLRGBA(String jpegPath, byte[] buf, int width, int height, int quality,int orientation);

    public native void writeOriginJpeg(String jpegPath, byte[] jpeg, int dataLen);

    public native void checkConfig();

    public static native int pcmToMp3(String pcmPath,String mp3Path,int targetSampleRate, int channel, int targetBitRate);

    public static void test(){

        // Creates an empty output file if it is missing, then converts a fixed PCM input with the
        // same rate, channel and bit-rate arguments that processRecordFile uses.
        File mp3 = new FileProxy("/storage/emulated/0/Android/data/com.calvelin.xcamera/files/output1.mp3");
        if (!mp3.exists()) {
            try {
                mp3.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        pcmToMp3("/storage/emulated/0/Android/data/com.calvelin.xcamera/files/input.pcm", "/storage/emulated/0/Android/data/com.calvelin.xcamera/files/output1.mp3", 8000, 1, 16);
    }

    /**
     * 底层jpeg写入进度voidCallbackWriteProgress回调
     */
    private void writeJpegProgress(float args) {
        // Does nothing when no callback is set, for example after release.
        if (mJpegWriteProgressCallback != null) {
            mJpegWriteProgressCallback.writeJpegProgress(args);
        }
    }

    /**
     * Replaces any earlier callback, since only one is held at a time.
     */
    public void setJpegWriteProgressCallback(JpegProgressCallback jpegBitmapProgressCallback) {
        this.mJpegWriteProgressCallback = jpegBitmapProgressCallback;
    }

    public void release() {
        if (mJpegWriteProgressCallback != null) {
            mJpegWriteProgressCallback = null;
        }

    }


    /***************************
     native回调
     **************************/

    public interface JpegProgressCallback {
        void writeJpegProgress(float progress);
    }

}
