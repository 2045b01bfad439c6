/*
 * Turns processed RGBA frames from a PhotoProcessExportSession into JPEG files and routes
 * progress, results and error codes back to the callbacks held in a PhotoParams.Builder. takePhoto
 * registers a FrameListener whose callbacks write the original (type 1), thumbnail (type 3) and
 * watermarked image (type 2), then starts processing either on the GL thread or directly. Each
 * write goes through writeImageAsync, writeAndNotify and writeJpeg. Native encoding runs first
 * unless a resize or a listed device model forces Bitmap compression, and Bitmap compression is
 * also the fallback after a native failure. EXIF data is added when asked. Success is code 1; a
 * negative code is reported as an error, with -5 for an EXIF write failure.
 */
package com.calvelin.xcamera.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.util.Consumer;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.camera.managers.CVDataManager;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.PermissionHelper;
import com.calvelin.xcamerasdk.CameraGLSurfaceView;
import com.calvelin.xcamerasdk.beauty.PhotoProcessExportSession;
import com.calvelin.xcamerasdk.callback.FrameListener;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter;
import com.calvelin.xcamerasdk.model.frame.Frame;
import com.calvelin.xcamerasdk.model.frame.Result2;
import com.calvelin.xcamera.camera.picture.XHeyJpeg;
import com.calvelin.xcamerasdk.util.AppExecutors;
import com.calvelin.xcamerasdk.util.Check;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import xhey.com.common.utils.FileProxy;

public class PhotoWriter {
    /**
     * Created lazily by getSession and reused for every later capture made through this writer.
     */
    private PhotoProcessExportSession session;

    public PhotoProcessExportSession getSession() {
        if (session == null) {
            // Asynchronous delivery is on when this CameraSettings value is above zero. The choice
            // is fixed once the session exists, so later changes to the setting have no effect.
            boolean async = ServiceLocator.getInstance(CameraSettings.class).getProcessCameraImageAlone() > 0;
            session = new PhotoProcessExportSession(true, async);
        }
        return session;
    }

    static String TAG = "ShootPhotoSessionProxy";

    /**
     * Runs writeAndNotify on the background executor when async is true, otherwise on the calling
     * thread before returning. writeJpeg releases the frame buffer after its write attempts, so
     * callers must not reuse the buffer afterwards.
     */
    public static void writeImageAsync(boolean async, PhotoParams.Builder builder, Frame<ByteBuffer> buffer, String path,
                                       int width, int height, int type, boolean saveExif, boolean isCompress, float scale,
                                       Consumer<JpegExtension> savePicSuccessConsumer) {
        Logger.INSTANCE.logInfo(TAG, "writeImageBuffer2JpegAsync ... , async: " + async + ", filePath: " + path + ", width: " + width + ", height: " + height + ", picType: " + type + ", needExif: " + saveExif + ", needReSize: " + isCompress + ", scale: " + scale + ", savePicSuccessConsumer: " + savePicSuccessConsumer);
        Runnable runnable = () -> writeAndNotify(type, builder, buffer, path, width, height, isCompress, scale, saveExif, savePicSuccessConsumer);
        if (async) {
            AppExecutors.getInstance().getBackgroundExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Wraps one write in trace stages and turns its result into callbacks. A negative code goes to
     * both the shoot callback and the result listener and stops here: the end stage is not
     * recorded, no EXIF is written and the success consumer is not called.
     */
    private static void writeAndNotify(int type, PhotoParams.Builder builder, Frame<ByteBuffer> buffer, String path, int width, int height,
                                       boolean isCompress, float scale, boolean saveExif, Consumer<JpegExtension> savePicSuccessConsumer) {
        beginStage(type);
        int code = writeJpeg(builder, buffer, path, width, height, isCompress, scale);
        if (code < 0) {
            if (builder.getShootCallback() != null) {
                builder.getShootCallback().onCaptureError(code);
            }
            if (builder.getResultListener() != null) {
                builder.getResultListener().onCaptureError(code);
            }
            return;
        }
        endStage(type);
        JpegExtension jpegExtension = null;
        CameraStatsReporter.getInstance().updateTakePicProgress("startWriteExif");

        // Without saveExif the success consumer receives null instead of an extension.
        if (saveExif) {
            // Passes type == 1 as the final flag, so the flag is set only for the original image.
            jpegExtension = ExifUtils.buildExifInfo(path, builder.getLongitude(), builder.getLatitude(), 1, builder.isTodayCam(), type == 1);
            // In today-cam mode with unsynced time, the capture clock is stamped with
            // elapsedRealtime, the time since boot. Any exception from the nested getters is
            // printed and ignored, and the extension stays as built.
            if (builder.isTodayCam() && !TodayApplication.getApplicationModel().isTimeSynced()) {
                try {
                    jpegExtension.getExifInfoUserComment().getData().getBaseInfo().setCaptureTimeClockTime(SystemClock.elapsedRealtime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TakePhotoTrace.INSTANCE.startInfoFile();//写Exif
            boolean isWriteExifInfoSuccess = ExifUtils.writeExifInfo(path, jpegExtension);
            TakePhotoTrace.INSTANCE.endInfoFile();
            // An EXIF write failure reports -5 to both receivers and skips the success consumer.
            if (!isWriteExifInfoSuccess) {
                if (builder.getShootCallback() != null) {
                    builder.getShootCallback().onCaptureError(-5);
                }
                if (builder.getResultListener() != null) {
                    builder.getResultListener().onCaptureError(-5);
                }
                return;
            }
        }
        if (savePicSuccessConsumer != null) {
            savePicSuccessConsumer.accept(jpegExtension);
        }
    }

    /**
     * Returns 1 on success, or the code from the last attempt that failed.
     */
    private static int writeJpeg(PhotoParams.Builder builder, Frame<ByteBuffer> buffer, String path, int width, int height, boolean isCompress, float scale) {
        // Set on the shared XHeyJpeg instance on every call; it forwards native progress to this
        // builder's shoot callback.
        XHeyJpeg.getInstance().setJpegWriteProgressCallback(progress -> notifyProgress(builder, progress));
        int quality = builder.getQuality();
        // Also records the quality in use on the application model as a side effect.
        TodayApplication.getApplicationModel().pictureQuality = quality;
        // These device models always take the Bitmap path.
        boolean canNotCompress = Build.MODEL.equals("HUAWEI GRA-TL00") || Build.MODEL.equals("HUAWEI PLE-703L") || Build.MODEL.equals("HUAWEI P8max") || Build.MODEL.equals("HUAWEI M2-A01L");
        // 需要缩放或缺陷机型走 Bitmap 压缩，否则先走 native 压缩
        boolean nativeFirst = !isCompress && !canNotCompress;
        // For example, isCompress false on an unlisted model gives nativeFirst true, while
        // isCompress true takes the Bitmap path with the requested scale.
        int code;
        if (!nativeFirst) {
            code = createPictureFromBuffer(AppContext.context, builder, path, buffer.getData(), width, height, quality, true, scale);
            if (code == 1) {
                TakePhotoTrace.INSTANCE.recordBitmapFileType(2); // 1:native;2:java
            }
        } else {
            TakePhotoTrace.INSTANCE.startBitmapNative();
            // array() needs a ByteBuffer backed by an accessible array.
            code = XHeyJpeg.getInstance().writeJpegFileFromGLRGBA(path, buffer.getData().array(), width, height, quality);
            // On -2, logs whether the file exists, its read, write and execute permissions and the
            // storage permission before the fallback below runs.
            if (code == -2) {
                File file = new FileProxy(path);
                String message = "write jpeg file failed: " + code + ", filePath = " + file + ", file is exist = " + file.exists()
                        + ", is file = " + file.isFile() + ", file can read = " + file.canRead() + ", file can write = " + file.canWrite()
                        + ", file can execute = " + file.canExecute() + ", permission = " + PermissionHelper.Companion.hasStoragePermission(AppContext.context);
                Logger.INSTANCE.logFatal(TAG, message);
            }
            if (code == 1) {
                TakePhotoTrace.INSTANCE.endBitmapNative();
                TakePhotoTrace.INSTANCE.recordBitmapFileType(1); // 1:native;2:java
            }
        }

        // Only a failed native attempt is retried, through Bitmap compression with compress false,
        // so no scaling happens. A failed Bitmap-first attempt is returned as it is.
        if (code != 1 && nativeFirst) {
            Logger.INSTANCE.logFatal(TAG, "native jpeg compress fail!!!! try to use bitmap api to compress jpeg file again!");

            TakePhotoTrace.INSTANCE.startBitmapFileJava();
            code = createPictureFromBuffer(AppContext.context, builder, path, buffer.getData(), width, height, quality, false, 1.0f);
            if (code == 1) {
                TakePhotoTrace.INSTANCE.endBitmapFileJava();
                TakePhotoTrace.INSTANCE.recordBitmapFileType(2); // 1:native;2:java
            }
        }
        // Released only after every attempt, because the fallback rereads the same buffer.
        buffer.release();
        return code;
    }

    /**
     * Maps type to a trace stage: 1 is the origin file, 3 the thumb file and 2 the water file. Any
     * other type records nothing; endStage uses the same mapping.
     */
    private static void beginStage(int type) {
        if (type == 1) {
            TakePhotoTrace.INSTANCE.startOriginFile();
        } else if (type == 3) {
            TakePhotoTrace.INSTANCE.startThumbFile();
        } else if (type == 2) {
            TakePhotoTrace.INSTANCE.startWaterFile();
        }
    }

    private static void endStage(int type) {
        if (type == 1) {
            TakePhotoTrace.INSTANCE.endOriginFile();
        } else if (type == 3) {
            TakePhotoTrace.INSTANCE.endThumbFile();
        } else if (type == 2) {
            TakePhotoTrace.INSTANCE.endWaterFile();
        }
    }

    /**
     * Progress arrives as a float and is truncated toward zero, so 99.9 is sent as 99.
     */
    private static void notifyProgress(PhotoParams.Builder builder, float progress) {
        if (builder.getShootCallback() != null) {
            builder.getShootCallback().onProgress((int) progress, true);
        }
    }

    /**
     * Returns 1 when the JPEG is written and synced, -4 for a sync failure or other error, and
     * -2008 when memory runs out. The buffer must hold at least w*h*4 bytes of RGBA, because
     * copyPixelsFromBuffer fills a whole ARGB_8888 bitmap.
     */
    public static int createPictureFromBuffer(Context context, PhotoParams.Builder builder, String filePath, ByteBuffer byteBuffer,
                                              int w, int h, int quality, boolean compress, float scale) {
        int code = 1;
        BufferedOutputStream outputStream = null;
        try {
            OutputStream os = FileUtil.getCompactOutputStream(context, new FileProxy(filePath));
            outputStream = new BufferedOutputStream(os);
            Bitmap bitmap;
            TakePhotoTrace.INSTANCE.startBitmapCreate();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            TakePhotoTrace.INSTANCE.endBitmapCreate();

            // Rewinds so that copying starts at the first pixel even if the buffer was read
            // before.
            byteBuffer.position(0);
            TakePhotoTrace.INSTANCE.startBitmapCopyPixel();
            bitmap.copyPixelsFromBuffer(byteBuffer);
            TakePhotoTrace.INSTANCE.endBitmapCopyPixel();

            // compress here means scaling, not JPEG quality. For example, a 4000x3000 bitmap with
            // scale 0.75 becomes 3000x2250, filtered.
            if (compress) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                TakePhotoTrace.INSTANCE.startBitmapScale();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                TakePhotoTrace.INSTANCE.endBitmapScale();
            }

            TakePhotoTrace.INSTANCE.startBitmapCompress();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            TakePhotoTrace.INSTANCE.endBitmapCompress();

            // A flush or sync failure is logged and the result becomes -4.
            try {
                outputStream.flush();
                // The descriptor is synced only when the stream is a FileOutputStream; other
                // stream types are only flushed before success is reported.
                if (os instanceof FileOutputStream) {
                    if (((FileOutputStream) os).getFD() != null) {
                        ((FileOutputStream) os).getFD().sync();
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "createPictureFromGLRBGA buffer sync fail");
                code = -4;
            }
        } catch (Throwable e) {
            Logger.INSTANCE.logFatal(TAG, "createPictureFromGLRBGA failed: " + Log.getStackTraceString(e));
            // An OutOfMemoryError gets its own code and is not sent to the stats reporter. Any
            // other throwable is reported as -4 together with the size.
            if (e instanceof OutOfMemoryError) {
                code = -2008;
            } else {
                code = -4;
                CameraStatsReporter.getInstance().putPhotoMistakeMessage(-4, Check.INSTANCE.getSafeExceptionShortMsg(e) + "w,h = " + w + "," + h);
            }
        } finally {
            // The stream is closed on every path, and a close failure is printed without changing
            // the code.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Full progress is sent only on success, from whichever thread ran the write.
        if (code == 1) {
            if (builder.getShootCallback() != null) {
                builder.getShootCallback().onProgress(100, true);
            }
        }
        return code;
    }

    /**
     * Registers the frame listener for this request, then starts processing. If a shoot callback
     * is set, the builder must have its resolution set, because startPreview then reads
     * getPreviewSize.
     */
    public void takePhoto(CameraGLSurfaceView mCameraView, PhotoCaptureRequest request) {
        CameraStatsReporter.getInstance().updateTakePicProgress("beforeProcessImage");

        PhotoParams.Builder builder = request.getCameraBuilder();
        // The listener captures this request's builder, so frames delivered by the session are
        // written with this builder's paths and callbacks.
        getSession().setOnPhotoProcessCallBackListener(new FrameListener() {
            @Override
            public void startCapture(Frame<ByteBuffer> frame, boolean async) {
                // Writes the original image to getSavePath with EXIF, no resize and no success
                // consumer.
                writeImageAsync(async, builder, frame, builder.getSavePath(), frame.getWidth(), frame.getHeight(),
                        1, true, false, 1f, null);
            }

            @Override
            public void setErrorCallback(Result2 error) {
                // Session errors reach all three callbacks with the session's own code.
                if (builder.getShootCallback() != null) {
                    builder.getShootCallback().onCaptureError(error.getCode());
                }

                if (builder.getResultListener() != null) {
                    builder.getResultListener().onCaptureError(error.getCode());
                }

                if (builder.getPhotoCallback() != null) {
                    builder.getPhotoCallback().onError(error.getCode());
                }
            }

            @Override
            public void setFrameCallback(Frame<ByteBuffer> frame) {
                // Hands the raw frame to the upload manager; no file is written.
                CVDataManager.Companion.getOrCreate().createWaitForUploadInfo(frame.getData(), frame.getWidth(), frame.getHeight());
            }

            @Override
            public void stop() {

            }

            @Override
            public void startRecord(Frame<ByteBuffer> frame, boolean async) {
                // Writes the thumbnail to getFileName, which is waterThumbPath, without EXIF.
                writeImageAsync(async, builder, frame, builder.getFileName(), frame.getWidth(), frame.getHeight(),
                        3, false, false, 1f, null);
            }

            @Override
            public void startPreview(Frame<ByteBuffer> frame, boolean async) {

                // With a photo callback, the raw frame and an EXIF extension built without a file
                // path are handed over and no file is written; the return also skips the watermark
                // write below.
                if (builder.getPhotoCallback() != null) {
                    JpegExtension jpegExtension = ExifUtils.buildExifInfo(
                            "", builder.getLongitude(), builder.getLatitude(), 1, builder.isTodayCam(), false);
                    builder.getPhotoCallback().onSaved(builder.getSavePath(), builder.getWaterPicPath(),
                            frame.getData(), frame.getWidth(), frame.getHeight(), jpegExtension);
                    CaptureStatsReporter.CaptureStats.finishReport();
                    CameraStatsReporter.getInstance().recordPostTime();
                    return;
                } else if (builder.getShootCallback() != null || builder.getResultListener() != null) {
                    // Copies the frame into a new bitmap. The shoot callback takes precedence over
                    // the result listener, so only one of them receives it.
                    if (frame.getData() != null) {
                        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(frame.getData());
                        CaptureStatsReporter.CaptureStats.finishReport();
                        CameraStatsReporter.getInstance().recordPostTime();
                        if (builder.getShootCallback() != null) {
                            builder.getShootCallback().onCaptureComplete(builder.getWaterPicPath(), bitmap);
                        } else if (builder.getResultListener() != null) {
                            builder.getResultListener().onCaptureComplete(builder.getWaterPicPath(), bitmap);
                        }
                    } else {
                        // Missing data raises event -2012, but only while a capture is in
                        // progress.
                        if (CaptureStatsReporter.CaptureStats.isCapturing) {
                            ServiceLocator.getInstance(CVEventListener.class).onMessage(-2012, "");
                        }
                    }
                }

                // Writes the watermarked image. When the builder's resolution is larger than the
                // frame, the frame is scaled by their ratio: resolution 4000x3000 with a 2000x1500
                // frame gives 2000/4000 = 0.5 and needReSize true. An equal or smaller resolution
                // keeps the scale at 1.0.
                if (builder.getShootCallback() != null) {
                    int compare = Math.max(frame.getWidth(), frame.getHeight());
                    int currentSize = Math.max(builder.getPreviewSize().x, builder.getPreviewSize().y);
                    boolean needReSize = false;
                    float scale = 1.0f;
                    if (currentSize > compare) {
                        scale = (float) compare / currentSize;
                        needReSize = true;
                    }
                    writeImageAsync(async, builder, frame, builder.getWaterPicPath(), frame.getWidth(), frame.getHeight(),
                            2, true, needReSize, scale, (extension) -> notifySaved(builder, extension));
                }
            }

            // Runs as the success consumer of the watermark write. It reports all three paths with
            // updateThumb 1, then sends a final progress of 100 with auto update off.
            private static void notifySaved(PhotoParams.Builder builder, JpegExtension extension) {
                if (builder.getShootCallback() != null) {
                    builder.getShootCallback().onSaved(builder.getSavePath(), builder.getFileName(), builder.getWaterPicPath(), 1, extension);
                    builder.getShootCallback().onProgress(100, false);
                }
            }

        });
        // The incoming result is ignored: every processing failure is reported as -108 to the
        // shoot callback and the result listener, and never to the photo callback.
        Consumer<Integer> errorConsumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer result) {
                notifyError(result);
            }

            public void notifyError(Integer result) {
                if (builder.getShootCallback() != null) {
                    builder.getShootCallback().onCaptureError(-108);
                }
                if (builder.getResultListener() != null) {
                    builder.getResultListener().onCaptureError(-108);
                }
            }
        };

        // When the session does not process alone, the capture is queued on the GL thread through
        // queueEvent and runs after the preview check there.
        if (!getSession().isProcessAlone()) {
            mCameraView.queueEvent(() -> takePhotoOnGlThread(mCameraView, request, builder, errorConsumer));
            return;
        }

        // Otherwise progress 0 is reported and processing starts on the calling thread.
        if (builder.getShootCallback() != null) {
            builder.getShootCallback().onProgress(0, false);
        }
        getSession().processImage(builder, true, errorConsumer);
    }

    /**
     * If the preview is not ready, records -100 with the GL context info, reports it to the
     * request and skips processing. An exception thrown by the check itself is ignored and the
     * capture goes ahead.
     */
    private void takePhotoOnGlThread(CameraGLSurfaceView mCameraView, PhotoCaptureRequest request, PhotoParams.Builder builder, Consumer<Integer> errorConsumer) {
        try {
            if (!mCameraView.isPreviewReady()) {
                CaptureStatsReporter.CaptureStats.putErrorMessage(-100, Check.INSTANCE.getSafeString(mCameraView.getGLContextAvailableInfo()));
                request.onTakePictureError(-100);
                return;
            }
        } catch (Exception e) {
            // ignored
        }
        if (builder.getShootCallback() != null) {
            builder.getShootCallback().onProgress(0, false);
        }
        getSession().processImage(builder, true, errorConsumer);
    }


}
