/*
 * Finishes a photo capture once its files are saved. savePicSuccess logs and reports the paths,
 * then inside an RxJava Observable it uploads or reports the photo, builds the result with the
 * subclass's createShootResult and, except for puzzle captures, caches the cloud watermark content
 * for the watermarked file. Subclasses supply the result object and the error handling, and
 * through isCaptureReady they decide whether the watermark counters advance afterwards. The puzzle
 * or normal path is chosen from the constructor type, not from the type argument. AntiFakeParams
 * values go into the take-photo report and are cleared once that report is sent.
 */
package com.calvelin.xcamera.ui.camera.picNew.capture

import android.location.Location
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper.JsonBuilder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.managers.CVDataManager
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.cameraButtonName
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.managers.ReportManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.util.Objects
import xhey.com.common.utils.CommonUtils.StoragePaths
import xhey.com.network.reactivex.RxUtil
import com.calvelin.android.framework.log.JsonHelper

abstract class TakeResultManager(val type: Int, val lifecycleOwner: LifecycleOwner) {
    private val tag = "TakeResultManager"

    /**
     * This is the entry point after the picture files are written. The type parameter here is only
     * logged and passed on, while every puzzle check uses the constructor type.
     */
    fun savePicSuccess(
        masterPicPath: String?,
        waterThumbPath: String?,
        waterPicPath: String?,
        type: Int,
        jpegExtension: JpegExtension?
    ) {
        ServiceRegistry.logService.logInfo(
            javaClass.getName(),
            "savePicSuccess() called with: masterPicPath = " + masterPicPath
                    + ", waterThumbPath = " + waterThumbPath
                    + ", waterPicPath = " + waterPicPath
                    + ", type = " + type
                    + ", jpegExtension = " + jpegExtension
        )
        Logger.instance.logFatal(
            tag, "waterPicPath : " + waterPicPath +
                    ",waterThumbPath : " + waterThumbPath + ",type : " + type
        )
        // The trace, progress and user-property reports run synchronously, before any work is
        // handed to the Observable.
        TakePhotoTrace.reportIfSampled()
        CameraStatsReporter.getInstance().updateTakePicProgress("savePicSuccess")
        ReportManager.getInstance().putUserProperty(
            tag, "savePic:" +
                    masterPicPath +
                    "   " + waterThumbPath +
                    "  " + waterPicPath
        )
        // Upload and result creation run inside Observable.create on the schedulers that
        // RxUtil.applySchedulers picks. An exception thrown by uploadSavedPic or createShootResult
        // therefore reaches doOnError and no result is emitted; on success one item is emitted,
        // followed by onComplete.
        RxUtil.applySchedulers(
            Observable.create<ShootResultExt?>(ObservableOnSubscribe { emitter ->
                uploadSavedPic(masterPicPath, waterPicPath, waterThumbPath, type)
                emitter.onNext(
                    createShootResult(
                        masterPicPath,
                        waterThumbPath,
                        waterPicPath,
                        type,
                        jpegExtension
                    )
                )
                emitter.onComplete()
            }))
            .doOnNext({ result: ShootResultExt? ->
            ReportManager.getInstance().getRecordConfig()
                .and("rawPhotoPath = " + result!!.masterPicPath + ",outputPhotoPath = " + result.waterPicPath)
            // Puzzle captures skip watermark caching, and for all other captures a null
            // waterPicPath is passed on as an empty string.
            if (!Objects.equals(this.type.cameraButtonName(), "cameraButtonPuzzle")) {
                forwardWaterPic(result.waterPicPath ?: "", jpegExtension)
            }
        }).doOnError({ throwable: Throwable? ->
            this.handleError()

            Logger.instance.logFatal(tag, "error occur!! " + throwable)
            throwable!!.printStackTrace()
            // onError and onComplete never both fire, so resetCaptureState runs once per save
            // whether the save succeeds or fails.
            resetCaptureState()
        }).doOnComplete({ this.resetCaptureState() }).subscribe()
    }

    /**
     * Advances the watermark counters only when the subclass reports the capture as ready. The
     * baby number goes first, then the watermark number, and the identifier UI is updated last.
     */
    protected fun resetCaptureState() {
        if (!isCaptureReady()) return
        WaterMarkUtil.autoIncreaseBabyNumber()

        WaterMarkUtil.consumeWaterMarkNumber()

        WaterMarkUtil.updateIdentifierUi()
    }

    /**
     * Acts as the gate for resetCaptureState: when it returns false, no watermark counter changes
     * after a save.
     */
    abstract fun isCaptureReady(): Boolean

    protected fun checkWorkGroupAllowed(): Boolean {
        // Allowed when the sync setting saves to local or the user has no synced groups.
        return (TodayApplication.getApplicationModel().saveToLocal
                || WorkGroupManager.getInstance().getSyncedGroupIds().size == 0)
    }

    /**
     * The location is read once, so the master and watermarked files are saved with the same
     * coordinates. The master file is saved only when its path is non-empty, while the watermarked
     * path is always passed to saveMedia.
     */
    protected fun updateMediaFiles(result: ShootResultExt) {
        val location = lastLocation
        if (!TextUtils.isEmpty(result.masterPicPath)) {
            ServiceLocator.getInstance(Settings2::class.java)!!
                .isEnabled("driving_update_media_master_file").asValue().get()
            FileUtil.saveMedia(result.masterPicPath, location, false)
            ReportManager.getInstance().getRecordConfig()
                .and("update media file and insert to content provider that master is " + result.masterPicPath)
        }
        ServiceLocator.getInstance(Settings2::class.java)!!
            .isEnabled("driving_update_media_water_file").asValue().get()

        FileUtil.saveMedia(result.waterPicPath, location, false)
        ReportManager.getInstance().getRecordConfig()
            .and("update media file and insert to content provider that water is " + result.waterPicPath)
    }

    /**
     * Called first on the error path, before the error is logged and resetCaptureState runs.
     */
    abstract fun handleError()

    /**
     * Caches the cloud watermark content only when there is no current work group and some content
     * was found. A stored id of "20" selects the project watermark; any other id is read through
     * WatermarkDataProcessor.
     */
    private fun forwardWaterPic(picPath: String?, extension: JpegExtension?) {
        val watermarkId = PrefsStore.getCloudWaterMarkId()
        var content: WatermarkContent? = null

        if (watermarkId == "20") {
            content = WaterMarkUtil.getSelectedProjectWaterMark()
        } else {
            content =
                WatermarkDataProcessor.getInstance().readWatermark(watermarkId)
        }
        if (PrefsStore.WorkGroupSettings.getCurrentGroup() == null && content != null) {
            Logger.instance.logFatal(
                tag,
                "cloudWaterMark content = " + GsonHolder.getGson().toJson(content)
            )
            Logger.instance.logFatal(
                tag,
                "path：" + FileUtil.getFileName(picPath) + "  hashcode:" + extension?.userComment?.hashCode() + ")"
            )
            // The cache key pairs the file name with the hash of the JPEG user comment as text.
            // When the extension or its comment is null, the hash is null and toString() gives
            // "null", so all such pictures share that second key part.
            TodayApplication.getApplicationModel()
                .cacheWatermark(
                    FileUtil.getFileName(picPath),
                    extension?.userComment?.hashCode().toString(),
                    WatermarkContentUtils.applyExifComment(extension?.userComment, content)
                )
        }
    }

    /**
     * 上传水印合成图片
     *
     * @param originalThumbPath 原图缩略图
     * @param waterPicPath      水印图
     * @param waterThumbPath    水印图缩略图
     */
    private fun uploadSavedPic(
        originalThumbPath: String?,
        waterPicPath: String?,
        waterThumbPath: String?, type: Int
    ) {
        // Receives the master picture path from savePicSuccess; a null path becomes "" in the
        // log.
        val masterPath: String = originalThumbPath  ?: ""
        val waterPath: String = waterPicPath  ?: ""
        val fileSize = FileUtil.getFileSize(waterPicPath)

        // Converts bytes to kilobytes as a float; for example, 2,048,000 bytes gives 2000.0.
        val fileSizeKb = fileSize / 1024f

        val previewRatio: String
        // Puzzle captures always report the label for a 0.75 ratio, while other captures use the
        // stored preview ratio.
        if (this.type.cameraButtonName() == "cameraButtonPuzzle") {
            previewRatio =
                ViewStyleFactory.formatRatioLabel(0.75f)
        } else {
            previewRatio =
                ViewStyleFactory.formatRatioLabel(PrefsStore.getPreviewRatio())
        }

        ReportManager.getInstance().getRecordConfig()
            .and("save pic success and start upload master is " + masterPath + " and water is " + waterPath + "preview ratio is " + previewRatio)


        if (!Objects.equals(this.type.cameraButtonName(), "cameraButtonPuzzle")) {
            // The bounds of the watermarked image feed the resolution field, written as height
            // then width; a picture 3000 wide and 4000 high gives "4000x3000".
            val imageBounds = UiUtils.getImageBounds(waterPicPath)
            Logger.instance.logDebug(
                tag, ("savePicSuccess originalThumbPath = " + originalThumbPath +
                        ",  processedThumbPath= " + waterThumbPath +
                        ", processedPicPath= " + waterPicPath +
                        ", type = " + type)
            )

            // Weather data from the data store is handed to the upload together with the callback
            // below.
            val weatherInfoDataObserve =
                DataStores.get(
                    "key_weather_refresh",
                    ProcessLifecycleOwner.get(),
                    WeatherInfo::class.java
                )

            // This callback is passed to MediaCompressor.uploadPicture and receives the upload
            // result string. The take-photo report and the clearing of CVDataManager and
            // AntiFakeParams happen only when the callback runs, so the anti-fake values stay set
            // until then.
            Consumer<String> { result: String? ->
                ReportManager.getInstance().getRecordConfig()
                    .and("upload water thumb " + waterThumbPath + " and result is " + result)
                val captureParamsKey =
                    JsonBuilder()
                        .put(
                            "captureParamsKey",
                            CameraUtils.buildCacheKey(
                                waterPicPath
                            )
                        )
                        .json
                EventReporter.reportTimeCorrectness(captureParamsKey)

                // The report carries the upload result, the button name, the size, the ratio and
                // the resolution. It also carries whether the current watermark's recent entry has
                // a useCount equal to RECENT.index, where an empty id is looked up when no
                // watermark is selected. The cache key of the watermarked path and the four
                // anti-fake fields complete it.
                EventReporter.reportTakePhoto(
                    result, this.type.cameraButtonName(),
                    JsonBuilder()
                        .put("imageSize", fileSizeKb)
                        .put("FrameType", previewRatio)
                        .put(
                            "resolutionValue",
                            (imageBounds.height()).toInt().toString() + "x" + imageBounds.width()
                                .toInt()
                        )
                        .put(
                            "isRecentlyWatermark", Objects.equals(
                                WatermarkHelper.getRecentWatermarkEntity(
                                    WatermarkHelper.getCurrentWatermark()?.let {
                                        WatermarkHelper.getWaterMarkId(
                                            it
                                        )
                                    } ?: ""
                                )?.useCount,
                                UseRecentWaterMarkEntity.FromType.RECENT.index
                            )
                        )
                        .put(
                            "captureParamsKey",
                            CameraUtils.buildCacheKey(
                                waterPicPath
                            )
                        )
                        .json.put("antiFakeCode", AntiFakeParams.antiFakeCode)
                        .put("antiFakeTime", AntiFakeParams.antiFakeTime)
                        .put("antiFakeLongitude", AntiFakeParams.antiFakeLongitude)
                        .put("antiFakeLatitude", AntiFakeParams.antiFakeLatitude)
                )
                // Clearing after the report means a later report reads cleared values unless
                // setAntiFake is called again.
                CVDataManager.getOrCreate().clear()
                AntiFakeParams.clearAntiFake()
            }.let {
                // The watermarked thumbnail path is given as both of the first two arguments.
                MediaCompressor.uploadPicture(
                    waterThumbPath, waterThumbPath, false,
                    weatherInfoDataObserve, it
                )
            }
        } else {
            // Puzzle captures are reported at once, with an empty result and with no upload and no
            // resolution field. Only AntiFakeParams is cleared on this path, not CVDataManager.
            EventReporter.reportTakePhoto(
                (""), this.type.cameraButtonName(),
                JsonBuilder()
                    .put("imageSize", fileSizeKb)
                    .put(
                        "isRecentlyWatermark", Objects.equals(
                            WatermarkHelper.getRecentWatermarkEntity(
                                WatermarkHelper.getCurrentWatermark()?.let {
                                    WatermarkHelper.getWaterMarkId(
                                        it
                                    )
                                } ?: ""
                            )?.useCount,
                            (UseRecentWaterMarkEntity.FromType.RECENT.index)
                        )
                    )
                    .put("FrameType", previewRatio)
                    .put(
                        "captureParamsKey",
                        CameraUtils.buildCacheKey(waterPicPath)
                    )
                    .json.put("antiFakeCode", AntiFakeParams.antiFakeCode)
                    .put("antiFakeTime", AntiFakeParams.antiFakeTime)
                    .put("antiFakeLongitude", AntiFakeParams.antiFakeLongitude)
                    .put("antiFakeLatitude", AntiFakeParams.antiFakeLatitude)
            )
            AntiFakeParams.clearAntiFake()
        }

    }

    /**
     * Runs on the Observable's worker after uploadSavedPic returns. The masterPicPath and
     * waterPicPath of its result are what doOnNext logs and forwards.
     */
    protected abstract fun createShootResult(
        masterPicPath: String?,
        waterThumbPath: String?,
        waterPicPath: String?,
        type: Int,
        jpegExtension: JpegExtension?
    ): ShootResultExt

    /**
     * Rebuilds a Location from the stored latitude/longitude pair, or returns null unless exactly
     * two entries are stored. For example, [31.2, 121.5] gives latitude 31.2 and longitude 121.5,
     * and a new Location is created on every read.
     */
    val lastLocation: Location?
        get() {
            val latLng = PrefsStore.getLocationLatLng()
            if (latLng == null || latLng.size != 2) {
                return null
            }
            val location = Location("")
            location.setLatitude(latLng[0].toDouble())
            location.setLongitude(latLng[1].toDouble())
            return location
        }
}
