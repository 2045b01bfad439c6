/*
 * Shows a video for watermark editing and saves a copy with the watermark burned in. onViewCreated
 * reads the file's EXIF extension and size, works out the picture's size on screen, wires the
 * view-model observers and starts a 200 ms position timer; onStart builds the SimpleVideoEditor
 * and its ExoPlayer, and onStop releases them again. Each update() call reloads group location
 * data when needed and then, through updateGroupLocData and updateWatermarkBitmap, posts
 * delayRunnable, which snapshots the inflated watermark panel, scales it and places it in the
 * draggable preview. Drag callbacks keep releaseLeft and releaseTop, the watermark's offset inside
 * the picture; saveVideo turns them into normalized WaterMark positions in genWatermarks and
 * transcodes to endText. Much of the state is shared through PrefsStore, the application model and
 * PositionMgr rather than passed between methods.
 */
package com.calvelin.xcamera.ui.edit

import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.calvelin.algorithm.AlgorithmBase
import com.calvelin.algorithm.FaceDetectAlgorithm
import com.calvelin.algorithm.VlprAlgorithm
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.binding.AbstractPictureDetailBinding
import com.calvelin.xcamera.binding.AiItemBinding
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.binding.CameraPanelBaseBinding
import com.calvelin.xcamera.binding.PictureViewBinding
import com.calvelin.xcamera.binding.WatermarkCoverId54Binding
import com.calvelin.xcamera.binding.WatermarkInfoBinding4
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.PositionMgr
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.editTextTab.TabItem
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyleProvider
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.newEdit.WatermarkEditAdapter
import com.calvelin.xcamera.ui.widget.FaceRectView
import com.calvelin.xcamera.ui.widget.TextImageView
import com.calvelin.xcamera.ui.widget.customdialog.TakeNumberDialog
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.watermark.WaterMarkEditWidget
import com.calvelin.xcamerasdk.algorithm.nn.FaceInfoResult
import com.calvelin.xcamerasdk.algorithm.nn.VlprResult
import com.calvelin.xcamerasdk.editor.SimpleVideoEditor
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView
import java.util.Timer
import java.util.TimerTask
import com.calvelin.android.framework.ServiceLocator
import android.os.Bundle
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.calvelin.android.framework.services.FilterService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.ui.WatermarkActionListener
import com.calvelin.xcamera.ui.watermark.locpic.LocLogoViewModel
import com.calvelin.xcamera.ui.watermark.locpic.LocShowPicWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoOutRenderWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoSettingsViewModel
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.LocationInfoHolder
import com.calvelin.xcamera.util.forwardOnMain
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamerasdk.registry.VideoUtils
import xhey.com.common.utils.CommonUtils
import android.os.Looper
import android.widget.SeekBar
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextMarkResources
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.watermark.WaterEditViewModel
import android.content.Context.INPUT_METHOD_SERVICE
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.calvelin.xcamera.ui.dragablewmview.DragView
import com.calvelin.xcamera.ui.newEdit.EditViewHolder
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.android.framework.log.StoreLocator
import android.animation.ObjectAnimator
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.location.Location
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.data.model.bean.BuildingInfoContainer
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.room.dao.BabyInfoDao
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity
import com.calvelin.xcamera.ui.localpreview.LocalPreviewEmpty
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.SerializableCache
import com.calvelin.xcamera.util.WatermarkBabyUtil
import io.reactivex.functions.BiConsumer
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Parcelable
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment
import com.calvelin.xcamera.ui.watermark.CommonWaterMarkItemsActivity
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity
import com.calvelin.xcamera.ui.watermark.clock.WaterFor47Activity
import com.calvelin.xcamera.ui.watermark.dianwang.DianWangActivity
import com.calvelin.xcamera.ui.watermark.lawenforce.LawEnforceActivity
import com.calvelin.xcamera.ui.watermark.realtime.RealTimeEditActivity
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditActivity
import com.calvelin.xcamera.ui.watermark.zhan.ZhanActivity
import com.calvelin.xcamera.watermark.Util.WatermarkEditGuard
import com.calvelin.xcamera.watermark.WaterMarkViewModel2
import java.io.IOException
import android.graphics.Color
import android.util.Size
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.math.min
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamera.ui.editTextTab.EditTextTabActivity
import com.calvelin.xcamera.ui.editTextTab.TabBitmapRenderer
import com.calvelin.xcamera.ui.editTextTab.TabSelectListener
import com.calvelin.xcamera.ui.widget.sticker.DrawableSticker
import com.calvelin.xcamera.util.FontManager
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.data.model.bean.CustomInfo
import com.calvelin.xcamera.ui.watermark.selection.AddItemAdapter
import com.calvelin.xcamera.util.TextLengthUtils
import xhey.com.common.utils.CommonUtils.DensityUtil

/**
 * Also acts as the drag layout's DragListener, so the drag callbacks further down receive the
 * watermark's margins when it is captured, moved and released.
 */
class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {
    /**
     * These live in the companion object, so their values carry over from one fragment instance to
     * the next. animBaseOffset is half the gap between the screen height and the picture height,
     * and animOffset holds the last result of computeAnimDistance.
     */
    companion object {
        private var animBaseOffset = 0
        private var animOffset = 0

        private var savedIndex = 0
    }

    private val logTag = "VideoEditFragment"


    private var jpegExtension: JpegExtension? = null
    /**
     * Width divided by height of the video, set by getPicRatio and given to the face rectangle
     * view in onResume.
     */
    private var scaleRatio = 0.75f
    /**
     * Filled from the fragment arguments in onViewCreated; the EXIF reads, the metadata, the
     * analytics and the transcode all use this path.
     */
    private var videoPath = ""

    /** Whether the edited video was taken by this camera (its EXIF user comment), for the edit page's click events. */
    val eventSource: Boolean
        get() = WaterMarkUtil.hasUserComment(WaterMarkUtil.readExifUserComment(videoPath))
    /**
     * Output path for the saved copy: the storage video path with each ".mp4" replaced by
     * "_edit.mp4", so "x/a.mp4" becomes "x/a_edit.mp4".
     */
    private var endText = ""
    /**
     * Multiplies the horizontal correction that delayRunnable adds to releaseLeft when the
     * watermark is pushed back inside the video's right edge.
     */
    var previewOffset = 1.0f
        private set
    private var density = 1.0f

    /**
     * Takes the flag's value when the fragment is constructed; onResume forces the flag to true
     * and onPause puts this value back.
     */
    private var isEditing = WatermarkContentUtils.isDefaultCover
    private var editTextTab: TabItem? = null
    private var hasCustomItemsShown: Boolean = false
    private var widgetFactory: WidgetFactory? = null
    private var waterMarkWidget: WaterMarkEditWidget? = null
    private lateinit var videoMeta: Map<String, String>
    private val editTextHelper = TextStyleProvider()
    private var curWaterMarkName: String = ""
    private lateinit var loadingDialog: ProgressLoadingDialogFragment
    var customDialog: TakeNumberDialog? = null

    /**
     * Index 0 says whether a group watermark was selected in the current update(), index 1 holds
     * the previous call's value, so update() can tell when a group selection has just been
     * cleared.
     */
    private var checkedStates = booleanArrayOf(false, false)
    private var hasInitialized: Boolean = false

    private var currentFont: String = ""
    private var panelBindingId10: CameraPanelBaseBinding? = null
    private var coverBindingId10: CameraPanelBaseBinding? = null
    private var bindingHelper: WatermarkCoverId54Binding? = null

    private var carPlatePictureBinding: PictureViewBinding? = null
    private var carPlateBinding: PictureViewBinding? = null

    private var addItemsAiBinding55: AiItemBinding? = null
    private var addItemsBinding55: AiItemBinding? = null
    private var bottomInfoBinding: WatermarkInfoBinding4? = null
    private var bottomBinding: WatermarkInfoBinding4? = null

    private var addItemsDetailBinding34: AbstractPictureDetailBinding? = null
    private var addItemsBinding34: AbstractPictureDetailBinding? = null

    private var bindingBuilding: ViewDataBinding? = null
    /**
     * Set to true again by saveVideo right before the player is paused.
     */
    private var isPrepared: Boolean = true
    /**
     * When true, the next refreshWmBitmapAccordingProgress first writes baseTimestamp alone as the
     * edit time. It starts true and is set again after a backward seek and at the start of a save.
     */
    private var ignoreFlag = true
    private var antiTextView: TextImageView? = null
    private lateinit var timer: Timer
    private lateinit var timerTask: TimerTask
    /**
     * baseTimestamp is the capture time read from EXIF in initPictureInfo; the watermark time
     * shown for a frame is this value plus the playback position in milliseconds.
     */
    private var currentPosition: Long = 0
    private var baseTimestamp: Long = 0

    private lateinit var simpleVideoEditor: SimpleVideoEditor

    lateinit var player: ExoPlayer
    /**
     * Saved in onStop and sought to in initVideoEditEnvPartTwo, so playback resumes where it
     * stopped after the editor is rebuilt.
     */
    private var playbackPosition = 0L

    /** Whether playback is paused; the position timer and the seek bar only refresh while false. */
    private var isPaused = false

    /** The position read on the previous timer tick; a later, smaller one means a seek back. */
    private var lastSeekTime = 0L
    private var currentWatermark: WatermarkContent? = null
    /**
     * Holds the playback position of the last watermark refresh during a transcode (see
     * updateWatermarkInEdit), not the video's length; onEditVideoFinished resets it to 0.
     */
    private var duration = 0L

    private lateinit var mainHandler: Handler


    /**
     * Filled with the decoded filter image by initRenderer and replaced by each non-null emission
     * of viewModel.watermarkBitmap; it is given to the editor as its LUT for the preview and for
     * the transcode.
     */
    private var watermarkBitmap: Bitmap? = null

    /**
     * Size in pixels of the video's area on screen, from getPicRatio. Every conversion between
     * on-screen margins and the normalized watermark positions divides by these two values.
     */
    private var picHeightOnScreen = 0
    private var picWidthOnScreen = 0
    /**
     * The latest scaled watermark snapshot from scaleBitmap. genWatermarks turns it into the main
     * WaterMark and replaces it with a transparent 100×100 bitmap when it is null; onDestroy
     * recycles it.
     */
    private var cachedBitmap: Bitmap? = null
    /**
     * Starts at 0; showExifToast sets it to 2 on its first run, so its toast and EXIF reset happen
     * once per fragment.
     */
    private var frameCount = 0

    //经纬度
    private var latitude = 0.0
    /**
     * Signed decimal degrees, negative for south and west. A zero in either coordinate is treated
     * everywhere as having no location.
     */
    private var longitude = 0.0

    var isFilterSwiping = false
    /**
     * True when the last release pinned the watermark to the layout's top, false when it was
     * pinned to the bottom; delayRunnable uses it to recompute releaseTop.
     */
    private var isDragPinnedTop: Boolean = false
    private var accumulatedDragDy: Int = 0
    /**
     * Offset of the watermark's top left from the picture's top left, in pixels; genWatermarks
     * maps these to the editor's coordinate range.
     */
    private var releaseLeft: Int = 0
    private var releaseTop: Int = 0
    private var isAnimShown: Boolean = false
    /**
     * Vertical gap between the drag layout and the centred picture, equal above and below; set by
     * layoutWatermark.
     */
    private var bottomMargin: Int = 0
    /**
     * Horizontal gap between the drag layout and the centred picture, set by layoutWatermark;
     * onViewReleased subtracts it to get releaseLeft.
     */
    private var dragX: Int = 0
    private var hasExifLocation: Boolean = false
    /**
     * Only the two swipe callbacks act; the rest are empty. The gesture view is disabled in
     * onViewCreated, so these run only once something enables gestures again.
     */
    private val cameraGestureListener = object : CameraGestureCaptureView.CameraGestureListener {
        override fun onDoubleTapCapture() {

        }

        override fun onPinchEnd() {

        }

        override fun onAdjustStart() {

        }

        override fun onAdjustEnd() {

        }

        override fun onZoom(zoomIn: Boolean, value: Float) {

        }

        override fun onBrightnessChanged(brightness: Int) {

        }

        // A left swipe asks the host to switch filter only while the guide status is 0; the cast
        // requires the host activity to be an EditActivity.
        override fun onSwipeLeft() {
            if (activity == null)
                return
            if (AbTestConfig.getGuideStatus() == 0) {
                (activity as EditActivity).onSwipeFilter(true)
            }
        }

        override fun onSwipeRight() {
            if (activity == null)
                return
            if (AbTestConfig.getGuideStatus() == 0) {
                (activity as EditActivity).onSwipeFilter(false)
            }
        }

        override fun onTapFocus(x: Float, y: Float) {

        }

        override fun getOrientation(): Int = 0

    }

    /**
     * Receives licence-plate results from the plate algorithm started in onResume and
     * refreshEditor.
     */
    private val vlprCallback = object : AlgorithmBase.ResultCallback<VlprResult> {
        override fun onResult(vlprResult: VlprResult) {
            Logger.logInfo(logTag, "plate result $vlprResult")
            // Results are dropped while the watermark edit adapter reports its fragment as
            // resumed.
            if (WatermarkEditAdapter.isFragmentResumed()) {
                Logger.logInfo(logTag, "plate result return")
                return
            }
            // The LiveData values are set on the UI thread, and only while watermark id "52" is
            // still selected; an error result puts back the fixed placeholder label instead of a
            // plate.
            activity?.runOnUiThread {
                if (PrefsStore.getWaterMarkId() == "52") {
                    if (VlprResult.isError(vlprResult)) {
                        viewModel.plateNumber.value = "自动识别车牌号"
                    } else {
                        viewModel.plateNumber.value = vlprResult.result.label
                    }
                    updateWatermarkBitmap()
                }
            }
        }
    }

    /**
     * Receives face results from the face algorithm, which runs for watermark id "54".
     */
    private val faceCallback = object : AlgorithmBase.ResultCallback<FaceInfoResult> {
        override fun onResult(faceInfoResult: FaceInfoResult) {
            // The process-wide store can pause recognition; while that flag is true, results are
            // dropped.
            if (DataStores.get("key_stop_recognition_during_watermark_edit", ProcessLifecycleOwner.get(), Boolean::class.java) == true)
                return
            activity?.runOnUiThread {
                if (FaceInfoResult.isError(faceInfoResult)) {
                    // An error result clears the rectangles and sets the face count to 0; a
                    // successful one draws the rectangles mapped to the image and on screen and
                    // stores their count. The watermark is refreshed after either case.
                    binding.faceRectView.clear()
                    viewModel.faces.value = 0
                    Logger.logInfo("FACE_RECOGNITION", "result is error")
                } else if (FaceInfoResult.isSuc(faceInfoResult)) {
                    val faceRectView = binding.faceRectView
                    val rectsForImage = faceInfoResult.result.map { it.rectForImage }
                    viewModel.faces.value = rectsForImage.size
                    faceRectView.addRect(rectsForImage, faceInfoResult.result.map { it.rect })
                    Logger.logInfo("FACE_RECOGNITION", faceInfoResult.result.toString())
                }
                updateWatermarkBitmap()
            }
        }

    }

    /**
     * Started and stopped in onResume, onPause and refreshEditor, always with simpleVideoEditor as
     * their source.
     */
    private var vlprAlgorithm = VlprAlgorithm()
    private var faceAlgorithm = FaceDetectAlgorithm()
    /**
     * A Handler made without a looper is bound to the looper of the thread that constructs the
     * fragment; updateWatermarkBitmap posts delayRunnable and exifToastRunnable on it.
     */
    private val delayHandler: Handler = Handler()
    /**
     * Redraws the on-screen watermark: it rebuilds the panel's drawing cache, scales the snapshot
     * into the preview button, clamps it to the video's right edge and recomputes releaseTop.
     */
    private val delayRunnable: Runnable = object : Runnable {
        override fun run() {
            releaseViewBitmap()
            val watermarkBmp = getWaterMarkViewBitmap()
            if (watermarkBmp == null) {
                Logger.logInfo(logTag, "ATTENTION!! watermarkBmp is null in delayRunnable.")
            }
            // Returns once the fragment is no longer attached, so no view work happens after it
            // leaves the screen; the snapshot has already been taken at this point.
            if (isDetached || !isAdded) return
            // The watermark stays hidden when no watermark is chosen or while the saving dialog is
            // showing, and is shown in every other case.
            if (!(PrefsStore.getWaterMarkName() == "water_mark_des_none" || isLoaded())) {
                binding.dragView.visibility = View.VISIBLE
            } else {
                binding.dragView.visibility = View.GONE
            }
            // Without a snapshot the visibility is still updated, but the position and image stay
            // as they were.
            if (watermarkBmp == null) {
                return
            }
            val scaledBitmap = scaleBitmap(watermarkBmp)
            (binding.dragView.layoutParams as RelativeLayout.LayoutParams).apply {
                // Example: video right 1080, drag view left 900 and scaled width 300 give dx =
                // 1080 − 1200 = −120, so the margin and releaseLeft both move 120 px left and the
                // watermark ends at the video's edge.
                if (binding.dragView.left + scaledBitmap?.width!! > binding.videoView.right) {
                    val dx = binding.videoView.right - (scaledBitmap!!.width + binding.dragView.left)
                    this.leftMargin += dx
                    releaseLeft += (dx * previewOffset).toInt()
                }
                binding.previewButton.setImageBitmap(scaledBitmap)
                // The drag view holds the scaled picture; the panel it is drawn from keeps its own size.
                binding.dragView.layoutParams.height = scaledBitmap!!.height
                // After a user move, releaseTop is derived from the pinned margin. With a layout
                // 1800 high and a picture 1200 high the gap is 300: pinned top at margin 500 gives
                // 200; pinned bottom at margin 400 with height 200 gives 1200 − 100 − 200 = 900.
                if (PositionMgr.getLastPosInfo().moved) {
                    Logger.logInfo(logTag, "PositionMgr moved true")
                    // Inside apply, topMargin and bottomMargin read the drag view's layout params,
                    // not the fragment's bottomMargin field.
                    releaseTop = if (isDragPinnedTop) topMargin - (binding.dragLayout.height - picHeightOnScreen) / 2
                    else picHeightOnScreen - (bottomMargin - (binding.dragLayout.height - picHeightOnScreen) / 2) - binding.dragView.layoutParams.height
                } else {
                    Logger.logInfo(logTag, "PositionMgr moved false")
                    releaseLeft = 0
                    // Without a move the watermark sits at the picture's bottom left, e.g. picture
                    // 1200 high and watermark 200 high give releaseTop 1000.
                    releaseTop = picHeightOnScreen - binding.dragView.layoutParams.height
                }
                Logger.logInfo(logTag, "releaseLeft $releaseLeft releaseTop $releaseTop isTopMargin $isDragPinnedTop")
                // The hint animation runs here because the drag view only now has its final height
                // and visibility.
                showWmFirstShowAnim()
            }
        }
    }


    /**
     * Null emissions are ignored, so the last LUT stays in place. Pushing to the preview needs
     * simpleVideoEditor, which initVideoEditEnvPartTwo builds in onStart.
     */
    private val bitmapObserver = object : Observer<Bitmap?> {
        override fun onChanged(bitmap: Bitmap?) {
            if (bitmap == null) return
            watermarkBitmap = bitmap
            if (watermarkBitmap != null) simpleVideoEditor.updatePreviewLut(watermarkBitmap!!)
        }
    }
    private val pathObserver = object : Observer<String?> {
        override fun onChanged(s: String?) {
            if (antiTextView == null) return
            // The view is hidden unless editableFlag is present and holds true; the text is set
            // either way.
            if (viewModel.editableFlag != null) {
                if (viewModel.editableFlag.value!!) antiTextView!!.visibility = View.VISIBLE
                else antiTextView!!.visibility = View.GONE
            } else {
                antiTextView!!.visibility = View.GONE
            }
            antiTextView!!.setText(s)
        }
    }

    /**
     * Posted with every delayRunnable; showExifToast does its work only on the first run, and the
     * weak reference lets the fragment go while a post is pending.
     */
    private val exifToastRunnable = DelayRunnable(this)

    /**
     * Rebuilt from scratch by each genWatermarks call and handed to the editor, both for preview
     * updates during a save and for the transcode.
     */
    private val waterMarks = ArrayList<WaterMark>()
    /**
     * Accumulates the save's analytics fields; later puts of the same key replace earlier ones,
     * and the JSON is logged when the transcode completes or fails.
     */
    private val analytics = JsonHelper.JsonBuilder()



    private var tabItem: TabItem? = null

    /*
     * The cover bindings of the watermarks whose custom item lists this screen fills in
     * (setDataAddItems reads them back by watermark name).
     */
    private fun setTopBarBinding(cover: CameraPanelBaseBinding) {
        coverBindingId10 = cover
    }

    private fun setBottomBarBinding(cover: WatermarkCoverId54Binding) {
        bindingHelper = cover
    }

    private fun setToolbarBinding(cover: WatermarkInfoBinding4) {
        bottomBinding = cover
    }

    private fun setVideoBinding(cover: PictureViewBinding) {
        carPlateBinding = cover
    }

    private fun setMainBinding(cover: ViewDataBinding?) {
        mainBinding = cover
    }

    private fun setLayoutBinding(cover: AbstractPictureDetailBinding) {
        addItemsBinding34 = cover
    }

    private fun setPicBinding(cover: AiItemBinding) {
        addItemsBinding55 = cover
    }

    override fun bindData(): Class<EditFragmentViewModel> = EditFragmentViewModel::class.java

    override fun createViewModel(): EditFragmentViewModel = EditFragmentViewModel()

    /**
     * Besides the base observers, listens for the chosen watermark's name and for the edit
     * dialog's update request.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        // errorMessage carries a watermark name here. Repeating the current name does nothing; a
        // name known to WaterMarkManager is selected in the edit widget without inflating
        // anything.
        viewModel.errorMessage.observe(this, Observer<String> { name ->
            Logger.instance.logInfo(logTag, "watermarkName $name, curWaterMarkName $curWaterMarkName")
            if (TextUtils.equals(curWaterMarkName, name)) {
                return@Observer
            }
            if (WaterMarkManager.containsMarkName(name)) {
                waterMarkWidget?.selectWaterMark(name)
                curWaterMarkName = name
                return@Observer
            }
            // For any other name the anti-theft overlay is removed first, so a previous
            // watermark's overlay does not stay on screen.
            antiTextView?.let {
                binding.dragLayout.removeView(it)
                antiTextView = null
            }
            curWaterMarkName = name
            // The old cover binding is unbound before the new cover is inflated into the same
            // panel.
            bindingBuilding?.unbind()
            bindingBuilding = IWatermarkNames.inflateCover(
                name,
                layoutInflater,
                viewLifecycleOwner,
                binding.includedBinding.panel,
                binding.cameraViewModel
            )
            // Each name keeps its binding in its own field so showAddCustomItems and the building
            // helpers can fill that cover later; a cast fails if the inflated binding has another
            // type.
            when {
                TextUtils.equals(name, "water_mark_des_full") -> setTopBarBinding(bindingBuilding as CameraPanelBaseBinding)
                TextUtils.equals(name, "water_mark_des_54") -> setBottomBarBinding(bindingBuilding as WatermarkCoverId54Binding)
                TextUtils.equals(name, "water_mark_des_56") -> setToolbarBinding(bindingBuilding as WatermarkInfoBinding4)
                TextUtils.equals(name, "water_mark_des_52") -> setVideoBinding(bindingBuilding as PictureViewBinding)
                TextUtils.equals(name, "water_mark_des_building") -> setMainBinding(bindingBuilding)
                TextUtils.equals(name, "water_mark_des_34") -> setLayoutBinding(bindingBuilding as AbstractPictureDetailBinding)
                // Watermarks "46" and "55" both get the anti-theft text overlay, created once and
                // reused while it exists; only "55" also keeps its binding for the custom item
                // list.
                TextUtils.equals(name, "water_mark_des_46") || TextUtils.equals(name, "water_mark_des_55") -> {
                    if (TextUtils.equals(name, "water_mark_des_55")) {
                        setPicBinding(bindingBuilding as AiItemBinding)
                    }
                    if (antiTextView == null) {
                        val root = binding.overlayLayout
                        antiTextView = IWatermarkNames.addAntiTheftTextView(viewLifecycleOwner, root)
                    }
                    // The cast requires the view to carry RelativeLayout params. It is centred and
                    // sized like the video on screen, as the gesture and face views are.
                    val params = antiTextView!!.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    params.width = picWidthOnScreen
                    params.height = picHeightOnScreen
                    antiTextView!!.layoutParams = params
                }
            }
        })
        // The activity-scoped key lets the watermark edit dialog ask for a refresh; only a true
        // value triggers update().
        activity?.let {
            with(LifecycleStore) {
                it.observe("key_watermark_update", Observer<Boolean> { needUpdate ->
                    if (needUpdate) {
                        update("watermark edit dialog fragment")
                    }
                })
            }
        }
    }

    /**
     * The order of the steps matters: videoPath must be read before initPictureInfo and the
     * metadata, the metadata before getPicRatio, and the saved filter before initRenderer decodes
     * its asset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.instance.logInfo(logTag, "onViewCreated")
        // Marks the app as being in edit mode; finishEditFragment and onDestroyView set it back to
        // false.
        TodayApplication.getApplicationModel().isEditMode = true
        // Clears any secondary location left over from a previous screen.
        LocationInfoHolder.getInstance().secondaryLocation = null
        // Starts the plate number at the same fixed placeholder label that the plate callback uses
        // for a failed recognition.
        viewModel.plateNumber.value = "\u81ea\u52a8\u8bc6\u522b\u8f66\u724c\u53f7"

        // All widget setup needs the host activity, so it is skipped when the fragment has none.
        activity?.let {
            widgetFactory = WidgetFactory(it)
            val widget = widgetFactory?.attachWidgetToView(
                binding.includedBinding.panel,
                WaterMarkEditWidget::class.java,
                this
            )
            // The cast assumes the factory attached a WaterMarkEditWidget; the widget's finish
            // callback routes back into update().
            waterMarkWidget = widget as WaterMarkEditWidget
            waterMarkWidget?.setFinishCallback(Runnable {
                update("waterMarkEditWidget updateRunnable")
            })
            widgetFactory?.createWidget(R.id.fl_out_logo, LogoOutRenderWidget::class.java)
            // Links pairs of LiveData from this view model and the activity-scoped logo settings
            // store, so the out-of-picture logo widget and this screen see the same values.
            viewModel?.let { editFragmentViewModel ->
                val store = ViewModelProvider(it).get(LogoSettingsViewModel::class.java)
                forwardOnMain(editFragmentViewModel.bottomAlpha, store.heightRatio)
                forwardOnMain(editFragmentViewModel.logoScale, store.widthRatio)
                forwardOnMain(editFragmentViewModel.textSize, store.positionIndex)
                forwardOnMain(editFragmentViewModel.nameText2, store.logoId)
                forwardOnMain(editFragmentViewModel.nameText2, store.logoId)
            }
            widgetFactory?.createWidget(R.id.fl_out_map, LocShowPicWidget::class.java)
            viewModel?.let { editFragmentViewModel ->
                val store = ViewModelProvider(it).get(LocLogoViewModel::class.java)
                forwardOnMain(editFragmentViewModel.locShowIconUri, store.logoUrlData)
            }
        }
        // The first filter in the service's list becomes the saved filter, so opening the editor
        // always starts from it; the list must not be empty.
        val filterInfo = ServiceLocator.getInstance(FilterService::class.java).filters[0] as FilterInfo
        PrefsStore.saveFilterInfo(filterInfo)
        initDefTabBean()
        viewModel.redDotOverWaterMarkClicked.value = PrefsStore.isEditWaterMarkIconClicked()
        // The arguments are expected to carry the video's path.
        videoPath = BundleUtils.getDataStr(arguments)
        // The edit bar's save button hands the click to the bar's listener (EditActionHandler).
        binding.toolsLayout.findViewById<View>(R.id.tv_save).setOnClickListener { binding.editViewModel?.onSaveClick() }
        binding.closeButton.setOnClickListener { binding.editViewModel?.onWatermarkButtonClick() }
        // The output path is computed once here; saveVideo writes to it and a cancel or failure
        // deletes it.
        endText = CommonUtils.StoragePaths.getVideoPath().replace(".mp4", "_edit.mp4")

        // Cancelling the dialog resets its progress bar and cancels the transcode; the transcode
        // listener's onCanceled then deletes the partial file.
        loadingDialog = ProgressLoadingDialogFragment()
        loadingDialog.showCancel = true
        loadingDialog.dimBackground = true
        loadingDialog.cancelListener = Consumer<Boolean> {
            loadingDialog.progressBar.progress = 0
            simpleVideoEditor.cancelTranscode()
            EventReporter.reportEditPhotoVideo("transcode_cancel", 1)
        }

        // initPictureInfo fills the time, direction and location state that the watermark and
        // showExifToast use.
        initPictureInfo(videoPath)
        viewModel.watermarkBitmap.observe(viewLifecycleOwner, bitmapObserver)
        viewModel.watermarkPath.observe(viewLifecycleOwner, pathObserver)
        // getPicRatio reads "width" and "height" from these metadata, so they must be loaded
        // first.
        videoMeta = VideoUtils.getVideoBasicMetadata(videoPath)
        scaleRatio = getPicRatio()
        // Decodes the LUT image for the saved filter before onStart builds the editor with it.
        initRenderer()
        // Gestures are turned off; the listener is attached all the same.
        binding.gestureCaptureView.setGestureEnabled(false)
        binding.gestureCaptureView.setCameraGestrueListener(cameraGestureListener)
        // Clearing the moved flag makes layoutWatermark and delayRunnable use the default
        // bottom-left placement.
        PositionMgr.getLastPosInfo().moved = false
        // Once picLayout is laid out: its size places the watermark at the picture's bottom left.
        binding.dragLayout.post { layoutWatermark("onViewCreated"); binding.dragView.requestLayout() }
        // The loaded places are stored in the activity-scoped EditInfoViewModel, so other screens
        // of the same activity can read them.
        viewModel.loadPreferences().observe(viewLifecycleOwner, Observer<ArrayList<PlaceItem>> { values ->
            values?.let {
                ViewModelProviders.of(activity!!).get(EditInfoViewModel::class.java).placeList = it
            }
        })
        viewModel.filterName.value = PrefsStore.getFilterInfo().name
        // The building tab is shown only when the host's building container holds more than one
        // building form.
        if (activity is WatermarkActionListener) {
            (activity as WatermarkActionListener?)?.let {
                val buildingContainer = it.buildingContainer
                viewModel.buildingTabVisible.value = buildingContainer != null && buildingContainer.buildingInfoForms.size > 1
            }
        }
        binding.dragLayout.setPositionChageCallback(this)
        if (hasCustomItemsShown) {
            openEditTextTab()
        }
        // Switching either auto-increment setting refreshes the watermark so the shown number
        // follows.
        DataStores.observe(
            StoreKey.valueOf("key_number_auto_plus", ProcessLifecycleOwner.get()),
            Boolean::class.java,
            Observer<Boolean> { update("KEY_NUMBER_AUTO_PLUS") },
            this
        )
        DataStores.observe(
            StoreKey.valueOf("key_identifier_auto_plus", ProcessLifecycleOwner.get()),
            Boolean::class.java,
            Observer<Boolean> { update("KEY_IDENTIFIER_AUTO_PLUS") },
            this
        )
        // Runs last, once the views it wires have been bound.
        initVideoEditEnvPartOne()
    }

    private lateinit var editorTabBean: TabItem

    private var loadingDialog2: ProgressLoadingDialogFragment? = null

    /**
     * Sets up the position timer, the play button and the seek bar. The handler reads player,
     * which onStart creates.
     */
    private fun initVideoEditEnvPartOne() {
        Logger.instance.logInfo(logTag, "initVideoEditEnvPartOne")
        // The timer thread only posts message 1 to the main-thread handler, which does all player
        // and view work.
        timer = Timer()
        // polls the playback position every 200 ms while playing
        timerTask = object : TimerTask() {
            override fun run() {
                if (!isPaused) {
                    mainHandler.sendEmptyMessage(1)
                }
            }
        }
        // On each tick the handler shows the position, moves the seek bar and, while playing,
        // refreshes the watermark for the new time.
        mainHandler = Handler(Looper.getMainLooper(), Handler.Callback {
            Logger.instance.logInfo(logTag, "pos = ${player.currentPosition}, ${player.duration}")
            // position went backwards, so the timestamp is reset on the next refresh
            if (lastSeekTime > player.currentPosition) {
                ignoreFlag = true
            }
            // Kept for the next tick's backward-jump check, e.g. a repeat from 12000 back to 0.
            lastSeekTime = player.currentPosition
            binding.subtitleText.text = CommonUtils.DateUtils2.formatDuration(player.currentPosition)
            // Position as a percentage of the duration: 3000 of 12000 gives 25.
            binding.seekBar.progress = (player.currentPosition.toFloat() / player.duration * 100).toInt()
            if (!isPaused) {
                refreshWmBitmapAccordingProgress(player.currentPosition)
            }
            true
        })
        // Started once the handler that its ticks post to exists.
        timer.schedule(timerTask, 0, 200)
        // Toggles playback; the icon shows the action the next tap will perform, and isPaused
        // stops the timer ticks from refreshing.
        binding.backButton.setOnClickListener {
            if (player.playWhenReady) {
                player.playWhenReady = false
                binding.backButton.setImageResource(R.drawable.xplayer_ic_action_play_arrow)
                isPaused = true
            } else {
                player.playWhenReady = true
                binding.backButton.setImageResource(R.drawable.xplayer_ic_action_pause)
                isPaused = false
            }
        }

        // Seeking from the bar maps its 0–100 progress onto the duration.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!::player.isInitialized) {
                    return
                }
                // Programmatic progress changes from the timer are ignored, so only user moves
                // seek.
                if (!fromUser) {
                    return
                }
                // Example: progress 40 on a 50000 ms video seeks to 20000 ms.
                player.seekTo((progress / 100.0 * player.duration).toLong())
                // While paused the timer does not refresh the watermark, so it is refreshed here
                // right after the seek.
                if (isPaused) {
                    refreshWmBitmapAccordingProgress(player.currentPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The range 0–100 matches the percentage the timer writes.
        binding.seekBar.max = 100
        binding.seekBar.progress = 0
    }

    /**
     * Sets the watermark's time to the capture time plus the playback position and redraws the
     * watermark.
     */
    private fun refreshWmBitmapAccordingProgress(progress: Long) {
        Logger.instance.logInfo(logTag, "refreshWmBitmapAccordingProgress: $progress")
        // After a backward seek or at the start of a save, the capture time alone is written
        // first.
        if (ignoreFlag) {
            PrefsStore.setTimeEditOpen(baseTimestamp)
            ignoreFlag = false
        }
        // Example: a capture time of 1,000,000 ms and a position of 4500 ms give an edit time of
        // 1,004,500.
        PrefsStore.setTimeEditOpen(baseTimestamp + progress)
        (waterMarkWidget?.viewModel as WaterEditViewModel?)?.refreshFirstCell()
        // update() redraws the watermark with the new time through updateGroupLocData.
        update("refreshWmBitmapAccordingProgress")
    }

    /**
     * Builds the default text tab whose label, id, bold flag and type openEditTextTab passes to
     * the text editor.
     */
    private fun initDefTabBean() {
        Logger.instance.logInfo(logTag, "initDefTabBean")
        editorTabBean = TabItem()
        with(editorTabBean) {
            setIconRes(R.drawable.textmark_cover_general)
            setId(TextMarkResources.savedDefault)
            setStyle(R.color.white)
            setBgColor(R.drawable.textmark_general1_bg_left)
            setTextColor(R.drawable.textmark_general1_bg_right)
            setBold(true)
        }
    }

    /**
     * The drag flag stays true until onViewReleased clears it.
     */
    override fun onViewCaptured(captureView: View) {
        Logger.instance.logInfo(logTag, "onViewCaptured, id ${captureView.id}")
        viewModel.dragViewFlag.value = true
        EventReporter.reportPressDragWatermark("EditPage")
    }

    /**
     * Sums the vertical drag distance of the current gesture.
     */
    fun onDragChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        accumulatedDragDy += dy
    }

    /**
     * Converts the released margins into picture coordinates, then pins the watermark to the
     * nearer vertical edge of the layout.
     */
    override fun onViewReleased(releasedView: View, leftMargin: Int, topMargin: Int) {
        viewModel.dragViewFlag.value = false
        // Subtracting the horizontal gap makes releaseLeft 0 at the picture's left edge; the
        // vertical gap is subtracted the same way, since it is equal above and below.
        releaseLeft = leftMargin - dragX
        releaseTop = topMargin - bottomMargin
        DebugLog.logWithCaller(logTag, "======left===$leftMargin===top===$topMargin")
        DebugLog.logWithCaller(logTag, "======releaseLeft===$releaseLeft===releaseTop===$releaseTop")
        DebugLog.logWithCaller(logTag, "======bottomMargin===$bottomMargin======leftMargin=======$dragX==")

        val params = binding.dragView.layoutParams as RelativeLayout.LayoutParams
        // Distance from the watermark's bottom to the layout's bottom.
        val bottom = binding.dragLayout.height - releasedView.height - topMargin
        params.leftMargin = leftMargin
        val childHeight = releasedView.height
        val picHeight = binding.dragLayout.height
        Logger.instance.logInfo("onViewReleased", "bottom = $bottom  top = $topMargin  childHeight = $childHeight  picHeight = $picHeight")
        // Example: layout 1800 high, watermark 200 high, top margin 1200 gives bottom 400; since
        // 1200 > 400 it is pinned to the bottom with a bottom margin of 400.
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
        // The params are kept in PositionMgr, so later layouts can restore this position.
        PositionMgr.tempSave(params)
    }

    /**
     * Reads the video's EXIF extension and seeds the application model and the view model with its
     * user, group location, direction, time and coordinates.
     */
    private fun initPictureInfo(path: String) {
        Logger.instance.logInfo(logTag, "initPictureInfo path $path")
        // With no extension the whole block below is skipped, and none of this state is written.
        jpegExtension = ExifUtils.readExifExtension(path)
        TodayApplication.getApplicationModel().setJpegExtension(jpegExtension)
        jpegExtension?.apply {
            exifInfoUserComment?.let {
                DebugLog.logWithCaller(logTag, "initPictureInfo, userComment " + GsonHolder.getGson().toJson(it))
            }
            // When both user comment blocks carry a user id, the second one is applied last.
            exifInfoUserComment?.data?.userID?.let { uid ->
                viewModel.setExtraInfo(uid)
            }
            exifInfoUserComment?.data2?.userID?.let { uid ->
                viewModel.setExtraInfo(uid)
            }
            // Group location is considered only when the first data block exists; its own group
            // location is preferred, and the second block's is used otherwise.
            exifInfoUserComment?.let {
                if (it.data != null) {
                    val groupLocation: WatermarkContent.GroupLocation? = if (it.data.groupLocation != null) {
                        it.data.groupLocation
                    } else if (it.data2?.groupLocation != null) {
                        it.data2?.groupLocation
                    } else {
                        null
                    }
                    // A group location marks the edit as a group one and keeps its group and
                    // location ids; without one both are cleared.
                    groupLocation?.apply {
                        TodayApplication.getApplicationModel().setGroupFlag(true)
                        TodayApplication.getApplicationModel().setEditLocation(GroupLocation(groupID, "", locationID))
                    } ?: run {
                        TodayApplication.getApplicationModel().setGroupFlag(false)
                        TodayApplication.getApplicationModel().setEditLocation(null)
                    }
                }
            }
            // The hint shows the video's duration formatted from milliseconds.
            binding.hintText.text = CommonUtils.DateUtils2.formatDuration(VideoUtils.getVideoDuration(path).toLong())
            // Only a positive direction counts as azimuth data; 0 or less is stored as having
            // none.
            if (this.direction > 0) {
                MainViewModel.getInstance().azimuthAngel.value = this.direction
                // The text is the sector name plus the whole degrees: 95.7 gives the east sector
                // and "95°", because toInt truncates.
                viewModel.azimuthValue.value =
                        getDirectionByDegree(this.direction) + this.direction.toInt() + "°"
                TodayApplication.getApplicationModel().setLastWeather(viewModel.azimuthValue.value)
                PrefsStore.setAzimuthContent(getDirectionByDegree(this.direction) + this.direction.toInt() + "°")
                viewModel.teamText.value = getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(this.direction) + "" + this.direction.toInt() + "°"
            } else {
                // For a built-in watermark the azimuth text is cleared as well.
                if (WaterMarkManager.containsMarkName(PrefsStore.getWaterMarkName())) {
                    viewModel.azimuthValue.value = ""
                }
                PrefsStore.setAzimuthContent("方位角无数据")
                TodayApplication.getApplicationModel().setLastWeather("方位角无数据")
            }
            // The capture time becomes the base that playback positions are added to.
            val photoTime = ExifUtils.getPhotoTime(videoPath)
            baseTimestamp = photoTime
            PrefsStore.setTimeEditOpen(photoTime)
            TodayApplication.getApplicationModel().lastTimestamp = photoTime
            // The return value records whether EXIF data were applied for this time.
            hasExifLocation = CameraUtils.applyExifInfo(this, photoTime)
            val latLng: DoubleArray
            // Edited coordinates win unless both are exactly 0, in which case the raw EXIF strings
            // are parsed; a null parse result throws here.
            if (this.editGpsLatitude == 0.0 && this.editGpsLongitude == 0.0) {
                latitude = CameraUtils.parseGpsCoordinate(this.gpsLatitude)!!.toDouble()
                longitude = CameraUtils.parseGpsCoordinate(this.gpsLongitude)!!.toDouble()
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
            // A zero in either coordinate stores the no-location text and sends it to the widget;
            // otherwise the address is looked up and handed to the widget when it arrives.
            if (latitude == 0.0 || longitude == 0.0) {
                PrefsStore.setWaterMarkLocationText(getString(R.string.edit_no_location))
                waterMarkWidget?.applyStickyLocation(PrefsStore.getWaterMarkLocationText())
                PrefsStore.setLocationLatLng(latLng[0], latLng[1])
            } else {
                DebugLog.logWithCaller(logTag, "${latLng[0]}, ${latLng[1]}")
                PrefsStore.setLocationLatLng(latLng[0], latLng[1])
                viewModel.loadLocation(latLng[0], latLng[1]) { waterMarkWidget?.applyStickyLocation(it) }
            }
        }
    }

    /**
     * Works out the video's on-screen size from its metadata and returns width divided by height.
     */
    private fun getPicRatio(): Float {
        val w = videoMeta["width"]?.toFloat() ?: 0f
        val h = videoMeta["height"]?.toFloat() ?: 0f
        // Missing metadata give 0; 0/0 is NaN, which fails the landscape test below and ends up as
        // a width of 0.
        val ratio = w / h
        Logger.instance.logInfo(logTag, "photo w $w h $h")
        // Landscape fills the screen width: 1920×1080 on a 1080 px screen gives ratio 1.78 and
        // 1080×607.
        if (ratio >= 1) {
            picHeightOnScreen = (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) / ratio).toInt()
            picWidthOnScreen = CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
            viewModel.previewRatioStandard.value = true
        } else {
            // Portrait fills the screen height minus 198 dp and takes the width from the ratio,
            // e.g. 1400 px height and ratio 0.5625 give 787 px width.
            picHeightOnScreen = (CommonUtils.DeviceInfoUtil.getScreenHeight(activity) - CommonUtils.DensityUtil.dpToPx(activity, 198f)).toInt()
            picWidthOnScreen = (picHeightOnScreen * ratio).toInt()
        }
        Logger.instance.logInfo(logTag, "getPicRatio, ratio $ratio, picHeightOnScreen $picHeightOnScreen, picWidthOnScreen $picWidthOnScreen")
        return ratio
    }

    private var playerPrepared = false

    /**
     * Places the drag view for the current picture size and sets the drag bounds; it needs the
     * drag layout to have been measured.
     */
    private fun layoutWatermark(source: String) {
        // Example: a layout of 1080×1800 and a picture of 1080×607 give a vertical gap of 596 and
        // a horizontal gap of 0.
        bottomMargin = (binding.dragLayout.height - picHeightOnScreen) / 2
        dragX = (binding.dragLayout.width - picWidthOnScreen) / 2
        animBaseOffset = (CommonUtils.DeviceInfoUtil.getScreenHeight(activity) - picHeightOnScreen) / 2

        val params: RelativeLayout.LayoutParams = binding.dragView.layoutParams as RelativeLayout.LayoutParams

        // A moved watermark gets its saved params back; otherwise it sits on the picture's bottom
        // edge, shifted right by the side gap when the picture is narrower than the screen.
        if (PositionMgr.getLastPosInfo().moved) {
            binding.dragView.layoutParams = PositionMgr.getLastPosInfo().param
        } else {
            params.bottomMargin = bottomMargin
            if (picWidthOnScreen < CommonUtils.DeviceInfoUtil.getScreenWidth(activity)) {
                params.leftMargin = (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) - picWidthOnScreen) / 2
            }
        }

        // Vertical bounds are the top and bottom gaps and horizontal bounds the side gaps on
        // either side, which keeps dragging inside the picture.
        binding.dragLayout.setDragBounds(bottomMargin, bottomMargin, (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) - picWidthOnScreen) / 2, (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) - picWidthOnScreen) / 2)
        Logger.instance.logInfo(logTag, "layoutWatermark $source, bottomMargin $bottomMargin, leftMargin $dragX, watermarkBottom ${WatermarkEditFragment.watermarkBottom}")
    }

    /**
     * Builds the editor, player and player view for the current picture size; onStart calls it
     * each time, because onStop releases all of them.
     */
    private fun initVideoEditEnvPartTwo() {
        Logger.instance.logInfo(logTag, "initVideoEditEnvPartTwo")
        val w = videoMeta["width"]?.toInt() ?: 0
        val h = videoMeta["height"]?.toInt() ?: 0
        Logger.instance.logInfo(logTag, "videoMeta w $w h $h")
        // The editor is given the LUT image decoded by initRenderer or last emitted by the view
        // model.
        simpleVideoEditor = SimpleVideoEditor(activity, videoPath, w, h)
                .setLut(watermarkBitmap)
                .init()

        player = simpleVideoEditor.player as ExoPlayer
        player.playWhenReady = false
        // Playback starts paused and loops the single video.
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.seekTo(playbackPosition)

        val playerView = simpleVideoEditor.playerView
        // The player view, the gesture view and the face view all get the on-screen picture size,
        // so face rectangles and touches line up with the video.
        playerView.layoutParams = FrameLayout.LayoutParams(picWidthOnScreen, picHeightOnScreen)
        binding.videoView.addView(playerView)

        val captureParam = RelativeLayout.LayoutParams(picWidthOnScreen, picHeightOnScreen)
        captureParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding.gestureCaptureView.layoutParams = captureParam

        val rectParam = RelativeLayout.LayoutParams(picWidthOnScreen, picHeightOnScreen)
        rectParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding.faceRectView.layoutParams = rectParam
    }

    override fun onStart() {
        super.onStart()
        Logger.instance.logInfo(logTag, "onStart")
        initVideoEditEnvPartTwo()

    }

    /**
     * Saves the current cloud watermark through the legacy converter when its base id is "50",
     * redraws the watermark and starts the recognizer that the selected watermark needs.
     */
    override fun onResume() {
        super.onResume()
        Logger.instance.logDebug(logTag, "onResume ...")
        val curWaterMark = WatermarkDataProcessor.getInstance().readWatermark(PrefsStore.getCloudWaterMarkId())
        if (null != curWaterMark && "50" == curWaterMark.base_id) {
            LegacyDataConverter.saveContentAsync(curWaterMark)
        }

        update("onResume()")
        binding.bottomPanel.visibility = View.VISIBLE

        // Forced to true while this screen is showing; onPause puts back the value kept in
        // isEditing.
        WatermarkContentUtils.isDefaultCover = true
        // Plate recognition runs every 1000 for watermark "52" and face detection every 500 for
        // "54"; onPause stops both.
        if (PrefsStore.getWaterMarkId() == "52") {
            vlprAlgorithm.registerSource(simpleVideoEditor)
            vlprAlgorithm.start(vlprCallback, 1000)
        }

        if (PrefsStore.getWaterMarkId() == "54") {
            faceAlgorithm.registerSource(simpleVideoEditor)
            faceAlgorithm.start(faceCallback, 500)
        }
        // The face view gets the video's aspect ratio.
        binding.faceRectView.ratio = scaleRatio

        // Publishes the preview button in a static holder for the edit code that reads it.
        EditViewHolder.view = binding.previewButton
    }

    /**
     * Both recognizers are stopped and detached whichever one was running.
     */
    override fun onPause() {
        super.onPause()
        Logger.instance.logInfo(logTag, "onPause")
        WatermarkContentUtils.isDefaultCover = isEditing
        vlprAlgorithm.unregisterSource(simpleVideoEditor)
        vlprAlgorithm.stop()

        faceAlgorithm.unregisterSource(simpleVideoEditor)
        faceAlgorithm.stop()
    }

    /**
     * Saves the position, cancels any transcode and releases the editor, so
     * initVideoEditEnvPartTwo can build a fresh one in onStart.
     */
    override fun onStop() {
        super.onStop()
        Logger.instance.logDebug(logTag, "onStop ...")
        playbackPosition = player.currentPosition
        simpleVideoEditor.cancelTranscode()
        simpleVideoEditor.release()
        // The old player view is removed so the next onStart does not add a second one.
        binding.videoView.removeAllViews()
        playerPrepared = true
        binding.backButton.setImageResource(R.drawable.xplayer_ic_action_play_arrow)
        // A saving dialog still showing is dismissed, allowing state loss because the fragment is
        // stopping.
        if (loadingDialog.isAdded && !loadingDialog.isHidden) {
            loadingDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Cancelling the timer ends the position ticks; the cached watermark bitmap is recycled and
     * must not be used afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.instance.logDebug(logTag, "onDestroy ...")
        binding.gestureCaptureView.clearListener()
        cachedBitmap?.recycle()
        timer.cancel()
    }

    /**
     * Always reports that no move is handled here.
     */
    fun onMove() = false

    /**
     * Snaps the watermark's left margin to the smaller of the two side margins.
     */
    fun onPosChanged(marginLeft: Int, marginRight: Int) {
        Logger.instance.logInfo(logTag, "before onposChange marginleft=$marginLeft======marginRight==$marginRight")
        val params: RelativeLayout.LayoutParams = binding.dragView.layoutParams as RelativeLayout.LayoutParams
        // With an offset of 0 only equal margins reach the middle case.
        val gridOffset = 0
        var isSave: Boolean
        val snappedMargin: Int
        // Examples: 30 and 100 give 30, 100 and 30 also give 30, and 50 and 50 give 50.
        if (marginLeft < marginRight - gridOffset) {
            isSave = false
            snappedMargin = marginLeft
        } else if (marginLeft > marginRight + gridOffset) {
            isSave = true
            snappedMargin = marginRight
        } else {
            isSave = true
            snappedMargin = (marginRight + marginLeft) / 2
        }
        params.leftMargin = snappedMargin
        // Since snappedMargin never equals marginRight in the first branch, this flag is just isSave:
        // true for a right or tied snap.
        PositionMgr.tempSave(params)
        binding.dragView.layoutParams = params
        Logger.instance.logInfo(logTag, "onposChange marginleft=====$snappedMargin")
    }

    /**
     * Applies the four margins from the drag layout and clears the bottom margin, so the position
     * comes from left and top alone.
     */
    fun onPosChanged(left: Int, right: Int, top: Int, down: Int) {
        Logger.instance.logInfo(logTag, "before onposChange marginleft=$left======margintop==$top")
        Logger.instance.logInfo(logTag, "before onposChange marginright=$right======bottomMargin==$down")
        val params: RelativeLayout.LayoutParams = binding.dragView.layoutParams as RelativeLayout.LayoutParams

        params.leftMargin = left
        params.topMargin = top
        // topMargin was just set to top, so the left side is top + height. Once that exceeds
        // UiUtils.dpToPx(5f), the right side is that sum minus UiUtils.dpToPx(17f), and the flag becomes true.
        if (params.topMargin + binding.dragView.height > (if (UiUtils.dpToPx(5f) < top + binding.dragView.height) {
                    top + binding.dragView.height
                } else {
                    UiUtils.dpToPx(5f)
                }) - UiUtils.dpToPx(17f)) {
            newWatermarkStyle = true
        } else {
            newWatermarkStyle = false
        }
        // PositionMgr saves these params, so later layouts restore them.
        params.bottomMargin = 0
        PositionMgr.tempSave(params)
        binding.dragView.layoutParams = params
        Logger.instance.logInfo(logTag, "onposChange marginleft=====$left")
        Logger.instance.logInfo(logTag, "onposChange marginright=====$right")
        Logger.instance.logInfo(logTag, "onposChange margintop=====$top")
        Logger.instance.logInfo(logTag, "onposChange marginbottm=====$down")

    }

    override fun beforeMove(view: DragView?) {
        Logger.instance.logDebug(logTag, "beforeMove")
    }

    /**
     * Recomputes half the gap between the screen height and the picture height after a move.
     */
    override fun afterMoved(view: DragView?) {
        Logger.instance.logDebug(logTag, "afterMoved")
        animBaseOffset = (CommonUtils.DeviceInfoUtil.getScreenHeight(activity) - picHeightOnScreen) / 2
    }

    /**
     * Puts the watermark back at a bottom margin of either one or two vertical gaps and at the
     * left edge.
     */
    override fun afterMoved(bottomMargin: Int, dir: Int) {
        Logger.instance.logDebug(logTag, "afterMoved bottomMargin $bottomMargin, dir $dir")
        val params: RelativeLayout.LayoutParams = binding.dragView.layoutParams as RelativeLayout.LayoutParams

        var margin: Int
        // A bottom value below the current margin, or at or past the picture height above it,
        // gives margin = gap; anything in between gives 0. With a gap of 300 the result is 600 or
        // 300.
        if (bottomMargin < params.bottomMargin || bottomMargin >= params.bottomMargin + picHeightOnScreen - binding.dragView.height - this.bottomMargin) {
            margin = this.bottomMargin
        } else {
            margin = 0
        }

        params.bottomMargin = margin + this.bottomMargin
        params.leftMargin = 0
        PositionMgr.tempSave(params)
        binding.dragView.layoutParams = params
        Logger.instance.logInfo(logTag, "afterMoved2 $margin, $dir")
    }

    /**
     * Moves the drag layout up by its own height with an animation, resets the watermark to the
     * bottom-left gap and hides the keyboard.
     */
    override fun afterMovedUp(bottomMargin: Int, dir: Int) {
        Logger.instance.logDebug(logTag, "afterMovedUp bottomMargin $bottomMargin, dir $dir")
        val params: RelativeLayout.LayoutParams = binding.dragView.layoutParams as RelativeLayout.LayoutParams
        // Each call lowers the base offset by the layout height before the animation uses it.
        animBaseOffset -= binding.dragLayout.height
        binding.dragLayout.yAnim(animBaseOffset.toFloat(), picHeightOnScreen.toFloat())

        // Only logged.
        val diff = params.bottomMargin - binding.dragLayout.height + this.bottomMargin
        params.bottomMargin = this.bottomMargin
        params.leftMargin = 0
        val imm = requireContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.dragView.windowToken, 0)

        // The left margin is 0 at this point, so the first test of the stored value holds only
        // when the side gap is 0.
        PositionMgr.tempSave(params)
        // 2 is posted when the watermark was left on the right (leftMargin == dragX or dir > 0), otherwise 1.
        DataStores.set(StoreKey.valueOf("key_reg_editwidget_feature", ProcessLifecycleOwner.get()), ProcessLifecycleOwner.get(), if (params.leftMargin == dragX || dir > 0) 2 else 1)
        binding.dragView.layoutParams = params

        Logger.instance.logInfo(logTag, "afterMovedUp $diff, $dir")
    }

    /**
     * Clears the face rectangles and runs the recognizer for the newly chosen watermark; for any
     * other watermark both recognizers are stopped.
     */
    fun refreshEditor() {
        binding.faceRectView.clear()
        if (PrefsStore.getWaterMarkId() == "52") {
            vlprAlgorithm.registerSource(simpleVideoEditor)
            vlprAlgorithm.start(vlprCallback, 1000)
        } else if (PrefsStore.getWaterMarkId() == "54") {
            faceAlgorithm.registerSource(simpleVideoEditor)
            faceAlgorithm.start(faceCallback, 500)
        } else {
            vlprAlgorithm.unregisterSource(simpleVideoEditor)
            vlprAlgorithm.stop()
            faceAlgorithm.unregisterSource(simpleVideoEditor)
            faceAlgorithm.stop()
        }
    }

    /**
     * Shows the project view only for cloud watermark "20" and styles the building cover's name
     * and logo from the building text and the brand name.
     */
    private fun showWaterMark20ShowStatus() {
        Logger.i(logTag, "showWaterMark20ShowStatus")
        // Does nothing once the activity is gone.
        if (!UiUtils.isActivityAlive(activity)) {
            return
        }
        if (PrefsStore.getCloudWaterMarkId() == "20") {
            Logger.instance.logInfo(logTag, "showWaterMark20ShowStatus true")
            binding.up20View.show()
        } else {
            binding.up20View.hide()
        }
        // The building part runs only when the building cover has been inflated.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && mainBinding != null) {
            // With a visible building name and a visible brand name, the name is shown without the
            // dot and the logo background follows its line count.
            if (viewModel.buildingContent != null && !TextUtils.equals(viewModel.buildingContent.value, UiUtils.getString(R.string.content_hidden)) &&
                !TextUtils.equals(viewModel.nameText2.value, UiUtils.getString(R.string.content_hidden))
            ) {
                if (getBuildingNameView() != null) {
                    getBuildingNameView()!!.text = viewModel.buildingContent.value
                }
                setData20TitleStyle(getBuildingNameView(), false)
                applyBuildingNameStyle(getBuildingNameView(), viewModel.buildingContent.value.toString(), getLogoBgView())
            } else {
                // 大厦名称存在且品牌logo已隐藏
                if (viewModel.buildingContent != null && !TextUtils.equals(
                        viewModel.buildingContent.value,
                        UiUtils.getString(R.string.content_hidden)
                    ) &&
                    TextUtils.equals(viewModel.nameText2.value, UiUtils.getString(R.string.content_hidden))
                ) {
                    setData20TitleStyle(getBuildingNameView(), true)
                }
                // Whenever the brand name is not hidden, the logo background also goes back to
                // zero margins.
                if (!TextUtils.equals(viewModel.nameText2.value, getString(R.string.content_hidden))) {
                    resetLogoMargins(getLogoBgView())
                }
            }
        }
    }

    /**
     * Refreshes the watermark after any change, reloading the address first when the group
     * watermark's group changes or when the group watermark has just been deselected.
     */
    fun update(des: String) {
        Logger.instance.logInfo(logTag, "update() $des")

        // Null means no work group watermark is selected.
        currentWatermark = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()

        // Shifts the previous selection flag into slot 1 before recording the current one.
        checkedStates[1] = checkedStates[0]
        checkedStates[0] = null != currentWatermark
        if (checkedStates[0]) {
            Logger.instance.logWarn(logTag, "if ==locRefresh====" + checkedStates[0] + "===" + checkedStates[1])
            currentWatermark?.run {
                // currentFont holds the group id of the last address lookup, so the address is
                // looked up again only when the group changes.
                if (!TextUtils.equals(groupId, currentFont)) {
                    Logger.instance.logWarn(logTag, "groupID not equals")
                    //有地点信息需要获取
                    viewModel.loadLocation(latitude, longitude) { location: String? ->
                        waterMarkWidget?.applyStickyLocation(location)
                        updateGroupLocData(currentWatermark)
                    }
                    // The stored group id is updated right away, before the lookup's callback
                    // runs.
                    currentFont = groupId
                } else {
                    Logger.instance.logWarn(logTag, "groupID equals")
                    updateGroupLocData(currentWatermark)
                }
            }
        } else if (!checkedStates[0] && checkedStates[1]) {
            //上一个选择有组水印，再次选择没有组水印了
            Logger.instance.logWarn(logTag, "else if ==locRefresh====" + checkedStates[0] + "===" + checkedStates[1])
            // Clearing the stored group id makes the next group selection look the address up
            // again.
            currentFont = ""
            viewModel.loadLocation(latitude, longitude) { location: String? ->
                waterMarkWidget?.applyStickyLocation(location)
                updateGroupLocData(currentWatermark)
            }
        } else {
            Logger.instance.logWarn(logTag, "else ==locRefresh====")
            updateGroupLocData(currentWatermark)
        }
    }

    /**
     * Refreshes the view model's data and every overlay that depends on the watermark, then
     * schedules the bitmap redraw.
     */
    private fun updateGroupLocData(watermark: WatermarkContent?) {
        Logger.instance.logInfo(logTag, "updateGroupLocData")
        //视频水印不支持模糊和透明模式
        if (WatermarkContentUtils.updateTransparentFlag(PrefsStore.getWaterMarkName(), watermark)) {
            // The transparent style is not offered for video, so a toast is shown when the update
            // reports it; otherwise hasInitialized is cleared.
            ToastUtils.showCustomToast("视频暂不支持无遮挡样式")
        } else {
            hasInitialized = false
        }
        // These refreshes run before updateWatermarkBitmap, so the snapshot picks up the new texts
        // and lists.
        if (viewModel != null) {
            viewModel.refreshBaseData()
            viewModel.shutterEnable.value = true
            updateBuildingBabyButton()

            showAddCustomItems()

            showWaterMark20ShowStatus()

            showTakeNum()

        }
        updateWatermarkBitmap()

        //更新下底部距离
        binding.dragView.layoutParams.run { viewModel.botMar.value = (this as RelativeLayout.LayoutParams).bottomMargin }
    }

    /**
     * Shows the take-number counter only for a non-group watermark whose item with id 400 is
     * switched on.
     */
    private fun showTakeNum() {
        Logger.instance.logInfo(logTag, "showTakeNum")
        val takeNumShown = viewModel.takePicNumShow
        val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()

        // A selected group watermark always hides the counter.
        val isShowTakeNum = if (watermarkContent == null) {
            val cloudWaterMarkId = PrefsStore.getCloudWaterMarkId()
            // Cloud id "20" reads the selected project watermark; any other id reads the stored
            // cloud watermark.
            val curWContent = if ("20" == cloudWaterMarkId) {
                WaterMarkUtil.getSelectedProjectWaterMark()
            } else {
                WatermarkDataProcessor.getInstance().readWatermark(cloudWaterMarkId)
            }
            // the take-number item has id 400
            val item = curWContent?.let { it.items.firstOrNull { bean -> bean.id == 400 } }
            // A missing watermark or item counts as off.
            item?.isSwitchStatus ?: false
        } else false
        takeNumShown.value = isShowTakeNum
    }

    /**
     * Redraws like updateGroupLocData without the address lookup or the take-number refresh, after
     * setting the loading state.
     */
    fun updateWithAnimate(showTopLayout: Boolean) {
        Logger.instance.logInfo(logTag, "update with animate")
        if (viewModel != null) {
            viewModel.setLoadingState(showTopLayout)
            updateBuildingBabyButton()

            showAddCustomItems()

            showWaterMark20ShowStatus()

        }
        updateWatermarkBitmap()
    }

    private var newWatermarkStyle = false

    private var extraBinding: ViewDataBinding? = null

    /**
     * Sets up the extra button and its title for the building and baby watermarks and hides it for
     * all others.
     */
    private fun updateBuildingBabyButton() {
        Logger.instance.logInfo(logTag, "buildingBabyForm")
        if (context != null) {
            // Both watermark kinds return early when a team group is active.
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) {
                // With a team group active, this returns before touching the add item's flag or
                // the title, so their earlier values stay.
                if (viewModel.checkActiveGroup()) {
                    return
                }
                viewModel.extraTextVisible.value = true
                // The cached building container decides whether the title offers changing
                // buildings (more than one form) or creating a new one.
                if (SerializableCache.loadObject("_building_form_name", context) is BuildingInfoContainer) {
                    viewModel.extraTextVisible.value = true
                    val markList = (SerializableCache.loadObject("_building_form_name", context) as BuildingInfoContainer)
                    if (markList != null && markList.buildingInfoForms.size > 1) {
                        viewModel.moreBuilding.value = true
                    } else {
                        viewModel.moreBuilding.value = false
                    }
                    binding.titleText.setBackgroundResource(R.drawable.bg_radius_8_0060ff)
                    // moreBuilding must already hold a value here, because it is read with !!.
                    binding.titleText.text = if (viewModel.moreBuilding.value!!) getString(R.string.change_building) else getString(R.string.create_new_building)
                } else {
                    binding.titleText.setBackgroundResource(R.drawable.bg_radius_8_0060ff)
                    binding.titleText.text = if (viewModel.moreBuilding.value!!) getString(R.string.change_building) else getString(R.string.create_new_building)
                }
            } else if (WatermarkBabyUtil.isBabyWatermark(
                    PrefsStore.getWaterMarkName(),
                    context!!
                )
            ) {
                if (viewModel.checkActiveGroup()) {
                    return
                }
                viewModel.extraTextVisible.value = true
                binding.titleText.setBackgroundResource(R.drawable.bg_radius_8_400000)
                // More than one saved baby switches the title to changing babies; otherwise it
                // offers adding a second one.
                val all = StoreLocator.getService(BabyInfoDao::class.java).all
                if (all != null && all.size > 1) {
                    binding.titleText.text = getString(R.string.change_baby)
                } else {
                    binding.titleText.text = getString(R.string.add_two_baby)
                }
            } else {
                // Any other watermark hides the extra button.
                viewModel.extraTextVisible.value = false
            }
        }
    }

    /**
     * Schedules delayRunnable and exifToastRunnable 100 ms later.
     */
    private fun updateWatermarkBitmap() {
        Logger.instance.logInfo(logTag, "updateWmBmp")
        // With a logo switched on and a URL set, the scheduling is handed to the image service as
        // its error listener and happens when the service calls it.
        if (viewModel != null && viewModel.watermarkContent != null && viewModel.watermarkContent.logo != null && viewModel.watermarkContent.logo.isSwitchStatus && !TextUtils.isEmpty(
                viewModel.watermarkContent.logo.url
            )
        ) {
            val consumer: BiConsumer<Drawable, Throwable> =
                BiConsumer { _: Drawable?, _: Throwable? ->
                    delayHandler.removeCallbacks(delayRunnable)
                    // Removing the pending delayRunnable first merges rapid calls into one redraw;
                    // exifToastRunnable is not removed, but it acts only once.
                    delayHandler.postDelayed(delayRunnable, 100)
                    delayHandler.postDelayed(exifToastRunnable, 100)
                }
            ServiceLocator.getInstance(IImageService::class.java)
                .setErrorListener(consumer)
        } else {
            // Without a logo the redraw is scheduled directly.
            delayHandler.removeCallbacks(delayRunnable)
            delayHandler.postDelayed(delayRunnable, 100)
            delayHandler.postDelayed(exifToastRunnable, 100)
        }
    }

    /**
     * Shows the hint once, when the watermark is visible at its default spot, its bottom equal to
     * the picture's bottom plus the gap, and fades it out after one second.
     */
    private fun showWmFirstShowAnim() {
        Logger.instance.logInfo(logTag, "showAnimWhenWmFirstShow")
        if (!isAnimShown && binding.dragView.visibility == View.VISIBLE && binding.dragView.bottom == picHeightOnScreen + bottomMargin) { // 动画显示一次之后就不需要了
            binding.statusText.visibility = View.VISIBLE
            val statusMove =
                ObjectAnimator.ofFloat(binding.statusText, "alpha", 1f, 0.0f).setDuration(500)
            statusMove.startDelay = 1000
            statusMove.start()
            isAnimShown = true
        }
    }

    /**
     * Scales the panel snapshot by the picture's shorter side over the screen width and keeps the
     * result in cachedBitmap.
     */
    private fun scaleBitmap(bitmap: Bitmap): Bitmap? {
        Logger.instance.logInfo(logTag, "scaleBitmap ...")
        val matrix = Matrix()
        // Example: a 1080×607 picture on a 1080 px screen gives a factor of 607/1080, so an
        // 800×300 snapshot becomes about 449×168.
        val screenWidth = if (picWidthOnScreen > picHeightOnScreen) picHeightOnScreen else picWidthOnScreen
        val width = bitmap.width.toFloat() * screenWidth / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        val height = bitmap.height.toFloat() * screenWidth / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        Logger.instance.logInfo(logTag, "${bitmap.width} ${bitmap.height} $width $height")
        // An empty input or result returns the previous cached bitmap unchanged, which may be
        // null.
        if (bitmap.width <= 0 || bitmap.height <= 0 || width <= 0 || height <= 0) {
            Logger.instance.logInfo(logTag, "photo error")
            return cachedBitmap
        }
        matrix.postScale(width / bitmap.width, height / bitmap.height)
        cachedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        // The input is recycled, so the caller must not use it afterwards.
        bitmap.recycle()
        return cachedBitmap
    }

    /**
     * On its first run, resets the edit time and azimuth from EXIF and shows a toast saying what
     * the video carries: time and location, time only, or no time.
     */
    fun showExifToast() {
        Logger.instance.logInfo(logTag, "upToast")
        // Later runs do nothing once frameCount is no longer 0.
        if (!TextUtils.isEmpty(videoPath) && frameCount == 0) {
            frameCount = 2
            val timestamp = ExifUtils.getPhotoTime(videoPath)
            PrefsStore.setTimeEditOpen(timestamp)
            TodayApplication.getApplicationModel().lastTimestamp = timestamp
            // The extension and its direction must be present here, because they are read with !!.
            if (jpegExtension?.direction!! > 0) {
                MainViewModel.getInstance().azimuthAngel.value = jpegExtension?.direction
                viewModel.azimuthValue.value = getDirectionByDegree(jpegExtension?.direction!!) + jpegExtension?.direction?.toInt() + "°"
                TodayApplication.getApplicationModel().lastWeather = viewModel.azimuthValue.value
                PrefsStore.setAzimuthContent(getDirectionByDegree(jpegExtension?.direction!!) + jpegExtension?.direction?.toInt() + "°")
                val delegate = CommonUtil.getDirectionName(jpegExtension?.direction as Float) + ""
                viewModel.teamText.value = getString(R.string.azimuth_colon) + delegate + jpegExtension?.direction?.toInt() + "°"
            } else {
                PrefsStore.setAzimuthContent(TodayApplication.appContext.getString(R.string.content_hidden))
                PrefsStore.setAzimuthContent("方位角无数据")
                TodayApplication.getApplicationModel().lastWeather = "方位角无数据"
            }
            // Reapplies the EXIF data for the same timestamp that initPictureInfo used.
            hasExifLocation = CameraUtils.applyExifInfo(jpegExtension, timestamp)
            val lat =
                CameraUtils.parseGpsCoordinate(jpegExtension!!.gpsLatitude)?.toDouble()
            val lng =
                CameraUtils.parseGpsCoordinate(jpegExtension!!.gpsLongitude)?.toDouble()
            // A timestamp of −1 or below counts as no time; then the current time is used as the
            // edit time.
            if (timestamp > -1 && lat != 0.0 && lng != 0.0) { // 照片有经纬度和时间
                ToastUtils.showCustomToast(getString(R.string.have_time_latlng))
            } else if (timestamp > -1 && (lat == 0.0 || lng == 0.0)) { // 有时间无经纬度
                ToastUtils.showCustomToast(getString(R.string.have_time_no_latlng))
            } else { // 无时间
                ToastUtils.showCustomToast(getString(R.string.have_no_time))
                PrefsStore.setTimeEditOpen(System.currentTimeMillis())
                TodayApplication.getApplicationModel().lastTimestamp = System.currentTimeMillis()
            }
        }
    }

    /**
     * EditActionHandler gets this fragment and takes the layout's clicks, such as save and the
     * watermark button.
     */
    override fun getBindingViewModel(): EditActionHandler = EditActionHandler(this)

    /**
     * Runs after a finished transcode: it re-enables the shutter, records the watermark as
     * recently used, opens the share sheet for endText and saves it to the media store.
     */
    private fun onEditVideoFinished() {
        Logger.instance.logInfo(logTag, "onEditVideoFinish ...")
        viewModel.shutterEnable.value = true
        duration = 0
        releaseViewBitmap()
        // The recent-use entry is written only when a watermark choice was stored under this key.
        val wmChange = with(LifecycleStore) { activity!!.application.get<WaterMarkChange>("key_watermark_choose") }
        wmChange?.let { WatermarkHelper.insertOrUpdateRecentWatermark(WatermarkHelper.getCurrentWatermark(), UseRecentWaterMarkEntity.FromWay.EDIT, wmChange.isFromUseRecent) }
        // Any path that is empty or does not end in ".mp4" gets an error toast instead of the
        // sheet.
        if (!TextUtils.isEmpty(endText) && endText.endsWith(".mp4")) {
            var location: Location? = null
            TodayApplication.getApplicationModel().locationTag = endText
            val shareInfo = ShareInfo()
            shareInfo.mediaFile = endText
            shareInfo.shareMediaType = 2
            val shareSheetDialog = ShareBottomSheetDialog()
            shareSheetDialog.setArguments(BundleUtils.ShareBundles.toShareBundle(shareInfo))
            // If the activity is gone the method returns before saving the media as well.
            if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
                return
            }
            // The bottom panel is hidden while the sheet is up; dismissing the sheet brings it
            // back, and closing it finishes the edit and posts an empty-preview event.
            val bottomPanelMovement = binding.bottomPanel
            bottomPanelMovement.visibility = View.INVISIBLE
            shareSheetDialog.setSheetListener(object : ShareBottomSheetDialog.ShareSheetListener {
                override fun onSheetClosed() {
                    finishEditFragment()
                    EventBus.getDefault().post(LocalPreviewEmpty())
                }

                override fun onSheetDismissed() {
                    val dismissedBottomPanelMovement = binding.bottomPanel
                    if (dismissedBottomPanelMovement.visibility == View.INVISIBLE) {
                        binding.bottomPanel.visibility = View.VISIBLE
                    }
                }
            })
            // Showing after state is saved throws IllegalStateException; it is logged and the
            // media is still saved below.
            try {
                fragmentManager?.let {
                    shareSheetDialog.show(it, "video_edit")
                    EventReporter.reportEditPhotoVideo("share_show", 1)
                }
            } catch (e: IllegalStateException) {
                Logger.instance.warnStackTrace(logTag, e)
            }
            // A location is attached only when both coordinates are nonzero. A zero in either
            // saves the video without one.
            if (latitude != 0.0 && longitude != 0.0) {
                location = Location("")
                location.latitude = latitude
                location.longitude = longitude
            }
            Logger.instance.logInfo(logTag, "editVideoPath $endText")
            // The saved media gets the location built above, or none.
            FileUtil.saveMedia(endText, location, false)
        } else {
            ToastUtils.showCustomToast(getString(R.string.video_file_error))
        }
    }

    /**
     * Runs showExifToast from a delayed post without keeping the fragment alive.
     */
    class DelayRunnable(editFragment: VideoEditFragment) : Runnable {

        private val reference: WeakReference<VideoEditFragment> = WeakReference(editFragment)

        /**
         * Skips fragments that are gone or no longer attached.
         */
        override fun run() {
            val editFragment = reference.get()
            if (editFragment != null && editFragment.isAdded) {
                editFragment.showExifToast()
            }
        }
    }

    private var coverBinding: WatermarkCoverId54Binding? = null

    private val tag = ""

    private var savedText: String? = null

    /**
     * Leaves edit mode, clears the last position and address, and stores the watermark choice so
     * it survives leaving the editor.
     */
    fun finishEditFragment() {
        Logger.i(tag, "finishEditFragment")
        val content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        TodayApplication.getApplicationModel().setEditMode(false)
        TodayApplication.getApplicationModel().setLastLatLng("")
        TodayApplication.getApplicationModel().setLastAddress("")
        // For built-in watermarks the group content is saved if one is selected; otherwise the
        // stored watermark change is saved as the choice.
        if (WaterMarkManager.containsMarkName(PrefsStore.getWaterMarkName())) {
            if (content != null) {
                LegacyDataConverter.saveContentAsync(content)
            }
        } else {
            val change = PrefsStore.getWaterMarkChange()
            WatermarkHelper.saveWatermarkChoice(change.waterMarkName, change.waterMarkId, change.groupId, change.isFromUseRecent)
        }
    }

    /** Marks whether the watermark list panel is showing over this screen (EditActivity opens and closes it). */
    fun setWaterMarkPanelShowing(showing: Boolean) {
        viewModel.waterMarkViewAnimation.value = showing
    }

    /**
     * With show true, opens the watermark list; otherwise opens the editor that fits the current
     * watermark.
     */
    fun showWaterMarkView(show: Boolean) {
        Logger.i(tag, "showWaterMarkView ...")
        if (activity == null) {
            return
        }
        if (show) {
            viewModel.waterMarkViewAnimation.value = true
            (activity as EditActivity).showWaterMarkFragment("preview", "watermark")
        } else {
            // Non-group primary, single and secondary ids open their own editor, a special route
            // for id "47" and the watermark edit sheet for the rest.
            val content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()

            if (content == null && (WaterMarkIdGroups.isPrimary(PrefsStore.getWaterMarkId()) || WaterMarkIdGroups.isSingle(PrefsStore.getWaterMarkId()) || WaterMarkIdGroups.isSecondary(PrefsStore.getWaterMarkId()))) {
                if (PrefsStore.getWaterMarkId() == "47") {
                    ServiceLocator.getInstance(RouterService::class.java).newRoute(WaterFor47Activity::class.java).build().onCancel()
                } else {
                    WatermarkEditFragment.show(activity!!.supportFragmentManager, false)
                }
                return
            }
            val name = PrefsStore.getWaterMarkName()
            val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()

            // A selected group watermark opens the group edit sheet only when editing is allowed,
            // and returns either way.
            if (watermarkContent != null) {
                // Items with edit type 1, 2 or 3 count as editable.
                val hasCustomItems = watermarkContent.items?.any { it.editType == 1 || it.editType == 2 || it.editType == 3 } ?: false
                // A group role of 1 or 2 allows editing; otherwise only watermarks with editable items open the editor
                val record = StoreLocator.getService(WorkGroupRecordDao::class.java).all?.firstOrNull { it.waterMarkId == watermarkContent.id }
                val group = if (record != null) StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(record.groupId) else null
                // The group's role (group_role) is held in the entity's priority.
                val canEdit = if (group != null && (group.priority == 1 || group.priority == 2)) true else hasCustomItems
                if (canEdit) {
                    EditGroupWatermarkBottomSheetFragment.show(childFragmentManager, null)
                }
                return
            }

            // The next branches pick each named watermark's editor; names that WaterMarkManager
            // does not know and that match none of them get a toast saying they cannot be edited.
            if (TextUtils.equals(name, "water_mark_des_baby") || TextUtils.equals(name, "water_mark_des_baby_1")) {
                if (PrefsStore.isBabyAllShow()) {
                    (activity as EditActivity).showAllBabyInfoEditDialog()
                } else {
                    (activity as EditActivity).showBabyInfoEditDialog()
                }
            } else if (TextUtils.equals(name, "water_mark_des_baby_2") || TextUtils.equals(name, "water_mark_des_baby_3")) {
                // With all babies shown the full dialog opens; otherwise an empty birth text opens
                // the baby editor in its first mode.
                if (PrefsStore.isBabyAllShow()) {
                    (activity as EditActivity).showAllBabyInfoEditDialog()
                } else if (TextUtils.isEmpty(PrefsStore.getWaterMarkBabyBirthText())) {
                    BabyWatermarkEditActivity.open(context, true)
                } else {
                    BabyWatermarkEditActivity.open(context, false)
                }
            } else if (TextUtils.equals(name, "water_mark_des_seconds")) {
                if (activity != null) {
                    RealTimeEditActivity.open(activity)
                }
            } else if (TextUtils.equals(name, "water_mark_des_travel")) {
                (activity as EditActivity).showFullInfoEditDialog(0)
            } else if (TextUtils.equals(name, "water_mark_des_yuan_dao")) {
                activity?.let {
                    YuanDaoEditActivity.start(it)
                }
            } else if (WaterMarkInfo.isShowLocationEditType(name) && !TextUtils.equals(name, "water_mark_des_check_in")) {
                (activity as EditActivity).showLocationFragment("watermark", "location")
            } else if (TextUtils.equals(name, "water_mark_des_law_enforce")) {
                LawEnforceActivity.open(activity)
            } else if (TextUtils.equals(name, "water_mark_des_44")) {
                DianWangActivity.open(activity)
            } else if (TextUtils.equals(name, "water_mark_des_45")) {
                ZhanActivity.open(activity)
            } else if (TextUtils.equals(name, "water_mark_des_46")) {
                // Watermark "46" opens the common item list with its stored content, title, name
                // and id as extras.
                val waterMarkContent = PrefsStore.getWatermarkContent("water_mark_des_46")
                val intent = Intent(context, CommonWaterMarkItemsActivity::class.java).apply {
                    putExtra("_water_mark_content", waterMarkContent as Parcelable?)
                    putExtra("_water_mark_title", "品牌水印")
                    putExtra("_water_mark_name", "water_mark_des_46")
                    putExtra("_water_mark_id", "46")
                }
                startActivity(intent)
            } else if (!WaterMarkManager.containsMarkName(name)) {
                ToastUtils.showCustomToast(getString(R.string.can_not_edit))
            } else {
                // Built-in watermarks go through the edit guard with the widget's view model.
                WatermarkEditGuard.startEditIfEnabled(activity, waterMarkWidget?.viewModel as WaterMarkViewModel2?)
            }
        }
    }

    /**
     * Decodes the chosen filter's image in the view model and re-enables the shutter.
     */
    fun setFilter(filterInfo: FilterInfo) {
        Logger.i(tag, "setFilter ...")
        viewModel.decodeFilterBitmap(filterInfo)
        viewModel.shutterEnable.value = true
    }

    /**
     * Decodes the saved filter's asset as the LUT; on an IOException the stack trace is printed
     * and the previous value stays.
     */
    private fun initRenderer() {
        Logger.i(tag, "initRenderer")
        val assetManager = resources.assets
        try {
            val inputStream = assetManager.open(PrefsStore.getFilterInfo().path)
            watermarkBitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Resets the edit mode, last position, address and EXIF extension in the application model
     * once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.i(tag, "onDestroyView ...")
        TodayApplication.getApplicationModel().setEditMode(false)
        TodayApplication.getApplicationModel().setLastLatLng("")
        TodayApplication.getApplicationModel().setLastAddress("")
        TodayApplication.getApplicationModel().setJpegExtension(null as JpegExtension?)
    }

    /**
     * A null path is ignored.
     */
    fun deleteMp4File(mp4Path: String?) {
        Logger.i(tag, "delMp4File, $mp4Path")
        if (mp4Path != null) {
            FileUtil.deleteFileByPath(mp4Path)
        }
    }

    /**
     * Records the position of the last watermark refresh during a transcode.
     */
    fun setLastSyncPosition(pos: Long) {
        this.duration = pos
    }

    /**
     * Called from the transcode's progress callback; updates the editor's watermarks for the new
     * time.
     */
    fun updateWatermarkInEdit(pos: Long) {
        Logger.i(tag, "updateWatermarkInEdit currentPosition $pos")

        // Refresh the watermark overlay at most every 300 ms of playback
        if (pos - duration > 300) {
            // Example: last refresh at 0, then 350 refreshes, 600 is skipped (250 later) and 700
            // refreshes.
            activity?.runOnUiThread(Runnable {
                refreshWmBitmapAccordingProgress(pos)
                genWatermarks()
                simpleVideoEditor.updateWatermarks(waterMarks)
                setLastSyncPosition(pos)
            })
        }
    }

    private var aiItemBinding: AiItemBinding? = null

    private var pictureViewBinding: PictureViewBinding? = null

    private var watermarkInfoBinding: WatermarkInfoBinding4? = null

    private var watermarkBinding: ViewDataBinding? = null

    private var offsetX = 0f

    private var offsetY = 0f

    /**
     * Gathers the save analytics, shows the progress dialog, pauses playback, resets the watermark
     * time to the capture time and starts the transcode 100 ms later.
     */
    fun saveVideo() {
        Logger.logInfo(logTag, "processEditVideo ...")
        val filterId = PrefsStore.getFilterInfo().id
        // The filter id is stored as a number, so it must be numeric text.
        analytics.put("FilterID", filterId.toInt())

        // Watermark ids are recorded only when a watermark snapshot exists; an empty cloud id is
        // recorded as "10000".
        if (cachedBitmap != null) {
            Logger.logInfo(logTag, "watermarkBmp != null")
            val workGroupWatermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
            if (workGroupWatermarkContent != null) {
                analytics.put("WatermarkID", workGroupWatermarkContent.id)
                analytics.put("baseID", workGroupWatermarkContent.base_id)
                analytics.put("isWorkgroupWatermark", true)
            } else {
                analytics.put("isWorkgroupWatermark", false)

                val cloudId = PrefsStore.getCloudWaterMarkId()
                if (TextUtils.isEmpty(cloudId)) {
                    analytics.put("WatermarkID", "10000")
                    analytics.put("baseID", "10000")
                } else {
                    analytics.put("WatermarkID", cloudId)
                    analytics.put("baseID", WatermarkDataProcessor.getInstance().readWatermark(cloudId)?.base_id)
                }
            }
        }
        // −1 when no app watermark is used; 10086 wins when both kinds are on.
        var deviceType = -1
        if (PrefsStore.isUseWaterMark()) {
            if (PrefsStore.isUseAppDefaultWaterMark()) {
                deviceType = 1
            }
            if (PrefsStore.isUseYouNameWaterMark()) {
                deviceType = 10086
            }
        }
        analytics.put("Todaywatermark", deviceType)

        // Resolution is taken from the info entries at index 1 and 2, so it is recorded only when
        // at least three entries come back.
        videoPath.let {
            val info = VideoUtils.getVideoInfo(videoPath)
            if (info.size >= 3) {
                analytics.put("videoResolution", "${info[1]}x${info[2]}")
            }
            analytics.put("VideoTime", VideoUtils.getVideoDuration(videoPath))
        }
        // A user comment in the video's EXIF marks it as made by this camera, which also decides
        // how its EXIF comment is built.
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

        // The shutter stays disabled until onEditVideoFinished enables it again.
        viewModel.shutterEnable.value = false

        player.playWhenReady = false
        isPrepared = true
        binding.backButton.setImageResource(R.drawable.xplayer_ic_action_play_arrow)

        // Redraws the watermark for position 0 from the capture time alone, so the first frames
        // carry the start time.
        ignoreFlag = true
        val curTime = 0L
        refreshWmBitmapAccordingProgress(curTime)

        val imageSize: Size?

        val videoWidth = videoMeta["width"]?.toInt() ?: 0
        val videoHeight = videoMeta["height"]?.toInt() ?: 0

        // Videos whose shorter side is at least 1080 are scaled so that side becomes 1080, e.g.
        // 3840×2160 becomes 1920×1080, at 8×1024×1024 = 8,388,608; smaller videos pass null for
        // both.
        val sameSide = min(videoWidth, videoHeight)

        if (sameSide >= 1080) {
            imageSize = Size(
                    (videoWidth * (1080f / sameSide)).toInt(),
                    (videoHeight * (1080f / sameSide)).toInt()
            )
        } else {
            imageSize = null
        }

        val bitrate = if (sameSide >= 1080) {
            8 * 1024 * 1024
        } else {
            null
        }

        // For built-in watermarks the widget's current items are published to the application view
        // model before the save.
        if (WaterMarkManager.containsMarkName(PrefsStore.getWaterMarkName())) {
            TodayApplication.applicationViewModel.setWatermarkItems(LegacyDataConverter.toItemsBeans(waterMarkWidget?.viewModel?.getCurrentWaterMark()))
        }

        // The EXIF comment is read before the transcode starts.
        val videoExifComment = ExifUtils.getVideoExifComment(videoPath, isXheyCamera)

        val size = imageSize
        val bitMb = bitrate

        // This runs 100 ms later on the main thread, after genWatermarks(). watermarkBitmap
        // must be non-null by then, or the !! below throws before transcoding starts.
        AndroidSchedulers.mainThread().scheduleDirect(
                {
                    // The watermark list is rebuilt from the latest snapshot and release position
                    // when the scheduled task runs.
                    genWatermarks()

                    val start = System.currentTimeMillis()
                    simpleVideoEditor.transcodeWithLut(videoPath, endText, size, bitMb, watermarkBitmap!!, waterMarks, videoExifComment,
                            object : VideoTranscoder.Listener {
                                // Takes the second value divided by 1000 as the position, e.g.
                                // 4,500,000 becomes 4500, and lets updateWatermarkInEdit decide
                                // whether to redraw.
                                override fun onProgress(time: Double, total: Double) {
                                    val timeMills = (total / 1000.toDouble()).toLong()
                                    updateWatermarkInEdit(timeMills)
                                }

                                // Fraction to percentage: 0.375 shows 37%, with the view updates
                                // run on the UI thread.
                                override fun onProgress(progress: Double) {
                                    val progressInt = (progress * 100).toInt()
                                    Logger.logInfo(logTag, "onProgress $progress, $progressInt")
                                    this@VideoEditFragment.activity?.runOnUiThread {
                                        loadingDialog.loadingTextView.setText("正在保存，请勿离开此页")
                                        loadingDialog.progressBar.setProgress(progressInt)
                                        loadingDialog.progressNumView.setText("${progressInt}%")
                                    }
                                }

                                // A finished save uses up the watermark number and refreshes the
                                // identifier before showing the share sheet.
                                override fun onCompleted() {
                                    Logger.logInfo(logTag, "onCompleted")
                                    WaterMarkUtil.consumeWaterMarkNumber()
                                    WaterMarkUtil.updateIdentifierUi()

                                    // Dismissing and sharing run on the UI thread, because this
                                    // callback may arrive on another thread.
                                    activity?.runOnUiThread {
                                        loadingDialog.dismiss()
                                        onEditVideoFinished()
                                    }

                                    val end = System.currentTimeMillis()
                                    analytics.put("processTime", end - start)
                                    analytics.put("isSuc", true)

                                    ServiceLocator.getInstance(LogService::class.java).logEvent("edit_save_video", analytics.json)
                                }

                                // A cancelled save leaves no partial file.
                                override fun onCanceled() {
                                    deleteMp4File(endText)
                                    Logger.logDebug(logTag, "transcode onCanceled ...")
                                }

                                override fun onFailed(exception: Exception) {
                                    activity?.runOnUiThread {
                                        loadingDialog.dismiss()
                                        ToastUtils.showCustomToast("保存失败")
                                    }

                                    // A failed save still uses up the watermark number, and the
                                    // output file is deleted.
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

    /**
     * Rebuilds waterMarks: the app's default mark, the main watermark snapshot and the two logo
     * marks, each found and added in that order.
     */
    private fun genWatermarks() {
        Logger.logInfo(logTag, "genWatermarksInEdit")

        waterMarks.clear()

        // Without a snapshot a transparent 100×100 bitmap stands in, so the main mark is always
        // added.
        if (cachedBitmap == null) {
            Logger.logInfo(logTag, "ATTENTION!! watermarkBmp is null!")
            cachedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            cachedBitmap?.apply {
                eraseColor(Color.parseColor("#00000000"))
            }
        }

        // The status text reports whether a snapshot was made.
        val genMsg = when (cachedBitmap) {
            null -> "水印bitmap生成失败"
            else -> "水印bitmap生成成功"
        }
        Logger.logInfo(logTag, genMsg)
        viewModel.statusText.value = genMsg

        // The watermark from createDefaultWatermark is skipped for "water_mark_des_44" and is added
        // only when it is non-null.
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_44")) {
            val radarWm: WaterMark? = createDefaultWatermark()
            if (radarWm != null) {
                waterMarks.add(radarWm)
            }
        }

        // The first branch, which adds nothing, is taken only for "water_mark_des_none".
        if ((TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_none") ||
                        TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) &&
                !TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) {
        } else if (cachedBitmap != null) {
            val curBmpWm = cachedBitmap
            val cloudWaterMark = WaterMark()
            cloudWaterMark.waterMarkBmp = curBmpWm
            // Sizes and positions are in the editor's range of −1 to 1 per axis, where −1 is the
            // picture's left or top edge. With a 1080×607 picture, a 449×168 snapshot at
            // releaseLeft 0 and releaseTop 439 gives w 0.83, h 0.55, x −1, y 0.45.
            cloudWaterMark.w = curBmpWm!!.width / picWidthOnScreen.toFloat() * 2
            cloudWaterMark.h = curBmpWm.height / picHeightOnScreen.toFloat() * 2
            val cX = releaseLeft / picWidthOnScreen.toFloat() * 2 - 1
            val cY = releaseTop / picHeightOnScreen.toFloat() * 2 - 1
            cloudWaterMark.x = cX
            cloudWaterMark.y = cY

            Logger.logInfo(logTag, "wm w ${cloudWaterMark.w} h ${cloudWaterMark.h} x ${cloudWaterMark.x} y ${cloudWaterMark.y}")
            Logger.logInfo(logTag, "bitmap w ${curBmpWm.width} h ${curBmpWm.height}")
            Logger.logInfo(logTag, "releaseLeft $releaseLeft releaseTop $releaseTop picWidthOnScreen $picWidthOnScreen picHeightOnScreen $picHeightOnScreen")

            // For "46" and "55" with a visible overlay, the snapshot is drawn into the overlay's
            // capture at the release position, and that full-picture bitmap replaces the mark,
            // covering the frame from −1,−1 with size 2.
            if (TextUtils.equals(curWaterMarkName, "water_mark_des_46") || TextUtils.equals(curWaterMarkName, "water_mark_des_55")) {
                antiTextView?.apply {
                    if (visibility == View.VISIBLE) {
                        val antiWmBitmap = UiUtils.captureDrawingCache(this)
                        UiUtils.drawBitmapAt(curBmpWm, antiWmBitmap, releaseLeft.toFloat(), releaseTop.toFloat())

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

            // For "54" the snapshot is drawn over a capture of the face rectangle view in the same
            // way, so the face boxes are burned in with the watermark.
            if (TextUtils.equals(curWaterMarkName, "water_mark_des_54")) {
                val faceRectView: FaceRectView? = view?.findViewById(R.id.faceRectView)
                val captureFaceRect = UiUtils.captureView(faceRectView)
                UiUtils.drawBitmapAt(curBmpWm, captureFaceRect, releaseLeft.toFloat(), releaseTop.toFloat())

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
        val companyLogoWm: WaterMark? = WatermarkHelper.createLogoOutWaterMark(binding.leftPanel, binding.leftRotateLayout, false)
        // Each logo mark is added only when its helper returns one.
        if (companyLogoWm != null) {
            waterMarks.add(companyLogoWm)
        }

        //生成定位logo wm
        val locationWm: WaterMark? = WatermarkHelper.createLocationLogoWaterMark(binding.rightPanel, binding.rightRotateLayout, false)
        if (locationWm != null) {
            waterMarks.add(locationWm)
        }
    }

    /**
     * Snapshots the watermark panel through its drawing cache; the result can be null, and
     * releaseViewBitmap discards it before the next snapshot.
     */
    private fun getWaterMarkViewBitmap(): Bitmap? {
        Logger.logInfo(logTag, "getWaterMarkViewBitmap")
        binding.includedBinding.panel.isDrawingCacheEnabled = true
        binding.includedBinding.panel.buildDrawingCache()
        return binding.includedBinding.panel.drawingCache
    }

    /** True while the saving dialog is up: the watermark's action bar stays hidden meanwhile. */
    private fun isLoaded() = ::loadingDialog.isInitialized && loadingDialog.isAdded && !loadingDialog.isHidden

    /**
     * Disables and destroys the drawing cache so the next snapshot is drawn fresh.
     */
    private fun releaseViewBitmap() {
        Logger.logInfo(logTag, "releaseViewBitmap")
        binding.includedBinding.panel.isDrawingCacheEnabled = false
        binding.includedBinding.panel.destroyDrawingCache()
    }

    /**
     * Builds the app's own mark in the bottom-right corner, or returns null when app watermarks
     * are off or no bitmap results.
     */
    private fun createDefaultWatermark(): WaterMark? {
        Logger.instance.logInfo(logTag, "createDefWmIfNeeded ...")
        if (!PrefsStore.isUseWaterMark()) {
            return null
        }
        var wmBitmap: Bitmap? = null
        // The resource depends on the EXIF base id, the time type "1" and whether the real-time
        // watermark is shown.
        if (PrefsStore.isUseAppDefaultWaterMark()) {
            val wmId = jpegExtension?.exifInfoUserComment?.data?.watermarkBaseID

            if (wmId.isNullOrEmpty() || wmId == "10000") {
                val takePictureTime = jpegExtension?.exifInfoUserComment?.data?.baseInfo?.time
                if (takePictureTime.isNullOrEmpty().not() && jpegExtension?.exifInfoUserComment?.data?.baseInfo?.timeType == "1") {
                    if (TextUtils.equals(PrefsStore.getWaterMarkId(), "10000") || TextUtils.isEmpty(PrefsStore.getWaterMarkId())) {
                        wmBitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                    } else {
                        wmBitmap = if (WatermarkHelper.isRealTimeWatermarkShown()) {
                            BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_real_time)
                        } else {
                            BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                        }
                    }
                } else {
                    wmBitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                }
            } else {
                wmBitmap = if (WatermarkHelper.isRealTimeWatermarkShown() && jpegExtension?.exifInfoUserComment?.data?.baseInfo?.timeType == "1") {
                    BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_real_time)
                } else {
                    BitmapFactory.decodeResource(context!!.resources, R.drawable.watermark_default)
                }
            }
        }
        // When the user-name watermark is on, its rendered text replaces any bitmap chosen above.
        if (PrefsStore.isUseYouNameWaterMark() && context != null) {
            if (context!!.resources != null) {
                val useYouName = PrefsStore.getUseYouName()
                wmBitmap = createBitmapFromText(useYouName)
            }
        }

        if (wmBitmap == null) {
            return null
        }
        val matrix = Matrix()
        // Scaled like scaleBitmap: a 300×100 bitmap with a 607 px short side on a 1080 px screen
        // becomes about 168×56.
        val minSide = if (picWidthOnScreen > picHeightOnScreen) picHeightOnScreen else picWidthOnScreen
        val original_w = wmBitmap!!.getWidth().toFloat() * minSide / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        val original_h = wmBitmap!!.getHeight().toFloat() * minSide / CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
        val scale_x = original_w / wmBitmap!!.getWidth()
        val scale_y = original_h / wmBitmap!!.getHeight()
        matrix.setScale(scale_x, scale_y)
        wmBitmap = Bitmap.createBitmap(wmBitmap!!, 0, 0, wmBitmap!!.getWidth(), wmBitmap!!.getHeight(), matrix, false)
        val wombak = WaterMark()
        wombak.setWaterMarkBmp(wmBitmap)
        wombak.setW(wmBitmap!!.getWidth().toFloat() / picWidthOnScreen * 2.0f)
        wombak.setH(wmBitmap!!.getHeight().toFloat() / picHeightOnScreen * 2.0f)
        // x = 1 − w and y = 1 − h put the mark's bottom-right corner on the picture's corner; with
        // w 0.31 this gives x 0.69.
        wombak.setX(1.0f - wombak.getW())
        wombak.setY(1.0f - wombak.getH())
        return wombak
    }

    /**
     * Returns the distance, in dp, for the watermark's move animation, from the drag view's bottom
     * relative to the picture.
     */
    fun computeAnimDistance(): Int {
        Logger.instance.logInfo(logTag, "animDistance ...")
        val baseLine = picHeightOnScreen
        val offset = baseLine - binding.dragView.bottom + animBaseOffset
        // Clamped to [-310, 0]
        animOffset = CommonUtils.DensityUtil.pxToDp(context, offset) - 310
        if (animOffset > 0) {
            animOffset = 0
        } else if (animOffset < -310) {
            animOffset = -310
        }

        // Without a user move a result of −310 is replaced with −214.
        if (!PositionMgr.getLastPosInfo().moved) {
            if (animOffset == -310) {
                animOffset = -214
            } else if (animOffset == 310) {
                animOffset = 214
            }
        }
        return animOffset
    }

    /**
     * Renders the user-name layout off screen into a bitmap sized to its measured content.
     */
    private fun createBitmapFromText(text: String): Bitmap {
        Logger.instance.logInfo(logTag, "createBitmapFromLayoutWithText ...")
        val factory = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = RelativeLayout(context)
        val view = factory.inflate(R.layout.you_name_water_mark, layout, true)

        val tvYouName = view.findViewById<AppCompatTextView>(R.id.tv_you_name)

        tvYouName.text = text
        tvYouName.setTypeface(FontManager.hyQiHeiTypeface)
        if (TextUtils.isEmpty(text)) {
            tvYouName.visibility = View.GONE
        }
        // Measuring with UNSPECIFIED lets the layout take its natural size before it is laid out
        // and drawn.
        layout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

        val bitmap = Bitmap.createBitmap(layout.measuredWidth, layout.measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        layout.draw(canvas)
        return bitmap
    }

    /**
     * Hides the bottom panel and opens the text tab editor with the default tab; the selection
     * callback shows the panel again and adds, replaces or removes a text sticker.
     */
    fun openEditTextTab() {
        Logger.instance.logInfo(logTag, "open EditTextTabActivity")
        binding.bottomPanel.visibility = View.INVISIBLE


        val activity: Context? = getActivity()
        EditTextTabActivity.openEditorTab(activity, object : TabSelectListener {
            override fun onSelect(label: String?, item: TabItem?) {
                binding.bottomPanel.visibility = View.VISIBLE

                // Tab id 100005 hides the sticker's top-right icon; any other selection shows it.
                if (item != null && item.id == 100005) {
                    binding.stickerView.setShowRirhtTopIcon(false)
                } else {
                    binding.stickerView.setShowRirhtTopIcon(true)
                }

                // With a sticker in edit, an empty label removes it and any other label replaces
                // it with a newly rendered one.
                val currentSticker = binding.stickerView.getCurrentSticker()
                if (currentSticker != null) {

                    if (TextUtils.isEmpty(label)) {
                        binding.stickerView.stopEditing()
                        binding.stickerView.removeSticker(binding.stickerView.getCurrentSticker())

                    } else {
                        binding.stickerView.stopEditing()

                        val icon = BitmapDrawable(resources, TabBitmapRenderer.render(label, item, context, editTextHelper))

                        val sticker = icon.let { DrawableSticker(it) }
                        sticker.setTabItem(item)
                        binding.stickerView.replaceSticker(sticker)
                        sticker.setTextSticker(true)
                    }

                } else {

                    // Without a current sticker an empty label only ends editing; a non-empty
                    // label adds a new sticker unless the fragment has been detached.
                    if (TextUtils.isEmpty(label)) {
                        binding.stickerView.stopEditing()

                    } else {
                        if (this@VideoEditFragment.isDetached == true) {
                            return
                        }
                        try {
                            binding.stickerView.stopEditing()
                            val icon = BitmapDrawable(resources, TabBitmapRenderer.render(label, item, context, editTextHelper))

                            val sticker = icon.let { DrawableSticker(it) }
                            sticker.setTabItem(item)
                            binding.stickerView.addSticker(sticker)
                            sticker.setTextSticker(true)

                        } catch (e: Exception) {
                        }

                    }

                }
            }

        }, editorTabBean.label, editorTabBean.id, editorTabBean.isBold, editorTabBean.type)
    }

    /**
     * Maps a heading to one of eight 45° sectors. North covers values from 337.5 up or below 22.5,
     * so negative values and values past 360 also map to north. A sector boundary such as 67.5
     * belongs to the sector that starts there.
     */
    private fun getDirectionByDegree(degree: Float): String {
        // Boundaries are compared with float and double literals; both map the same values.
        Logger.instance.logInfo(logTag, "getDirectionStrByDegree degree $degree")
        var dir: String

        dir = if (degree >= 22.5f && degree < 67.5f) {
            "东北"

        } else if (degree >= 67.5f && degree < 112.5f) {
            "东"

        } else if (degree >= 112.5f && degree < 157.5f) {
            "东南"

        } else if (degree >= 157.5 && degree < 202.5) {
            "南"
        } else if (degree >= 202.5 && degree < 247.5) {
            "西南"

        } else if (degree >= 247.5 && degree < 292.5) {
            "西"

        } else if (degree >= 292.5 && degree < 337.5) {
            "西北"

        } else if (degree >= 337.5 || degree < 22.5) {
            "北"

        } else {
            ""

        }
        return dir
    }

    private var mainBinding: ViewDataBinding? = null

    private var secondBinding: ViewDataBinding? = null

    private var textImageViewForId46: TextImageView? = null

    private var currentText: String? = null

    /**
     * Fills the custom item list of the six watermarks that show one.
     */
    private fun showAddCustomItems() {
        Logger.i(logTag, "showAddCustomItems")
        if (!(
                TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_52")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_56")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_54")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_34")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_55")
                )
        ) {
            return
        }
        // Each entry is one line of the list.
        val addItemList: MutableList<SpannableStringBuilder> = ArrayList()

        val watermarkContent = viewModel.watermarkContent

        // A missing color defaults to white.
        if (viewModel.fontSize.value == null) {
            viewModel.fontSize.value = Color.parseColor("#FFFFFF")
        }
        // 优先使用水印内容中的自定义项，否则使用本地保存的自定义框信息
        if (watermarkContent != null && watermarkContent.items != null) {
            // Only items that are user-defined and switched on are listed.
            for (items in watermarkContent.items) {
                if (items.isUserCustom && items.isSwitchStatus) {
                    val content = SpannableStringBuilder()
                    content.append(WaterMarkUtil.getItemSpannableTitle(items, viewModel.fontSize.value!!))
                    content.append(WaterMarkUtil.getItemSpannableContent(items, viewModel.fontSize.value!!))

                    addItemList.add(content)
                }
            }
        } else {
            // Local items show as "title:content", e.g. "Site" and "A3" give "Site:A3"; a missing
            // title or content drops the colon.
            for (customInfo in PrefsStore.getCustomInfoList()) {
                if (customInfo.customType.value() == CustomInfo.CustomType.CUSTOM_ADD_ITEM.value() && customInfo.switcherState.get()) {
                    val content = StringBuilder()
                    if (!TextUtils.isEmpty(customInfo.realTitle)) {
                        content.append(customInfo.realTitle)
                    }
                    if (!TextUtils.isEmpty(customInfo.realTitle) && !TextUtils.isEmpty(customInfo.realContent)) {
                        content.append(":")
                    }
                    if (!TextUtils.isEmpty(customInfo.realContent)) {
                        content.append(customInfo.realContent)
                    }
                    addItemList.add(SpannableStringBuilder(content.toString()))
                }
            }
        }

        // Each watermark has its own list view, color and size; "56" uses dark text at 13 dp, "55"
        // white at 13 dp and "34" white at 14 dp, and a missing binding skips its list.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
            if (coverBindingId10 != null) {
                val list = coverBindingId10!!.recyclerList
                // Size is the px value of the text size in dp times fontScale, e.g. 12 dp at a
                // scale of 1.5 draws like 18 dp; the 54 and 52 lists share this scaling.
                setDataAddItems(list, addItemList, viewModel.fontSize.value!!, UiUtils.dpToPx(viewModel.intLiveDataO.value!!.toFloat()) * viewModel.fontScale.value!!)
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_54")) {
            if (bindingHelper != null) {
                val listNew = bindingHelper!!.contentView
                setDataAddItems(listNew, addItemList, viewModel.fontSize.value!!, UiUtils.dpToPx(viewModel.intLiveDataO.value!!.toFloat()) * viewModel.fontScale.value!!)
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_52")) {
            if (carPlateBinding != null) {
                val itemsView = carPlateBinding!!.listView
                setDataAddItems(itemsView, addItemList, viewModel.fontSize.value!!, UiUtils.dpToPx(viewModel.intLiveDataO.value!!.toFloat()) * viewModel.fontScale.value!!)
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_56")) {
            if (bottomBinding != null) {
                val itemsView = bottomBinding!!.rvItems
                setDataAddItems(itemsView, addItemList, Color.parseColor("#333333"), UiUtils.dpToPxFloat(13f))
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_55")) {
            if (addItemsBinding55 != null) {
                val itemsView = addItemsBinding55!!.recyclerView
                setDataAddItems(itemsView, addItemList, UiUtils.getColor(R.color.white), UiUtils.dpToPxFloat(13f))
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_34")) {
            if (addItemsBinding34 != null) {
                val itemsView = addItemsBinding34!!.recyclerList
                setDataAddItems(itemsView, addItemList, UiUtils.getColor(R.color.white), UiUtils.dpToPxFloat(14f))
            }
        }
    }

    /**
     * Hides the list when there are no items; otherwise shows them vertically with a new adapter.
     */
    private fun setDataAddItems(list: RecyclerView, listInfo: List<SpannableStringBuilder>, addItemsTextColor: Int, addItemsTextSize: Float) {
        Logger.i(logTag, "setDataAddItems ...")
        if (listInfo.isEmpty()) {
            list.visibility = View.GONE
            return
        }
        val addItemsAdapter = AddItemAdapter(listInfo, addItemsTextColor, addItemsTextSize)
        list.visibility = View.VISIBLE
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.adapter = addItemsAdapter
        // Suppressing layout stops the list from relaying out or scrolling while it shows as part
        // of the watermark.
        list.suppressLayout(true)
    }

    /**
     * Both views are looked up in the building cover and are null until it has been inflated.
     */
    private fun getBuildingNameView(): TextView? = mainBinding?.root?.findViewById(R.id.buildingName)

    private fun getLogoBgView(): View? = mainBinding?.root?.findViewById(R.id.rlContainerLogoBg)

    /**
     * Clears the logo background's margins and restores the left-rounded background; the cast
     * requires RelativeLayout params.
     */
    private fun resetLogoMargins(view: View?) {
        if (view != null) {
            val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            val backgroundLeft: Drawable = resources.getDrawable(R.drawable.bg_radius_6_left_only)
            viewModel.backLogo.value = backgroundLeft
        }
    }

    /**
     * needChange adds a 6 dp dot with 6 dp padding and centres the text; otherwise the dot and
     * padding are removed.
     */
    private fun setData20TitleStyle(txtView: TextView?, needChange: Boolean) {
        Logger.i(logTag, "setData20TitleStyle ...")
        if (!UiUtils.isActivityAlive(activity)) {
            return
        }
        if (txtView != null) {
            if (needChange) {
                val leftDrawable: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.icon_circle_6dp_fbc43f, null)
                txtView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)
                txtView.compoundDrawablePadding = DensityUtil.dpToPx(context, 6.0f)
                txtView.gravity = Gravity.CENTER
            } else {
                txtView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                txtView.compoundDrawablePadding = 0
            }
        }
    }

    /**
     * 根据建筑名称行数调整logo背景样式
     * @param txtView 建筑名称文本控件
     * @param editText 建筑名称文本内容
     * @param logoBgView logo背景控件
     */
    private fun applyBuildingNameStyle(txtView: TextView?, editText: String, logoBgView: View?) {
        // Three or more estimated lines at 15 dp within a 130 dp width switch to the white
        // background with a 4 dp left margin, and two or more lines align the name left.
        if (txtView == null || logoBgView == null) return
        val lineNum = TextLengthUtils.estimateLineCount(editText, UiUtils.dpToPxFloat(15f), UiUtils.dpToPx(130f));
        val params = logoBgView.layoutParams as RelativeLayout.LayoutParams
        Logger.i(logTag, "=== getText ==" + txtView.text.toString())
        Logger.i(logTag, "=== lineNum ==$lineNum")
        val rBg: Drawable?
        if (lineNum >= 3) {
            rBg = ResourcesCompat.getDrawable(resources, R.drawable.bg_radius_2_white, null)
            params.setMargins(DensityUtil.dpToPx(context, 4.0f).toInt(), 0, 0, 0)
        } else {
            rBg = ResourcesCompat.getDrawable(resources, R.drawable.bg_radius_6_left_only, null)
            params.setMargins(0, 0, 0, 0)
        }
        if (lineNum >= 2) {
            txtView.gravity = Gravity.LEFT
        } else {
            txtView.gravity = Gravity.CENTER
        }
        viewModel.backLogo.value = rBg
    }

    /**
     * The layout bound to CameraEditBaseBinding.
     */
    override fun getLayoutId() = R.layout.fragment_video_edit
}

/**
 * File-private shortcuts that showWaterMark20ShowStatus uses for the project view.
 */
private fun View.show() {
    visibility = View.VISIBLE
}

private fun View.hide() {
    visibility = View.GONE
}
