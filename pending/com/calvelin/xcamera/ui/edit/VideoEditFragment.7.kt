package com.calvelin.xcamera.ui.edit

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.Size
import android.view.View
import androidx.databinding.ViewDataBinding
import com.google.android.exoplayer2.k
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.binding.AiItemBinding
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.binding.PictureViewBinding
import com.calvelin.xcamera.binding.WatermarkInfoBinding4
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.data.prefs.Prefs
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.widget.FaceRectView
import com.calvelin.xcamera.ui.widget.TextImageViewForId46
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.xcamera.watermark.WaterEditViewModel
import com.calvelin.xcamera.watermark.WaterMarkEditWidget
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamerasdk.editor.transcode.Transcoder
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import com.calvelin.xcamerasdk.registry.VideoUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.math.min

class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {

    private val logTag = ""

    companion object {
        private var animOffset = 0
    }

    private var duration: Long = 0

    private var picWidthOnScreen = 0
    private var picHeightOnScreen = 0

    private var cachedBitmap: Bitmap? = null

    private var videoPath: String = ""

    private var antiTextView: TextImageViewForId46? = null
    private var waterMarkWidget: WaterMarkEditWidget? = null

    private lateinit var player: k
    private lateinit var loadingDialog: ProgressLoadingDialogFragment
    private lateinit var videoMeta: Map<String, String>
    private var watermarkBitmap: Bitmap? = null

    private var aiItemBinding: AiItemBinding? = null
    private var pictureViewBinding: PictureViewBinding? = null
    private var watermarkInfoBinding: WatermarkInfoBinding4? = null
    private var watermarkBinding: ViewDataBinding? = null

    private var density = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    private var isPrepared = false
    private var releaseLeft = 0
    private var releaseTop = 0

    private var ignoreFlag = false

    private val waterMarks: ArrayList<WaterMark> = ArrayList()

    private var curWaterMarkName: String? = null
    private val analytics = JsonHelper.JsonBuilder()
    private var isAnimShown = false

    fun saveVideo() {
        Logger.logInfo(logTag, "processEditVideo ...")
        val filterId = Prefs.getSelectedFilter().id
        analytics.put("FilterID", filterId.toInt())

        // Watermark IDs are recorded only when a cached watermark bitmap exists.
        if (cachedBitmap != null) {
            Logger.logInfo(logTag, "watermarkBmp != null")
            val workGroupWatermarkContent = Prefs.WorkGroupSettings.getWatermarkContent()
            // A workgroup watermark takes precedence over the cloud watermark ID in the analytics.
            if (workGroupWatermarkContent != null) {
                analytics.put("WatermarkID", workGroupWatermarkContent.id)
                analytics.put("baseID", workGroupWatermarkContent.base_id)
                analytics.put("isWorkgroupWatermark", true)
            } else {
                analytics.put("isWorkgroupWatermark", false)

                val cloudId = Prefs.getCloudWaterMarkId()
                // Without a cloud ID, both IDs are reported as "10000".
                if (TextUtils.isEmpty(cloudId)) {
                    analytics.put("WatermarkID", "10000")
                    analytics.put("baseID", "10000")
                } else {
                    analytics.put("WatermarkID", cloudId)
                    analytics.put("baseID", WatermarkDataProcessor.getInstance().readWatermark(cloudId)?.base_id)
                }
            }
        }
        var deviceType = -1
        if (Prefs.isUseWaterMark()) {
            // If both flags are set, 10086 overrides 1. -1 means neither applies or watermarks are
            // off.
            if (Prefs.isUseAppDefaultWaterMark()) {
                deviceType = 1
            }
            if (Prefs.isUseYouNameWaterMark()) {
                deviceType = 10086
            }
        }
        analytics.put("Todaywatermark", deviceType)

        videoPath.let {
            val info = VideoUtils.getVideoInfo(videoPath)
            if (info.size >= 2) {
                analytics.put("videoResolution", "${info[1]}x${info[2]}")
            }
            analytics.put("VideoTime", VideoUtils.getVideoDuration(videoPath))
        }
        var isXheyCamera = false
        val comment = WaterMarkUtil.readExifUserComment(videoPath)
        if (WaterMarkUtil.hasUserComment(comment)) {
            analytics.put("sourceType", "todayCam")
            isXheyCamera = true
        } else {
            analytics.put("sourceType", "notTodayCam")
        }

        loadingDialog.show(activity)
        loadingDialog.loadingText = "正在保存，请勿离开此页"
        loadingDialog.progressText = "${0}%"

        viewModel.shutterEnable.value = false

        // Playback is paused before saving, and the back button shows the play icon to match.
        player.a(false)
        isPrepared = true
        viewDataBinding.backButton.setImageResource(R.drawable.xplayer_ic_action_play_arrow)

        ignoreFlag = true
        val curTime = 0L
        // The watermark is refreshed for time 0 so it matches the first frame of the export.
        refreshWmBitmapAccordingProgress(curTime)

        val imageSize: Size?

        val videoWidth = videoMeta["width"]?.toInt() ?: 0
        val videoHeight = videoMeta["height"]?.toInt() ?: 0

        val sameSide = min(videoWidth, videoHeight)

        // When the short side is at least 1080, both sides are scaled so the short side becomes
        // exactly 1080 and the aspect ratio is kept. For example, 3840x2160 gives a factor of 0.5
        // and an output of 1920x1080, while 1920x1080 keeps a factor of 1. Smaller videos pass a
        // null size.
        if (sameSide >= 1080) {
            imageSize = Size(
                    (videoWidth * (1080f / sameSide)).toInt(),
                    (videoHeight * (1080f / sameSide)).toInt()
            )
        } else {
            imageSize = null
        }

        // The bitrate is set to 8 * 1024 * 1024 = 8,388,608 only for the same short-side ≥ 1080
        // case. Otherwise null is passed.
        val bitrate = if (sameSide >= 1080) {
            8 * 1024 * 1024
        } else {
            null
        }

        // The edited watermark items are pushed to the application view model only for names known
        // to WaterMarkManager.
        if (WaterMarkManager.containsMarkName(Prefs.getSelectedWaterMarkName())) {
            TodayApplication.applicationViewModel.setWatermarkItems(LegacyDataConverter.toItemsBeans(waterMarkWidget?.getViewModel<WaterEditViewModel>()?.waterMarkEntity))
        }

        val videoExifComment = ExifUtils.getVideoExifComment(videoPath, isXheyCamera)

        val size = imageSize
        val bitMb = bitrate

        // This runs 100 ms later on the main thread, after onWatermarkChanged(). watermarkBitmap
        // must be non-null by then, or the !! below throws before transcoding starts.
        AndroidSchedulers.mainThread().scheduleDirect(
                {
                    onWatermarkChanged()

                    val start = System.currentTimeMillis()
                    simpleVideoEditor.transcodeWithLut(startText, endText, size, bitMb, watermarkBitmap!!, getWaterMarks(), videoExifComment,
                            object : Transcoder.TranscodeCallback {
                                override fun onTimeChanged(time: Double, total: Double) {
                                    val timeMills = (total / 1000.toDouble()).toLong()
                                    updateWatermarkInEdit(timeMills)
                                }

                                override fun onProgress(progress: Double) {
                                    // A progress of 0.456 becomes 45 because toInt() truncates.
                                    val progressInt = (progress * 100).toInt()
                                    Logger.logInfo(logTag, "onProgress $progress, $progressInt")
                                    // Dialog updates are posted to the UI thread. They are dropped
                                    // when the fragment has no activity.
                                    this@VideoEditFragment.activity?.runOnUiThread {
                                        loadingDialog.loadingTv.setText("正在保存，请勿离开此页")
                                        loadingDialog.seekBar.setProgress(progressInt)
                                        loadingDialog.loadingNum.setText("${progressInt}%")
                                    }
                                }

                                override fun onCompleted() {
                                    Logger.logInfo(logTag, "onCompleted")
                                    // The watermark number is consumed on completion and on
                                    // failure, but not on cancel.
                                    WaterMarkUtil.consumeWaterMarkNumber()
                                    WaterMarkUtil.updateIdentifierUi()

                                    activity?.runOnUiThread {
                                        loadingDialog.dismiss()
                                        refreshVideoLayout()
                                    }

                                    val end = System.currentTimeMillis()
                                    analytics.put("processTime", end - start)
                                    analytics.put("isSuc", true)

                                    ServiceLocator.getInstance(LogService::class.java).logEvent("edit_save_video", analytics.json)
                                }

                                override fun onCanceled() {
                                    // The output at endText is removed on cancel and on failure,
                                    // so a partial file is not kept.
                                    deleteMp4File(endText)
                                    Logger.logDebug(logTag, "transcode onCanceled ...")
                                }

                                override fun onFailed(exception: Exception) {
                                    activity?.runOnUiThread {
                                        loadingDialog.dismiss()
                                        ToastUtils.showCustomToast("保存失败")
                                    }

                                    WaterMarkUtil.consumeWaterMarkNumber()
                                    WaterMarkUtil.updateIdentifierUi()

                                    deleteMp4File(endText)

                                    val end = System.currentTimeMillis()
                                    analytics.put("processTime", end - start)
                                    analytics.put("isSuc", false)
                                    analytics.put("errorMsg", exception)

                                    ServiceLocator.getInstance(LogService::class.java).logEvent("edit_save_video", analytics.json)
                                    Logger.logFatal(logTag, "transcode onFailed: $exception")
                                }
                            })
                },
                100, TimeUnit.MILLISECONDS);
    }

    private fun genWatermarks() {
        Logger.logInfo(logTag, "genWatermarksInEdit")

        // The list is rebuilt from scratch, so repeated calls never accumulate entries.
        waterMarks.clear()

        // A 100x100 fully transparent bitmap stands in for a missing one, so the steps below
        // always have a bitmap to place.
        if (cachedBitmap == null) {
            Logger.logInfo(logTag, "ATTENTION!! watermarkBmp is null!")
            cachedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            cachedBitmap?.apply {
                eraseColor(Color.parseColor("#00000000"))
            }
        }

        val genMsg = when (cachedBitmap) {
            null -> "水印bitmap生成失败"
            else -> "水印bitmap生成成功"
        }
        Logger.logInfo(logTag, genMsg)
        viewModel.setStatus(genMsg)

        // The watermark from buildEditWaterMark is skipped for "water_mark_des_44" and is added
        // only when it is non-null.
        if (!TextUtils.equals(Prefs.getSelectedWaterMarkName(), "water_mark_des_44")) {
            val radarWm: WaterMark? = buildEditWaterMark()
            if (radarWm != null) {
                waterMarks.add(radarWm)
            }
        }

        // The two building checks cancel each other out, so this branch is taken only for
        // "water_mark_des_none". In that case no bitmap watermark is added.
        if ((TextUtils.equals(Prefs.getSelectedWaterMarkName(), "water_mark_des_none") ||
                        TextUtils.equals(Prefs.getSelectedWaterMarkName(), "water_mark_des_building")) &&
                !TextUtils.equals(Prefs.getSelectedWaterMarkName(), "water_mark_des_building")) {
        } else if (cachedBitmap != null) {
            val curBmpWm = cachedBitmap
            val cloudWaterMark = WaterMark()
            cloudWaterMark.waterMarkBmp = curBmpWm
            // These are normalized to a span of 2 across the picture. For example, a 540 px wide
            // bitmap on a 1080 px picture gives w = 1.0, and releaseLeft 270 gives x = 270/1080*2
            // - 1 = -0.5.
            cloudWaterMark.w = curBmpWm!!.width / picWidthOnScreen.toFloat() * 2
            cloudWaterMark.h = curBmpWm.height / picHeightOnScreen.toFloat() * 2
            val cX = releaseLeft / picWidthOnScreen.toFloat() * 2 - 1
            val cY = releaseTop / picHeightOnScreen.toFloat() * 2 - 1
            cloudWaterMark.x = cX
            cloudWaterMark.y = cY

            Logger.logInfo(logTag, "wm w ${cloudWaterMark.w} h ${cloudWaterMark.h} x ${cloudWaterMark.x} y ${cloudWaterMark.y}")
            Logger.logInfo(logTag, "bitmap w ${curBmpWm.width} h ${curBmpWm.height}")
            Logger.logInfo(logTag, "releaseLeft $releaseLeft releaseTop $releaseTop picWidthOnScreen $picWidthOnScreen picHeightOnScreen $picHeightOnScreen")

            if (TextUtils.equals(curWaterMarkName, "water_mark_des_46") || TextUtils.equals(curWaterMarkName, "water_mark_des_55")) {
                antiTextView?.apply {
                    if (visibility == View.VISIBLE) {
                        val antiWmBitmap = UiUtils.captureDrawingCache(this)
                        UiUtils.drawBitmapAt(curBmpWm, antiWmBitmap, releaseLeft, releaseTop)

                        // The watermark bitmap was already drawn into the captured view bitmap at
                        // its release position. So this entry covers the whole frame, from -1 to 1
                        // on both axes, and replaces the bare watermark.
                        cloudWaterMark.apply {
                            waterMarkBmp = antiWmBitmap
                            w = 2f
                            h = 2f
                            x = -1f
                            y = -1f
                        }
                    }
                }
            }

            if (TextUtils.equals(curWaterMarkName, "water_mark_des_54")) {
                val faceRectView: FaceRectView? = view?.findViewById(R.id.faceRectView)
                val captureFaceRect = UiUtils.captureView(faceRectView)
                UiUtils.drawBitmapAt(curBmpWm, captureFaceRect, releaseLeft, releaseTop)

                // Same full-frame layout as above, with the face rectangle capture carrying the
                // drawn watermark.
                cloudWaterMark.apply {
                    waterMarkBmp = captureFaceRect
                    w = 2f
                    h = 2f
                    x = -1f
                    y = -1f
                }
            }

            waterMarks.add(cloudWaterMark)
        }

        //生成logo wm
        val companyLogoWm: WaterMark? = WatermarkHelper.createLogoOutWaterMark(viewDataBinding.flLogoParent, viewDataBinding.flOutLogo, false)
        // The logo and location watermarks are appended after the main one and only when their
        // helpers return non-null.
        if (companyLogoWm != null) {
            waterMarks.add(companyLogoWm)
        }

        //生成定位logo wm
        val locationWm: WaterMark? = WatermarkHelper.createLocationLogoWaterMark(viewDataBinding.flMapParent, viewDataBinding.flOutMap, false)
        if (locationWm != null) {
            waterMarks.add(locationWm)
        }
    }

    private fun getWaterMarkViewBitmap(): Bitmap? {
        Logger.logInfo(logTag, "getWaterMarkViewBitmap")
        // The returned bitmap is the view's drawing cache. releaseViewBitmap() destroys it, so do
        // not hold it past that call.
        viewDataBinding.waterMarkView.isDrawingCacheEnabled = true
        viewDataBinding.waterMarkView.buildDrawingCache()
        return viewDataBinding.waterMarkView.drawingCache
    }

    private fun releaseViewBitmap() {
        Logger.logInfo(logTag, "releaseViewBitmap")
        viewDataBinding.waterMarkView.isDrawingCacheEnabled = false
        viewDataBinding.waterMarkView.destroyDrawingCache()
    }

}
