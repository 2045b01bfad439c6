/*
 * Describes one photo capture and writes its settings into a PhotoParams.Builder, which also holds
 * the callbacks. The bitmapMode flag picks the path scheme and the callbacks: photoCallback in
 * bitmap mode, or shootCallback plus resultListener otherwise. Call prepareOutputPaths first,
 * because takePicture copies the paths it holds at that moment into the builder along with
 * location, resolution and orientation. When takePicture builds the anti-fake code watermark,
 * setWaterMarks adds it to the list only if it is called afterwards. onTakePictureError deletes
 * the chosen files and sends the error code to the callbacks.
 */
package com.calvelin.xcamera.camera

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamerasdk.algorithm.nn.CodeDetect
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter
import com.calvelin.xcamerasdk.managers.ReportManager
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.util.Check
import com.calvelin.xcamerasdk.util.CodeBitmapGenerator
import com.calvelin.xcamerasdk.util.ConstantsKey
import com.calvelin.xcamerasdk.util.camera.CameraConstants
import com.calvelin.xcamerasdk.util.camera.CameraUtils
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

/**
 * cameraMode defaults to the storage free level read once, when the object is built.
 */
class PhotoCaptureRequest(
    private var screenWidth: Int,
    val rotation: Int,
    private var takeWay: String,
    private var latitude: Double,
    private var longitude: Double,
    val bitmapMode: Boolean,
    private var waterMarks: ArrayList<WaterMark> = ArrayList(),
    picWidth: Int = 0,
    picHeight: Int = 0,
    val cameraBuilder: PhotoParams.Builder,
    val cameraMode: Int = CameraUtils.FileUtils.getSdcardFreeLevel(),
    originalPath: String? = null,
    outputPath: String? = null,
    private var thumbPath: String? = null
) {

    /**
     * Public to read but set only by setPicSize, so buildWaterMark and takePicture use the last
     * valid size given.
     */
    var picWidth: Int = picWidth
        private set

    var picHeight: Int = picHeight
        private set

    /**
     * The original (master) file path, set by prepareOutputPaths; null means no original file is
     * written.
     */
    var originalPath: String? = originalPath
        private set

    var outputPath: String? = outputPath
        private set

    /**
     * The anti-fake code watermark built by takePicture when overlay is requested; while it is
     * non-null, setWaterMarks always adds it last.
     */
    private var waterMark: WaterMark? = null

    /**
     * Empties and refills this object's own list instead of replacing it, so the list given to the
     * constructor is changed too. The builder then gets this same list with the code watermark at
     * the end.
     */
    fun setWaterMarks(waterMarks: ArrayList<WaterMark>) {
        this.waterMarks.clear()
        this.waterMarks.addAll(waterMarks)
        if (waterMark != null) {
            this.waterMarks.add(waterMark!!)
        }
        cameraBuilder.setWaterMarks(this.waterMarks)
    }

    /**
     * Arrays with fewer than two entries leave the size unchanged, and extra entries are ignored;
     * for example, [4000, 3000] gives width 4000 and height 3000.
     */
    fun setPicSize(picSize: IntArray): PhotoCaptureRequest {
        if (picSize.size <= 1) {
            return this
        }

        this.picWidth = picSize[0]
        this.picHeight = picSize[1]
        return this
    }

    /**
     * Deletes any files already chosen before notifying anyone, then reports, logs and returns
     * false in every case, so callers can return its result directly.
     */
    fun onTakePictureError(error: Int): Boolean {
        clearPicPaths()
        CaptureStatsReporter.CaptureStats.reportErrorCode(error)
        // Only one of the two callbacks gets the error, depending on the mode, but resultListener
        // gets it in both modes.
        if (bitmapMode) {
            if (cameraBuilder.photoCallback != null) {
                cameraBuilder.photoCallback!!.onError(error)
            }
        } else {
            if (cameraBuilder.shootCallback != null) {
                cameraBuilder.shootCallback!!.onCaptureError(error)
            }
        }
        if (cameraBuilder.resultListener != null) {
            cameraBuilder.resultListener!!.onCaptureError(error)
        }
        Logger.logFatal(
            "CameraGLSurfaceView",
            "onTakePictureError error code = $error; msg = " + CameraConstants.ErrorMessages.getErrorMessage(
                error
            )
        )
        ReportManager.getInstance().getRecordConfig()
            .and("start take picture error $error; msg = " + CameraConstants.ErrorMessages.getErrorMessage(error)).evaluate()
        return false
    }

    /**
     * Does not trigger a shot here; it only fills the builder. The paths are copied at call time,
     * so later changes to them do not reach the builder.
     */
    fun takePicture(shouldOverlay: Boolean, antiFakeCodeGenStr: String): PhotoCaptureRequest {
        if (shouldOverlay) {
            waterMark = buildWaterMark(antiFakeCodeGenStr)
        }
        // setLocation takes longitude first, then latitude.
        this.cameraBuilder.setLocation(longitude, latitude)
            .setResolution(picWidth, picHeight)
            .setOrient(rotation)
            .setWaterPicPath(outputPath)
            .setWaterThumbPath(thumbPath)
            .setMasterPicPath(originalPath)
            .computeQuality()
        return this
    }

    fun setBitmapCallback(bitmapCallback: PictureCallback): PhotoCaptureRequest {
        cameraBuilder.setPhotoCallback(bitmapCallback)
        return this
    }

    fun setGlSurfaceCallback(glSurfaceCallback: ShootCallback): PhotoCaptureRequest {
        cameraBuilder.setShootCallback(glSurfaceCallback)
        return this
    }

    fun setWaterBitmapCallback(onlyTakePictureWaterBitmap: WaterBitmapCallback): PhotoCaptureRequest {
        cameraBuilder.setWaterBitmapCallback(onlyTakePictureWaterBitmap)
        return this
    }

    /**
     * Works out where the anti-fake code sits on the frame and fills in its extras for the capture
     * stats.
     */
    private fun buildWaterMark(antiFakeCodeGenStr: String): WaterMark {

        val requestedRatio = CameraHelper.getInstance().api?.requestedRatio
        // `/` binds tighter than `?:`, so the fallback is 0.75 when there is no api or no requested
        // value.
        var ratio: Float = requestedRatio ?: 3 / 4F
        // For rotation 0 or 180, width and height swap. For 90 or 270 they keep their order and
        // the ratio is inverted, for example 0.75 becomes about 1.333. Rotation -1 from
        // createDefault takes the swap branch.
        var waterMarkWidth = picHeight
        var waterMarkHeight = picWidth
        if (rotation == 90 || rotation == 270) {
            ratio = 1 / ratio
            waterMarkWidth = picWidth
            waterMarkHeight = picHeight
        }
        // The rect is multiplied by 2 and shifted by 1 below, which maps 0..1 values to the -1..1
        // range.
        val codeRect: RectF = CodeDetect.CodeRect.getInstance().codeRect(ratio, false)
        val waterMark = WaterMark()
        // For example, left 0.25 becomes -0.5. Values outside the range are clamped, so left 1.2
        // gives 1.4, which is clamped to 1.
        waterMark.mCoordinate = PointF(
            Check.checkBorder(codeRect.left * 2 - 1, -1f, 1f),
            Check.checkBorder(codeRect.top * 2 - 1, -1f, 1f)
        )
        // The width and height are doubled because -1..1 spans twice the 0..1 range; for example,
        // a width of 0.2 becomes 0.4.
        waterMark.w = codeRect.width() * 2
        waterMark.h = codeRect.height() * 2
        CaptureStatsReporter.CaptureStats.putExtra("antiFakeLongitude", longitude.toString())
        CaptureStatsReporter.CaptureStats.putExtra("antiFakeLatitude", latitude.toString())
        CaptureStatsReporter.CaptureStats.putExtra(
            "antiFakeTime",
            (TimeUtils.getCorrectedTime() / 1000).toString()
        )
        CaptureStatsReporter.CaptureStats.putExtra(
            "antiFakeCode",
            Check.getSafeString(antiFakeCodeGenStr)
        )
        // The code bitmap arrives through the callback and is attached to the watermark
        CodeBitmapGenerator.generate(
            Math.max(waterMarkWidth, waterMarkHeight),
            Check.getSafeString(antiFakeCodeGenStr)
        ) { bitmap -> waterMark.mWaterMarkBmp = bitmap }
        return waterMark
    }

    /**
     * With a null context, every path stays as it was. Bitmap mode ignores shouldOverlay and does
     * not touch the thumbnail path.
     */
    fun prepareOutputPaths(context: Context?, shouldOverlay: Boolean): PhotoCaptureRequest {
        context ?: run {
            return this
        }
        if (bitmapMode) {
            // An original is kept only if that setting is on. Signed-in users with at least one
            // synced group get a file in the cache directory; everyone else gets the standard
            // original-picture path.
            originalPath =

                if (!TodayApplication.getApplicationModel().isGuest &&
                    WorkGroupManager.getInstance().syncedGroupIds.size > 0
                ) {
                    if (PrefsStore.isSaveOriginalPic())
                        AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.appContext) + "IMG_" + CommonUtils.DateUtils2.formatFileTime(
                            TimeUtils.getCorrectedTime()
                        ) + "_uo_original.jpg"
                    else
                        null
                } else {
                    if (PrefsStore.isSaveOriginalPic())
                        CommonUtils.StoragePaths.getOriginalPicPath(TimeUtils.getCorrectedTime())
                    else
                        null
                }

            //当前登录游客或者没创建公司不进行云同步
            outputPath = if (!TodayApplication.getApplicationModel().isGuest &&
                WorkGroupManager.getInstance().syncedGroupIds.size > 0
            ) {
                // Each branch logs which save route it took.
                ServiceLocator.getInstance(ConditionService::class.java)
                    .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                    .or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                    .and("start shoot not overlay and not save to local")
                AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.appContext) + "IMG_" + CommonUtils.DateUtils2.formatFileTime(
                    TimeUtils.getCorrectedTime()
                ) + "_uo.jpg"
            } else {
                ServiceLocator.getInstance(ConditionService::class.java)
                    .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                    .or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                    .and("start shoot not overlay and save to local")
                CommonUtils.StoragePaths.getOriginalPicPath(TimeUtils.getCorrectedTime())
            }
        } else {
            // When overlaying, both files go in the photo cache directory. Both names come from
            // the same corrected time and differ only by the "_original" suffix.
            if (shouldOverlay) {
                outputPath =
                    AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.appContext) + "IMG_" + CommonUtils.DateUtils2.formatFileTime(
                        TimeUtils.getCorrectedTime()
                    ) + ".jpg"
                originalPath = if (cameraBuilder.isOriginal) {
                    AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.appContext) + "IMG_" + CommonUtils.DateUtils2.formatFileTime(
                        TimeUtils.getCorrectedTime()
                    ) + "_original.jpg"
                } else {
                    null
                }
                ServiceRegistry.groupEventService
                    .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                    .and("not save to local  master path is $originalPath")
                    .and("not save to local  water path is $outputPath")
            } else {
                // A custom save directory is used only if FileUtil.checkSavePath accepts it.
                // Otherwise the picture goes to the builder's userCacheFile if one is set, or else
                // to the system picture path.
                val options = PrefsStore.getCustomPathSave()
                if (FileUtil.checkSavePath(options, context)) {
                    outputPath = FileProxy(
                        options,
                        FileUtil.createImageName(".jpg")
                    ).path
                    originalPath = if (cameraBuilder.isOriginal) {
                        FileProxy(
                            options,
                            FileUtil.createImageName("_original.jpg")
                        ).path
                    } else {
                        null
                    }

                    ServiceRegistry.groupEventService
                        .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                        .and(" save to local  master path is $originalPath by save path")
                        .and(" save to local  water path is $outputPath by save path")
                } else {
                    outputPath = if (cameraBuilder.userCacheFile != null) {
                        FileProxy(
                            cameraBuilder.userCacheFile!!,
                            FileUtil.createImageName(".jpg")
                        ).path
                    } else {
                        CommonUtils.StoragePaths.getPicPath(TimeUtils.getCorrectedTime())
                    }
                    originalPath = if (cameraBuilder.isOriginal) {
                        CommonUtils.StoragePaths.getOriginalPicPath(TimeUtils.getCorrectedTime())
                    } else {
                        null
                    }

                    ServiceRegistry.groupEventService
                        .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                        .and(" save to local  master path is $originalPath by system path")
                        .and(" save to local  water path is $outputPath by system path")
                }
            }

            // The thumbnail path is logged as empty unless uploads are not fully closed, the user
            // has enabled them and the network is connected. Otherwise thumbPath keeps its
            // constructor value.
            var processThumbPath: String? = ""

            if (!PrefsStore.UploadStatusSettings.isCloseAll()) {
                if (PrefsStore.UploadStatusSettings.isUserOpen() && TodayApplication.isNetWorkConnected
                ) {
                    // The file name is based on System.currentTimeMillis, not the corrected time
                    // used for the photo names.
                    processThumbPath =
                        AppFileDirs.getInstance().getThumbDir() + System.currentTimeMillis()
                            .toString() + "_processed_pic_thumb.jpg"
                    thumbPath = processThumbPath
                }
            }
            ServiceRegistry.groupEventService
                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                .or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                .and("water pic thumb path is $processThumbPath")

            Logger.logDebug(
                "CameraGLSurfaceView",
                "outputFilePath = $outputPath,originalPath = $originalPath, processThumbPath = $processThumbPath"
            )
        }
        return this
    }

    /**
     * Sends only start events: onStart in bitmap mode, or onCaptureStart to both shootCallback and
     * resultListener otherwise.
     */
    fun notifyComplete() {
        if (bitmapMode) {
            cameraBuilder.photoCallback?.run { onStart() }
        } else {
            cameraBuilder.shootCallback?.run { onCaptureStart() }
            cameraBuilder.resultListener?.run { onCaptureStart() }
        }
    }

    /**
     * Deletes the original, output and thumbnail files. Any exception is logged and swallowed, so
     * onTakePictureError still goes on to notify the callbacks.
     */
    private fun clearPicPaths() {
        try {
            CommonUtils.StoragePaths.deleteFile(originalPath)
            CommonUtils.StoragePaths.deleteFile(outputPath)
            CommonUtils.StoragePaths.deleteFile(thumbPath)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logFatal("CameraGLSurfaceView", "clearPicPathWhenTakePhotoError error $e")
        }

    }


    companion object {
        /**
         * Uses -1 for the screen width, rotation, latitude and longitude, zero for the size,
         * non-bitmap mode, and a new builder with no paths.
         */
        fun createDefault(): PhotoCaptureRequest = PhotoCaptureRequest(
            -1,
            -1,
            "", -1.0,
            -1.0,
            false,
            ArrayList(),
            0,
            0,
            PhotoParams.Builder(),
            CameraUtils.FileUtils.getSdcardFreeLevel(),
            null,
            null,
            null
        )
    }
}
