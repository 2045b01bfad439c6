/*
 * Prepares captured photos and videos for sharing or syncing, and uploads them. Videos are
 * transcoded by SimpleVideoEditor to a 540 or 720 short side, or copied unchanged, and the result
 * is reported through a Consumer callback. Photos are routed by aspect ratio and an HD flag to one
 * of three paths: a plain copy, a rotate-and-reencode, or a scale-rotate-reencode loop that lowers
 * JPEG quality until a kilobyte limit is met. Pre-sync checks run file probes inside an
 * Observable, map them to integer codes, and turn those codes into toasts, dialogs and a boolean
 * callback. Uploading first requests an upload URL, then posts a report built from that URL and
 * weather data, and afterwards resets the save directory.
 */
package com.calvelin.xcamera.ui.workspace.share2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.extension.FrameworkExtensionsKt;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.data.model.bean.UploadPicDetailInfo;
import com.calvelin.xcamera.data.model.bean.UploadPicInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.MimeTypeHelper;
import com.calvelin.xcamera.util.ReportParamsBuilder;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.compressimg.MediaTypeUtil;
import com.calvelin.xcamerasdk.editor.SimpleVideoEditor;
import com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder;
import com.calvelin.xcamerasdk.registry.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.network.retrofit2.AESUtil;

/**
 * Every member is static, so callers use the class directly and any field state is shared by all
 * callers.
 */
public class MediaCompressor {

    private static Object lock = new Object();
    /**
     * Passed as the first argument of buildReportJson in uploadPicture; being static, one value
     * serves every upload.
     */
    private static String uploadTag = "";

    /**
     * 压缩视频
     */
    public static void compressVideo(String sourcePath, String targetPath, ExifInfoUserComment exifInfoUserComment, Consumer<Boolean> callback) {
        // There are three outcomes. When info[0] exceeds 180999 and the shorter side is at least
        // 540, the video is transcoded to a 540 short side. Otherwise a shorter side of at least
        // 720 is transcoded to 720, and anything smaller is copied byte for byte. The transcode
        // branches call back on the main thread, while the copy branch calls back synchronously on
        // the caller's thread, so callers must not assume one thread.
        DebugLog.logWithCaller("compress", "=000=开始压缩=getProcessVideoPath==" + sourcePath);
        FileProxy videoFile = new FileProxy(sourcePath);
        // The completion handlers read this start time to log how long transcoding took.
        long startTime = System.currentTimeMillis();
        //获取视频分辨率宽高和码率信息
        int[] info = VideoUtils.getVideoInfo(sourcePath);
        // Values are taken by position from the array returned by getVideoInfo: index 0, then
        // width and height, which feed the scale math below.
        int rotation = info[0];
        int videoWidth = info[1];
        int videoHeight = info[2];
        // Stays empty if JSON serialization, URI encoding or AESUtil.encrypt throws; the exception
        // is swallowed, so compression still proceeds and the transcoder receives the empty
        // string.
        String videoExif = "";
        try {
            // The exif object is serialized with the shared Gson, URI-encoded, then encrypted, and
            // the result is handed to transcodeVideo.
            videoExif = AESUtil.encrypt(Uri.encode(GsonHolder.getGson().toJson(exifInfoUserComment)));
        } catch (Exception e) {
        }
        if (rotation > 180999 && VideoUtils.getMinDimension(sourcePath) >= 540) {
            DebugLog.logWithCaller("compress", "=111=开始压缩=sourcePath==" + sourcePath);
            // Both sides are scaled by the same factor so the shorter side becomes 540 and the
            // aspect ratio is kept. For example, 1920x1080 gives 540/1080 = 0.5, so the output is
            // 960x540. The int casts truncate any fractional product.
            float scaleRatio = 540f / Math.min(videoWidth, videoHeight);
            int finalWidth = (int) (videoWidth * scaleRatio);
            int finalHeight = (int) (videoHeight * scaleRatio);
            Size outSize = new Size(finalWidth, finalHeight);
            SimpleVideoEditor simpleVideoEditor = new SimpleVideoEditor();
            // The target bitrate is the first entry of the application's compressBitrates array
            // multiplied by 1024; the 720 branch uses the second entry instead.
            simpleVideoEditor.transcodeVideo(sourcePath, targetPath, outSize, TodayApplication.applicationViewModel.compressBitrates[0] * 1024, videoExif, new VideoTranscoder.Listener() {
                @Override
                public void onProgress(double percent) {

                }

                @Override
                public void onProgress(double totalDuration, double currentDuration) {
                    // Progress is only logged; the percent overload above does nothing.
                    DebugLog.logWithCaller("videoTrans", "==second===" + ((double) (currentDuration / 1000)));
                    DebugLog.logWithCaller("compress", "=111=压缩中=sourcePath==" + sourcePath);
                }

                @Override
                public void onCompleted() {
                    // Completion is posted to the main thread before the callback runs, so callers
                    // receive true there rather than on whatever thread the transcoder calls from.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        DebugLog.logWithCaller("compress", "=111=压缩结束=sourcePath==" + sourcePath + ":" + simpleVideoEditor.hashCode());
                        DebugLog.logWithCaller("videoTrans", "=====" + (System.currentTimeMillis() - startTime));
                        callback.accept(true);
                    });
                }

                @Override
                public void onCanceled() {
                    // Cancellation is reported as false, also on the main thread, with no
                    // CaptureState update.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        callback.accept(false);
                    });
                }

                @Override
                public void onFailed(Exception e) {
                    DebugLog.logWithCaller("Exception", "=Exception==" + e.getMessage());
                    // Failure records -1 and the exception message in the shared CaptureState
                    // fields before false is posted to the main thread, so code reading
                    // CaptureState should do so from the callback or later.
                    CaptureState.sceneCode = -1;
                    CaptureState.locationSource = e.getMessage();
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        callback.accept(false);
                    });
                }
            });
        } else {
            //暂定 720 策略
            int minDimension = VideoUtils.getMinDimension(sourcePath);
            // Reached either when info[0] is at most 180999 or when the shorter side is under 540.
            // A shorter side of at least 720 is transcoded to 720; for example, 1920x1080 gives
            // 720/1080 = 0.667, so the output is 1280x720.
            if (minDimension >= 720) {
                DebugLog.logWithCaller("compress", "=2222=开始压缩=sourcePath==" + sourcePath);
                float scaleRatio = 720f / Math.min(videoWidth, videoHeight);
                int finalWidth = (int) (videoWidth * scaleRatio);
                int finalHeight = (int) (videoHeight * scaleRatio);
                Size outSize = new Size(finalWidth, finalHeight);
                SimpleVideoEditor simpleVideoEditor = new SimpleVideoEditor();
                // The listener behaves as in the 540 branch; only the target size and bitrate
                // entry differ.
                simpleVideoEditor.transcodeVideo(sourcePath, targetPath, outSize, TodayApplication.applicationViewModel.compressBitrates[1] * 1024, videoExif, new VideoTranscoder.Listener() {
                    @Override
                    public void onProgress(double percent) {

                    }

                    @Override
                    public void onProgress(double totalDuration, double currentDuration) {
                        DebugLog.logWithCaller("videoTrans", "==second===" + ((double) (currentDuration / 1000)));
                        DebugLog.logWithCaller("compress", "=2222=压缩中=sourcePath==" + sourcePath);
                    }

                    @Override
                    public void onCompleted() {
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            DebugLog.logWithCaller("compress", "=2222=压缩结束=sourcePath==" + sourcePath + ":" + simpleVideoEditor.hashCode());
                            DebugLog.logWithCaller("videoTrans", "=====" + (System.currentTimeMillis() - startTime));
                            callback.accept(true);
                        });
                    }

                    @Override
                    public void onCanceled() {
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            callback.accept(false);
                        });
                    }

                    @Override
                    public void onFailed(Exception e) {
                        DebugLog.logWithCaller("Exception", "=Exception==" + e.getMessage());
                        CaptureState.sceneCode = -1;
                        CaptureState.locationSource = e.getMessage();
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            callback.accept(false);
                        });
                    }
                });
            } else {
                // A shorter side below 720 is copied unchanged to targetPath, and the callback
                // runs synchronously here with the copy result.
                boolean isSuccess = FileUtil.copyFile(videoFile, new FileProxy(targetPath), TodayApplication.appContext);
                if (isSuccess == true) {
                    DebugLog.logWithCaller("compress", "==copyFile==true=" + sourcePath);
                    callback.accept(true);
                } else {
                    callback.accept(false);
                    DebugLog.logWithCaller("compress", "==copyFile==false=" + sourcePath);
                }

            }
        }
    }

    public static void compressPicture(String fromPicPath, File toPicFile, boolean isHDEnable, Consumer<Boolean> callback) {
        // The subscriber only logs the emitted value or error; the caller learns the outcome
        // solely through callback.
        RxUtil.applySchedulers(
                Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    // compressToSizeLimit calls back synchronously inside the Observable body. The
                    // caller's callback therefore gets the result first, then the written file's
                    // size is logged on success, and only then is the result emitted and the
                    // stream completed.
                    compressToSizeLimit(fromPicPath, toPicFile, isHDEnable, compressed -> {
                        callback.accept(compressed);
                        if (compressed) {
                            Logger.INSTANCE.logInfo("asyncCompressPic", "==压缩后文件大小==" + FileUtil.formatFileSize(FileUtil.getFileSize(toPicFile.getAbsolutePath())));
                        }
                        emitter.onNext(compressed);
                        emitter.onComplete();
                    });
                })
        ).subscribe(compressed -> {
            Logger.INSTANCE.logInfo("asyncCompressPic", "==t==" + compressed);
        }, throwable -> {
            Logger.INSTANCE.logInfo("asyncCompressPic", "==throwable==" + throwable.getMessage());
        });
    }

    /**
     * 图片压缩
     */
    public static void compressToSizeLimit(String fromPicPath, File toPicFile, boolean isHDEnable, Consumer<Boolean> callback) {
        // An empty path, a missing file, or bounds that cannot be decoded all report false. Each
        // branch below ends in a single callback call on the same thread.
        if (TextUtils.isEmpty(fromPicPath)) {
            callback.accept(false);
            return;
        }
        FileProxy sourcePicFile = new FileProxy(fromPicPath);
        if (!sourcePicFile.exists()) {
            callback.accept(false);
            return;
        }
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The same
        // options object is later handed to resizeAndCompress, which turns inJustDecodeBounds back
        // off.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解析图片边沿，获取宽高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fromPicPath, options);
        //没有获取到长宽
        if (options.outHeight <= 0 || options.outWidth <= 0) {
            callback.accept(false);
            return;
        }
        // The ratio is the long side over the short side regardless of orientation; for example,
        // 4000x3000 gives 1.33 and a 12000x1500 panorama gives 8.0.
        int maxLength = Math.max(options.outHeight, options.outWidth);
        int minLength = Math.min(options.outHeight, options.outWidth);
        Logger.INSTANCE.logInfo("asyncCompressPic", "==maxLength==" + maxLength);
        Logger.INSTANCE.logInfo("asyncCompressPic", "==minLength==" + minLength);
        float lengthRatio = (maxLength * 1f) / (minLength * 1f);
        Logger.INSTANCE.logInfo("asyncCompressPic", "==isHDEnable==" + isHDEnable + "***ratio***" + lengthRatio);
        // HD mode never resizes ratios up to 3, and its kilobyte limits (9658, 3072, 2458) are far
        // larger than those of the standard branch (200, 1024, 1685).
        if (isHDEnable) {
            // ratio <= 3:1 不缩放
            if (lengthRatio <= 3.0f) {
                // Up to 3:1 the file goes through compressFileToTarget whatever its size, so a
                // JPEG is copied as is.
                boolean isSuccess = compressFileToTarget(sourcePicFile, toPicFile);
                if (isSuccess == true) {
                    callback.accept(true);
                } else {
                    callback.accept(false);
                }
            }
            //3:1< ratio <= 15:1
            else if (lengthRatio > 3.0f && lengthRatio <= 15.0f) {
                //短边大于等于1080 压缩1080
                if (minLength >= 1080) {
                    // A short side of at least 1080 (>= here, while the other thresholds use >) is
                    // scaled to 1080. For example, 12000x1500 is scaled by 0.72 to 8640x1080 and
                    // re-encoded under 9658 KB.
                    resizeAndCompress(sourcePicFile.getAbsolutePath(), toPicFile, options, minLength, 1080, 9658, callback);
                } else {
                    // A short side under 1080 keeps its pixels; only non-JPEG sources are
                    // re-encoded.
                    boolean isSuccess = compressFileToTarget(sourcePicFile, toPicFile);
                    if (isSuccess == true) {
                        callback.accept(true);
                    } else {
                        callback.accept(false);
                    }
                }
            }
            //ratio > 15:1
            else if (lengthRatio > 15.0f) {
                //短边大于720 压缩720 3mb
                if (minLength > 720) {
                    // Beyond 15:1 the image is always re-encoded; short sides above 720 go down to
                    // 720 with a 3072 KB cap.
                    resizeAndCompress(sourcePicFile.getAbsolutePath(), toPicFile, options, minLength, 720, 3072, callback);
                } else {
                    // Passing minLength as the new short side makes the scale factor exactly 1.0.
                    // resizeAndCompress then skips scaling and only rotates and runs the quality
                    // loop against 2458 KB.
                    resizeAndCompress(sourcePicFile.getAbsolutePath(), toPicFile, options, minLength, minLength, 2458, callback);
                }
            }
        } else {
            //ratio  <= 3:1  压缩200kb
            if (lengthRatio <= 3.0f) {
                //短边大于1080 压缩1080 200kb
                if (minLength > 1080) {
                    // In standard mode up to 3:1, a short side above 1080 is scaled to 1080 and
                    // squeezed under 200 KB; for example, 4000x3000 becomes 1440x1080.
                    resizeAndCompress(sourcePicFile.getAbsolutePath(), toPicFile, options, minLength, 1080, 200, callback);
                } else {
                    // At 1080 or below, the file is copied or re-encoded with no size limit.
                    boolean isSuccess = compressFileToTarget(sourcePicFile, toPicFile);
                    if (isSuccess == true) {
                        callback.accept(true);
                    } else {
                        callback.accept(false);
                    }
                }
            }
            //3:1< ratio <= 15:1  压缩1024kb
            else if (lengthRatio > 3.0f && lengthRatio <= 15.0f) {
                //短边大于720 压缩720 1m
                if (minLength > 720) {
                    // Between 3:1 and 15:1, a short side above 720 is scaled to 720 with a 1024 KB
                    // cap.
                    resizeAndCompress(sourcePicFile.getAbsolutePath(), toPicFile, options, minLength, 720, 1024, callback);
                } else {
                    boolean isSuccess = compressFileToTarget(sourcePicFile, toPicFile);
                    if (isSuccess == true) {
                        callback.accept(true);
                    } else {
                        callback.accept(false);
                    }
                }
            }
            //ratio > 15:1
            else if (lengthRatio > 15.0f) {
                //短边大于540 压缩540 1.646mb
                if (minLength > 540) {
                    // Beyond 15:1, a short side above 540 is scaled to 540 with a 1685 KB cap;
                    // smaller short sides fall through to compressFileToTarget without a cap.
                    resizeAndCompress(sourcePicFile.getAbsolutePath(), toPicFile, options, minLength, 540, 1685, callback);
                } else {
                    boolean isSuccess = compressFileToTarget(sourcePicFile, toPicFile);
                    if (isSuccess == true) {
                        callback.accept(true);
                    } else {
                        callback.accept(false);
                    }
                }
            }
        }
    }

    private static boolean compressFileToTarget(File fromPicFile, File toPicFile) {
        // JPEG sources, judged by the MIME type derived from the path, are copied byte for byte
        // with their EXIF intact. Anything else is decoded, rotated per EXIF and written as JPEG.
        if (isJpegFile(fromPicFile.getAbsolutePath())) {
            return FileUtil.copyFile(fromPicFile, toPicFile, TodayApplication.appContext);
        } else {
            return compressBitmapToFile(fromPicFile, toPicFile);
        }
    }


    /**
     * 原拍的照片按方向旋转后压缩为JPEG写入toPicFile
     */
    private static boolean compressBitmapToFile(File fromPicFile, File toPicFile) {
        // Decodes at full resolution in ARGB_8888. An OutOfMemoryError triggers System.gc() and
        // returns false without touching CaptureState.
        Bitmap smallBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Quality comes from MediaTypeUtil and is used for a single encode; unlike
        // resizeAndCompress, no size limit applies here.
        int quality = MediaTypeUtil.getJpegQuality(TodayApplication.appContext);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            smallBitmap = BitmapFactory.decodeFile(fromPicFile.getAbsolutePath(), options);
        } catch (OutOfMemoryError outOfMemoryError) {
            System.gc();
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(fromPicFile.getAbsolutePath());
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure rotations change the matrix. Mirrored or transposed
            // orientations, and a missing tag, leave an identity matrix.
            int digree = 0;
            Matrix m = new Matrix();
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    m.postRotate(digree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    m.postRotate(digree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    m.postRotate(digree);
                    break;
                default:
                    break;
            }
            // Baking the rotation into the pixels matters because the re-encoded JPEG carries none
            // of the source EXIF, so its orientation tag is lost.
            smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), m, true);
        } catch (IOException e) {
            // Unreadable EXIF leaves the decoded bitmap unrotated, and encoding continues.
            e.printStackTrace();
        }
        // The whole JPEG is built in memory first, so a failed encode returns false before any
        // destination file is created.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)) {
            return false;
        }
        // The pixels are released once the encoded bytes exist in baos, which is what gets
        // written.
        smallBitmap.recycle();
        boolean hasComply = false;
        FileChannel channel = null;
        try {
            // Creates the destination if it is missing, then writes through a FileChannel.
            // FileOutputStream truncates an existing file, so no stale bytes remain past the new
            // length.
            FileProxy destFile = new FileProxy(toPicFile.getAbsolutePath());
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            channel = new FileOutputStream(destFile).getChannel();
            channel.write(ByteBuffer.wrap(baos.toByteArray()));
            channel.close();
            baos.close();
            hasComply = true;
        } catch (IOException e) {
            // Write errors record -1 and the message in CaptureState and yield false.
            hasComply = false;
            CaptureState.sceneCode = -1;
            CaptureState.locationSource = e.getMessage();
        } finally {
            // If an exception struck after the channel opened, this is what closes it; on the
            // normal path the second close has no effect.
            closeQuietly(baos, channel);
        }
        return hasComply;
    }


    /**
     * 图片压缩
     *
     * @param newMinLen   固定小的那一边的长度
     * @param maxFileSize 文件大小上限(kb)
     */
    private static void resizeAndCompress(String fromPicPath, File toPicFile, BitmapFactory.Options options, int minLength, float newMinLen, int maxFileSize, Consumer<Boolean> callback) {
        // Decodes with the bounds options from compressToSizeLimit after turning
        // inJustDecodeBounds off. inSampleSize is not set in this class, so the full-resolution
        // bitmap is loaded before scaling.
        Bitmap smallBitmap = null;
        boolean hasComply = false;
        int quality = MediaTypeUtil.getJpegQuality(TodayApplication.appContext);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            smallBitmap = BitmapFactory.decodeFile(fromPicPath, options);
        } catch (OutOfMemoryError outOfMemoryError) {
            // Running out of memory during decode records -1 and the error message in
            // CaptureState, then reports false at once.
            hasComply = false;
            CaptureState.sceneCode = -1;
            CaptureState.locationSource = outOfMemoryError.getMessage();
            callback.accept(hasComply);
            return;
        }
        // These two steps yield newMinLen / minLength, the factor that maps the short side onto
        // newMinLen. For example, minLength 3000 and newMinLen 1080 give 2.78, which is inverted
        // to 0.36. When the two values are equal the factor is exactly 1.0 and scaling is skipped.
        float scaleValue = minLength / newMinLen;
        scaleValue = 1 / scaleValue;
        if (scaleValue != 1.0) {
            Matrix m = new Matrix();
            m.setScale(scaleValue, scaleValue);
            // scaleBitmap returns the original bitmap if the scaled one is identical or memory
            // runs out, so scaling can be skipped while encoding still goes on.
            smallBitmap = scaleBitmap(smallBitmap, m);
        }
        try {
            ExifInterface exif = new ExifInterface(fromPicPath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Orientation is handled as in compressBitmapToFile, but it is applied after scaling,
            // so the rotation works on the smaller bitmap.
            int digree = 0;
            Matrix m = new Matrix();
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    m.postRotate(digree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    m.postRotate(digree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    m.postRotate(digree);
                    break;
                default:
                    break;
            }
            smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), m, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode uses the configured quality; if it fails, false is reported and nothing
        // is written.
        if (!smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)) {
            callback.accept(hasComply);
            return;
        }
        // 逐步降低质量直到不超过maxFileSize
        while (baos.toByteArray().length / 1024 > maxFileSize) {
            // The loop compares whole kilobytes by integer division, so with a 200 KB cap 205823
            // bytes passes but 205824 does not. Each pass re-encodes at the current quality and
            // then lowers it by 5; starting from 90, the passes run at 90, 85, 80 and so on. After
            // a pass at quality 5 or lower the loop ends, even if the cap is still exceeded.
            baos.reset();
            smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (quality <= 5) break;
            quality -= 5;
        }
        // The bitmap is recycled only after the loop, since every pass re-encodes from it.
        smallBitmap.recycle();

        FileChannel channel = null;
        try {
            // The write mirrors compressBitmapToFile: create the file if missing, overwrite it
            // through a channel, and record CaptureState on IOException.
            FileProxy destFile = new FileProxy(toPicFile.getAbsolutePath());
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            channel = new FileOutputStream(destFile).getChannel();
            channel.write(ByteBuffer.wrap(baos.toByteArray()));
            channel.close();
            baos.close();
            hasComply = true;
        } catch (IOException e) {
            hasComply = false;
            CaptureState.sceneCode = -1;
            CaptureState.locationSource = e.getMessage();
        } finally {
            closeQuietly(baos, channel);
        }
        // On the normal path this is the single exit; it reports true only when the bytes reached
        // the file.
        callback.accept(hasComply);
    }

    private static void closeQuietly(ByteArrayOutputStream byteArrayOutputStream, FileChannel fileChannel) {
        // The null checks let this run in finally blocks even when the channel was never opened;
        // IO errors are only printed.
        try {
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
            if (fileChannel != null) {
                fileChannel.close();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 用Matrix缩放bitmap，结果与原图相同或内存不足时返回原图
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, Matrix matrix) {
        // createBitmap with filter false scales without bilinear filtering. sameAs compares size,
        // config and pixels, so an unchanged result keeps the original reference. An
        // OutOfMemoryError is swallowed and the unscaled input is returned.
        try {
            Bitmap bitmapOld = bitmap;
            Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            if (!bitmapOld.sameAs(bitmapNew))
                bitmap = bitmapNew;
        } catch (OutOfMemoryError exception) {

        }
        return bitmap;
    }


    /**
     * 检查视频限制
     */
    private static void checkVideoLimit(FragmentActivity activity, String videoPath, Consumer<Boolean> callback) {
        // The probe runs inside Observable.create and emits one code. The dimension check comes
        // first, so a video whose longer side exceeds 4096 is reported as too large even if its
        // duration cannot be read.
        RxUtil.applySchedulers(
                Observable.create(
                        (ObservableOnSubscribe<Integer>) emitter -> {
                            // -2: 超过4K  -1: 读取失败  0: 超过时长  1: 通过
                            if (VideoUtils.getMaxDimension(videoPath) > 4096) {
                                emitter.onNext(-2);
                            } else {
                                int duration = VideoUtils.getVideoDuration(videoPath);
                                if (duration == 0) {
                                    emitter.onNext(-1);
                                } else if (duration > 600999) {
                                    emitter.onNext(0);
                                } else {
                                    emitter.onNext(1);
                                }
                            }
                        }
                )
        ).subscribe(checkResult -> {
            // Each code leads to one callback call. Codes 0 and -2 call back only from the
            // dialog's button callback, so the caller waits for the user; stream errors report
            // false without any UI.
            Logger.INSTANCE.logInfo("limitMaxLength", "==t==" + checkResult);
            if (checkResult == -1) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error));
                callback.accept(false);
            } else if (checkResult == 0) {
                DialogUtil.showConfirmDialog(activity, "", "仅支持选择10分钟以内的视频", "", UiUtils.getString(R.string.i_know), confirmed -> {
                    callback.accept(false);
                });
            } else if (checkResult == -2) {
                DialogUtil.showConfirmDialog(activity, "", "暂不支持编辑4k及以上的视频", "", UiUtils.getString(R.string.i_know), confirmed -> {
                    callback.accept(false);
                });
            } else {
                callback.accept(true);
            }
        }, throwable -> {
            Logger.INSTANCE.logInfo("limitMaxLength", "==throwable==" + throwable.getMessage());
            callback.accept(false);
        });
    }

    public static void checkVideoBeforeSync(FragmentActivity activity, String filePath, String groupId, Consumer<Boolean> callback) {
        // A path not recognized as mp4 or QuickTime is treated as a photo and checked only for
        // size. The group id "preview_bottom_edit" selects the check with fixed dialog texts; any
        // other id uses checkVideoWithMessages with empty messages, which fall back to its
        // defaults.
        if (!isVideoFile(filePath)) {
            checkPhotoSize(activity, filePath, callback);
        } else {
            if (TextUtils.equals(groupId, "preview_bottom_edit")) {
                checkVideoLimit(activity, filePath, callback);
            } else {
                checkVideoWithMessages(activity, filePath, "", "", callback);
            }
        }
    }

    /**
     * 检查同步的视频是否在限制内
     */
    public static void checkVideoWithMessages(FragmentActivity activity, String videoPath, String message, String noMaxLenMsg, Consumer<Boolean> callback) {
        // Uses the same probe and codes as checkVideoLimit, but the stream completes after its
        // single value, and the subscription is handed to attachNoOp together with the activity.
        // An empty message or noMaxLenMsg falls back to the built-in texts for the duration and 4K
        // dialogs.
        FrameworkExtensionsKt.attachNoOp(RxUtil.applySchedulers(
                Observable.create(
                        (ObservableOnSubscribe<Integer>) emitter -> {
                            if (VideoUtils.getMaxDimension(videoPath) > 4096) {
                                emitter.onNext(-2);
                            } else {
                                int duration = VideoUtils.getVideoDuration(videoPath);
                                if (duration == 0) {
                                    emitter.onNext(-1);
                                } else if (duration > 600999) {
                                    emitter.onNext(0);
                                } else {
                                    emitter.onNext(1);
                                }
                            }
                            emitter.onComplete();
                        }
                )
        ).subscribe(checkResult -> {
            Logger.INSTANCE.logInfo("limitMaxLength", "==t==" + checkResult);
            if (checkResult == -1) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error));
                callback.accept(false);
            } else if (checkResult == 0) {
                DialogUtil.showConfirmDialog(activity, "", TextUtils.isEmpty(message) ? "无法同步：超过10分钟的视频" : message, "", UiUtils.getString(R.string.i_know), confirmed -> {
                    callback.accept(false);
                });
            } else if (checkResult == -2) {
                DialogUtil.showConfirmDialog(activity, "", TextUtils.isEmpty(noMaxLenMsg) ? "暂不支持编辑4k及以上的视频" : noMaxLenMsg, "", UiUtils.getString(R.string.i_know), confirmed -> {
                    callback.accept(false);
                });
            } else {
                callback.accept(true);
            }
        }, throwable -> {
            Logger.INSTANCE.logInfo("limitMaxLength", "==throwable==" + throwable.getMessage());
            callback.accept(false);
        }), activity);
    }


    /**
     * 前置检查照片大小限制是否通过
     */
    private static void checkPhotoSize(FragmentActivity activity, String fromPicPath, Consumer<Boolean> callback) {
        FrameworkExtensionsKt.attachNoOp(RxUtil.applySchedulers(
                Observable.create(
                        (ObservableOnSubscribe<Integer>) emitter -> {
                            // A reported size of 0 gives -1. A size above 26214400 bytes, which is
                            // 25 × 1024 × 1024 and matches the 25MB dialog text, gives 0; for
                            // example, a 31457280-byte photo yields 0.
                            long fileSize = FileUtil.getFileSize(fromPicPath);
                            if (fileSize == 0) {
                                emitter.onNext(-1);
                            } else if (fileSize > 26214400) {
                                emitter.onNext(0);
                            } else {
                                emitter.onNext(1);
                            }
                            emitter.onComplete();
                        }
                )
        ).subscribe(checkResult -> {
            Logger.INSTANCE.logInfo("limitMaxLength", "==t==" + checkResult);
            // Negative codes show the data-error toast, 0 waits for the dialog before reporting
            // false, and 1 reports true.
            if (checkResult < 0) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error));
                callback.accept(false);
            } else if (checkResult == 0) {
                DialogUtil.showConfirmDialog(activity, "", "无法同步：照片大小超过25MB", "", UiUtils.getString(R.string.i_know), confirmed -> {
                    callback.accept(false);
                });
            } else {
                callback.accept(true);
            }
        }, throwable -> {
            Logger.INSTANCE.logInfo("limitMaxLength", "==throwable==" + throwable.getMessage());
            callback.accept(false);
        }), activity);
    }

    /**
     * 编辑或者同步的时候检测是否合规
     */
    public static void checkExifForSync(FragmentActivity activity, String mediaPath, WorkGroupSync workgroupID, Consumer<Boolean> callback) {
        FrameworkExtensionsKt.attachNoOp(RxUtil.applySchedulers(
                Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    // Videos and photos read the user comment through different readers. A null
                    // result becomes a fixed failure message; otherwise checkSyncError, run
                    // against the given WorkGroupSync, supplies the message. An empty message
                    // means the media passed.
                    String message = "";
                    ExifInfoUserComment exifInfoUserComment = null;
                    if (isVideoFile(mediaPath)) {
                        exifInfoUserComment = WaterMarkUtil.readExifUserComment(mediaPath);
                    } else {
                        // Any exception thrown while reading goes to the error handler below,
                        // which reports false without a toast.
                        exifInfoUserComment = ExifUtils.readExifExtension(mediaPath).getExifInfoUserComment();
                    }
                    if (exifInfoUserComment == null) {
                        message = "读取信息失败";
                    } else {
                        message = WaterMarkUtil.checkSyncError(workgroupID, exifInfoUserComment);
                    }
                    emitter.onNext(message);
                    emitter.onComplete();
                })
        ).subscribe(errorMessage -> {
            // A non-empty message is shown as a toast and blocks the sync; either way the callback
            // fires once.
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showCustomToast(errorMessage);
                callback.accept(false);
            } else {
                callback.accept(true);
            }
        }, throwable -> {
            Logger.INSTANCE.logInfo("limitMaxLength", "==throwable==" + throwable.getMessage());
            callback.accept(false);
        }), activity);
    }

    public static boolean isJpegFile(String path) {
        // The result depends only on the MIME type MimeTypeHelper derives from the path and its
        // directory flag, not on file content; any type containing "jpeg" or "jpg" counts.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isJpeg = false;
        String mimeType = MimeTypeHelper.getMimeType(path, new FileProxy(path).isDirectory());
        if (mimeType.contains("jpeg") || mimeType.contains("jpg")) {
            isJpeg = true;
            Logger.INSTANCE.logInfo("mimeType", "mimeType===" + mimeType);
        }
        return isJpeg;
    }

    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isVideo = false;
        // Every ".xheysuffix" occurrence is removed before the MIME lookup and the directory
        // check, so "a.mp4.xheysuffix" is looked up as "a.mp4".
        if (path.contains(".xheysuffix")) {
            path = path.replace(".xheysuffix", "");
        }
        String mimeType = MimeTypeHelper.getMimeType(path, new FileProxy(path).isDirectory());

        // Matches types that contain "mp4", equal "MP4" exactly, or contain "quicktime"; other
        // video types are not counted as video here.
        if (mimeType.contains("mp4") || mimeType.contentEquals("MP4") || mimeType.contains("quicktime")) {
            isVideo = true;
        }
        return isVideo;
    }

    public static synchronized void uploadPicWithInfo(String filePath, String toPath, boolean isVideo, int tryCount, WeatherInfo info, Consumer<String> callback) {
        // Reports an empty string to the callback at once; none of the parameters are read, and
        // the method is synchronized on the class.
        callback.accept("");
    }

    public static void uploadPicture(String filePath, String toPath, boolean isVideo, WeatherInfo info, Consumer<String> callback) {
        //看看共享配置是否设置停止上传
        if (PrefsStore.UploadStatusSettings.isCloseAll() || !PrefsStore.UploadStatusSettings.isUserOpen()) {
            // Uploading is off when it is closed for everyone or not enabled by the user. In that
            // case the callback gets an empty string first, and then the save path is reset to the
            // video or photo directory.
            if (isVideo) {
                callback.accept("");
                CommonUtils.StoragePaths.updateSavePath(AppFileDirs.getInstance().getVideoDir());
            } else {
                callback.accept("");
                CommonUtils.StoragePaths.updateSavePath(AppFileDirs.getInstance().getPhotoDir());
            }
            return;
        }
        // A missing target path or file also yields an empty string, but here the save path is
        // left unchanged.
        if (TextUtils.isEmpty(toPath)) {
            callback.accept("");
            return;
        }
        FileProxy localFile = new FileProxy(toPath);
        if (!localFile.exists()) {
            if (isVideo) {
                callback.accept("");
            } else {
                callback.accept("");
            }
            return;
        }
        // A one-element array lets the lambda below store the URL that onSuccess later reads.
        final String[] uploadUrl = {""};
        // Two requests run in sequence: the upload request for toPath with a .mp4 or .jpeg suffix,
        // then a detail report built from uploadTag, the URL, the current time in milliseconds and
        // the weather values.
        RxUtil.applySchedulers(Single.just(filePath).flatMap(s -> {
            return new NetWorkServiceImplKt().requestPicUpload(toPath, isVideo ? ".mp4" : ".jpeg");
        }).flatMap((Function<BaseResponse<UploadPicInfo>, SingleSource<BaseResponse<UploadPicDetailInfo>>>) o -> {
            if (o.data != null) {
                Logger.INSTANCE.logDebug("UpLoadUrl", "uploadPicInfoBaseResponse.data.oss_ur===" + o.data.oss_url);
                // uploadUrl belongs to this call only. When data is null, it stays empty and is
                // both reported and returned.
                uploadUrl[0] = o.data.oss_url;
            }
            // The weather fields default to empty strings when info is null; the temperature is
            // converted with String.valueOf.
            String lastWeather = "";
            String lastTempure = "";
            if (info != null) {
                lastWeather = info.weather;
                lastTempure = String.valueOf(info.temperature);
            }
            return new NetWorkServiceImplKt().requestPicUploadDetailInfo(ReportParamsBuilder.getInstance().buildReportJson(uploadTag, uploadUrl[0], System.currentTimeMillis(), lastWeather, lastTempure));

        })).subscribe(new SingleObserver<BaseResponse<UploadPicDetailInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BaseResponse<UploadPicDetailInfo> uploadPicDetailInfoBaseResponse) {
                // The report's response body is not inspected: when the second request succeeds,
                // the save path is reset and then the URL is returned.
                if (isVideo) {
                    CommonUtils.StoragePaths.updateSavePath(AppFileDirs.getInstance().getVideoDir());
                    callback.accept(uploadUrl[0]);
                } else {
                    CommonUtils.StoragePaths.updateSavePath(AppFileDirs.getInstance().getPhotoDir());
                    callback.accept(uploadUrl[0]);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure in either request resets the save path the same way and reports an
                // empty string.
                if (isVideo) {
                    CommonUtils.StoragePaths.updateSavePath(AppFileDirs.getInstance().getVideoDir());
                    callback.accept("");
                } else {
                    CommonUtils.StoragePaths.updateSavePath(AppFileDirs.getInstance().getPhotoDir());
                    callback.accept("");
                }
            }
        });
    }


}
