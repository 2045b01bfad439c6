package com.calvelin.xcamera.ui.edit

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.binding.PictureViewBinding
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.PositionMgr
import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.Prefs
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.editTextTab.TabItem
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextMarkResources
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.watermark.WaterEditViewModel
import com.calvelin.xcamera.watermark.WaterMarkEditWidget
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamerasdk.registry.VideoUtils
import java.util.Timer
import java.util.TimerTask
import xhey.com.common.utils.CommonUtils

class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {

    private val logTag: String = "VideoEditFragment"
    private lateinit var timer: Timer
    private lateinit var timerTask: TimerTask
    private var videoPath = ""
    private lateinit var mainHandler: Handler

    private lateinit var editorTabBean: TabItem
    private var jpegExtension: JpegExtension? = null
    private var baseTimestamp: Long = 0
    private var waterMarkWidget: WaterMarkEditWidget? = null
    private var isDragPinnedTop = false
    private var accumulatedDragDy = 0
    private var releaseLeft: Int = 0
    private var releaseTop: Int = 0
    private var bottomMargin: Int = 0
    private var dragX: Int = 0
    private var hasExifLocation = false
    private var scaleRatio = 0.0f
    private var previewOffset = 0f
    private var ignoreFlag: Boolean = false
    private var loadingDialog2: ProgressLoadingDialogFragment? = null
    private var loadingDialog6: WidgetFactory? = null
    private var carPlateBinding: PictureViewBinding? = null

    private var longitude = 0.0
    private var latitude = 0.0

    private fun initVideoEditEnvPartOne() {
        Logger.instance.logInfo(logTag, "initVideoEditEnvPartOne")
        timer = Timer()
        // polls the playback position every 200 ms while playing
        timerTask = object : TimerTask() {
            override fun run() {
                if (!isPaused) {
                    mainHandler.sendEmptyMessage(1)
                }
            }
        }
        timer.schedule(timerTask, 0, 200)
        mainHandler = Handler(Looper.getMainLooper(), Handler.Callback {
            Logger.instance.logInfo(logTag, "pos = ${player.z()}, ${player.y()}")
            // position went backwards, so the timestamp is reset on the next refresh
            if (lastSeekTime > player.z()) {
                ignoreFlag = true
            }
            // Stored every tick so the next tick can tell whether the value went backwards.
            lastSeekTime = player.z()
            viewDataBinding.atvPlayNow.text = CommonUtils.DateUtils2.formatDuration(player.z())
            // Scales the ratio of z() to y() onto the 0..100 range set as the bar's max below;
            // 3000 over 12000 gives 25. If y() is 0 the float division yields NaN or Infinity, and
            // toInt() turns those into 0 or Int.MAX_VALUE.
            viewDataBinding.sbPlayProgress.progress = (player.z().toFloat() / player.y() * 100).toInt()
            if (!isPaused) {
                refreshWmBitmapAccordingProgress(player.z())
            }
            true
        })
        viewDataBinding.backButton.setOnClickListener {
            // isPaused is kept in step with the play state so the timer and seek listener know
            // whether to refresh.
            if (player.n_()) {
                player.a(false)
                viewDataBinding.backButton.setImageResource(R.drawable.xplayer_ic_action_play_arrow)
                isPaused = true
            } else {
                player.a(true)
                viewDataBinding.backButton.setImageResource(R.drawable.xplayer_ic_action_pause)
                isPaused = false
            }
        }

        viewDataBinding.sbPlayProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!::player.isInitialized) {
                    return
                }
                // Progress set by the handler above also fires this listener, so only user moves
                // seek; otherwise every refresh would seek again.
                if (!fromUser) {
                    return
                }
                // Inverse of the handler's mapping: progress 25 with y() at 12000 seeks to 3000.
                player.a((progress / 100.0 * player.y()).toLong())
                // While paused the timer posts nothing, so the watermark would not follow the seek
                // unless refreshed here.
                if (isPaused) {
                    refreshWmBitmapAccordingProgress(player.z())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        viewDataBinding.sbPlayProgress.max = 100
        viewDataBinding.sbPlayProgress.progress = 0
    }

    private fun refreshWmBitmapAccordingProgress(progress: Long) {
        Logger.instance.logInfo(logTag, "refreshWmBitmapAccordingProgress: $progress")
        // A backwards jump flagged by the handler is consumed once, then cleared.
        if (ignoreFlag) {
            Prefs.setTimeEditOpen(baseTimestamp)
            ignoreFlag = false
        }
        // The watermark time is the file's timestamp plus the playback offset; a base of 1,000,000
        // and progress 5,000 store 1,005,000.
        Prefs.setTimeEditOpen(baseTimestamp + progress)
        (waterMarkWidget?.viewModel as WaterEditViewModel?)?.refreshFirstCell()
        update("refreshWmBitmapAccordingProgress")
    }

    private fun initDefTabBean() {
        Logger.instance.logInfo(logTag, "initDefTabBean")
        editorTabBean = TabItem()
        with(editorTabBean) {
            setIconRes(R.drawable.textmark_cover_general)
            setLabel(TextMarkResources.DefaultTextColorProvider.provide())
            setStyle(R.color.white)
            setBgColor(R.drawable.textmark_general1_bg_left)
            setTextColor(R.drawable.textmark_general1_bg_right)
            setBold(true)
        }
    }


    override fun onViewCaptured(captureView: View) {
        Logger.instance.logInfo(logTag, "onViewCaptured, id ${captureView.id}")
        viewModel.isDragging.value = true
        EventReporter.reportPressDragWatermark("EditPage")
    }

    override fun onDragChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        accumulatedDragDy += dy
    }

    override fun onViewReleased(releasedView: View, leftMargin: Int, topMargin: Int) {
        viewModel.isDragging.value = false
        // Release offsets are kept relative to dragX and bottomMargin, not to the parent's edges.
        releaseLeft = leftMargin - dragX
        releaseTop = topMargin - bottomMargin
        DebugLog.logWithCaller(logTag, "======left===$leftMargin===top===$topMargin")
        DebugLog.logWithCaller(logTag, "======releaseLeft===$releaseLeft===releaseTop===$releaseTop")
        DebugLog.logWithCaller(logTag, "======bottomMargin===$bottomMargin======leftMargin=======$dragX==")

        val params = viewDataBinding.watermarkLayout.layoutParams as RelativeLayout.LayoutParams
        // Space left below the released view; picLayout 1000, view 200 and top 300 give 500.
        val bottom = viewDataBinding.picLayout.height - releasedView.height - topMargin
        params.leftMargin = leftMargin
        val childHeight = releasedView.height
        val picHeight = viewDataBinding.picLayout.height
        Logger.instance.logInfo("onViewReleased", "bottom = $bottom  top = $topMargin  childHeight = $childHeight  picHeight = $picHeight")
        // The watermark is anchored to the nearer parent edge. The opposite rule is removed
        // because keeping both ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM would pin both edges at
        // once.
        if (topMargin > bottom) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.bottomMargin = bottom
            isDragPinnedTop = false
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.topMargin = topMargin
            isDragPinnedTop = true
        }
        // The final params are saved so the chosen position can be reused.
        PositionMgr.tempSave(params)
    }

    private fun initPictureInfo(path: String) {
        Logger.instance.logInfo(logTag, "initPictureInfo path $path")
        jpegExtension = WaterMarkUtil.buildJpegExtension(path)
        TodayApplication.getApplicationModel().setJpegExtension(jpegExtension)
        jpegExtension?.apply {
            exifInfoUserComment?.let {
                DebugLog.logWithCaller(logTag, "initPictureInfo, userComment " + GsonHolder.getGson().toJson(it))
            }
            exifInfoUserComment?.data?.userID?.let { uid ->
                viewModel.setExtraInfo(uid)
            }
            // Runs after the data check, so a userID in data2 overrides one from data.
            exifInfoUserComment?.data2?.userID?.let { uid ->
                viewModel.setExtraInfo(uid)
            }
            exifInfoUserComment?.let {
                // Group location is resolved only when data exists. data is preferred and data2 is
                // the fallback; with neither, the group flag and edit location are cleared.
                if (it.data != null) {
                    val groupLocation: WatermarkContent.GroupLocation? = if (it.data.groupLocation != null) {
                        it.data.groupLocation
                    } else if (it.data2.groupLocation != null) {
                        it.data2.groupLocation
                    } else {
                        null
                    }
                    groupLocation?.apply {
                        TodayApplication.getApplicationModel().setGroupFlag(true)
                        TodayApplication.getApplicationModel().setEditLocation(GroupLocation(groupID, "", locationID))
                    } ?: run {
                        TodayApplication.getApplicationModel().setGroupFlag(false)
                        TodayApplication.getApplicationModel().setEditLocation(null)
                    }
                }
            }
            viewDataBinding.atvPlayTotal.text = CommonUtils.DateUtils2.formatDuration(VideoUtils.getVideoDuration(path))
            // Only a positive direction counts as valid. 90.6 is shown as the direction name plus
            // "90°", since toInt() truncates.
            if (this.direction > 0) {
                viewModel.azimuthAngel.value = this.direction
                viewModel.azimuthStr.value =
                        getDirectionByDegree(this.direction) + this.direction.toInt() + "°"
                TodayApplication.getApplicationModel().setLastWeather(viewModel.azimuthStr.value)
                Prefs.setAzimuthContent(getDirectionByDegree(this.direction) + this.direction.toInt() + "°")
                viewModel.azimuthLabel.value = getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(this.direction) + "" + this.direction.toInt() + "°"
            } else {
                if (WaterMarkManager.containsMarkName(Prefs.getSelectedWaterMarkName())) {
                    viewModel.azimuthStr.value = ""
                }
                // With no valid direction, a fixed placeholder is stored in both Prefs and the
                // application model.
                Prefs.setAzimuthContent("方位角无数据")
                TodayApplication.getApplicationModel().setLastWeather("方位角无数据")
            }
            val it = ExifUtils.getPhotoTime(videoPath)
            // This becomes the base that playback progress is added to in
            // refreshWmBitmapAccordingProgress.
            baseTimestamp = it
            Prefs.setTimeEditOpen(it)
            TodayApplication.getApplicationModel().lastTimestamp = it
            hasExifLocation = CameraUtils.applyExifInfo(this, it)
            val latLng: DoubleArray
            // Edited coordinates take priority. Both being exactly 0.0 means no edit, so the raw
            // EXIF strings are parsed instead.
            if (this.editGpsLatitude == 0.0 && this.editGpsLongitude == 0.0) {
                // The !! throws if the coordinate string cannot be parsed.
                latitude = CameraUtils.parseGpsCoordinate(this.gpsLatitude)!!.toDouble()
                longitude = CameraUtils.parseGpsCoordinate(this.gpsLongitude)!!.toDouble()
                // latLng and the latitude/longitude fields are updated together so their signs
                // stay in step.
                latLng = doubleArrayOf(latitude, longitude)
                // southern and western coordinates are negative
                if (TextUtils.equals(this.gpsLatitudeRef, "S")) {
                    latLng[0] = -latLng[0]
                    latitude = -latitude
                }
                if (TextUtils.equals(this.gpsLongitudeRef, "W")) {
                    latLng[1] = -latLng[1]
                    longitude = -longitude
                }
            } else {
                latitude = this.editGpsLatitude
                longitude = this.editGpsLongitude
                latLng = doubleArrayOf(latitude, longitude)
            }
            // A zero in either coordinate counts as no location. The no-location text is shown,
            // but latLng is still stored.
            if (latitude == 0.0 || longitude == 0.0) {
                Prefs.setWaterMarkLocationText(getString(R.string.edit_no_location))
                waterMarkWidget?.applyStickyLocation(Prefs.getWaterMarkLocationText())
                Prefs.setLocationLatLng(latLng[0], latLng[1])
            } else {
                DebugLog.logWithCaller(logTag, "${latLng[0]}, ${latLng[1]}")
                Prefs.setLocationLatLng(latLng[0], latLng[1])
                // The looked-up place name is applied to the widget only when the callback fires.
                viewModel.loadLocation(latLng[0], latLng[1]) { waterMarkWidget?.applyStickyLocation(it) }
            }
        }
    }


    companion object {
        private var animOffset = 0
    }
}
