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
import com.google.android.exoplayer2.k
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
import com.calvelin.xcamera.ui.widget.TextImageViewForId46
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

class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {
    /**
     * Shared by every instance of this fragment, so values persist when the fragment is recreated.
     */
    companion object {
        private var animBaseOffset = 0
        private var animOffset = 0
    }

    private val logTag = "VideoEditFragment"


    private var jpegExtension: JpegExtension? = null
    private var scaleRatio = 0.75f
    private var videoPath = ""
    private var endText = ""
    /**
     * Factor from on-screen pixels to release coordinates; a horizontal shift of dx on screen
     * moves releaseLeft by dx * previewOffset.
     */
    var previewOffset = 1.0f
        private set
    private var density = 1.0f

    private var isEditing = WatermarkContentUtils.isDefaultCover
    private var editTextTab: TabItem? = null
    private var hasCustomItemsShown: Boolean = false
    private var loadingDialog6: WidgetFactory? = null
    private var waterMarkWidget: WaterMarkEditWidget? = null
    private var videoMeta: Map<String, String>? = null
    private val editTextHelper = TextStyleProvider()
    private var curWaterMarkName: String = ""
    private lateinit var loadingDialog: ProgressLoadingDialogFragment
    private var customDialog: TakeNumberDialog? = null

    private var checkedStates = booleanArrayOf(false, false)
    private var hasInitialized: Boolean = false

    private var currentFont: String = ""
    private var coverBindingId10: CameraPanelBaseBinding? = null
    private var bindingHelper: WatermarkCoverId54Binding? = null

    private var carPlateBinding: PictureViewBinding? = null

    private var addItemsBinding55: AiItemBinding? = null
    private var bottomBinding: WatermarkInfoBinding4? = null

    private var addItemsBinding34: AbstractPictureDetailBinding? = null

    private var binding5: ViewDataBinding? = null

    private var bindingBuilding: ViewDataBinding? = null
    private var isPrepared: Boolean = true
    private var ignoreFlag = true
    private var antiTextView: TextImageViewForId46? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var currentPosition: Long = 0
    private var baseTimestamp: Long = 0

    private lateinit var simpleVideoEditor: SimpleVideoEditor

    private lateinit var player: k
    private var playbackPosition = 0L
    private var currentWatermark: WatermarkContent? = null
    private var duration = 0L

    private lateinit var mainHandler: Handler


    private var watermarkBitmap: Bitmap? = null

    private var picHeightOnScreen = 0
    private var picWidthOnScreen = 0
    private var cachedBitmap: Bitmap? = null
    private var frameCount = 0

    //经纬度
    private var latitude = 0.0
    private var longitude = 0.0

    private var isFilterSwiping = false
    private var isDragPinnedTop: Boolean = false
    private var accumulatedDragDy: Int = 0
    private var releaseLeft: Int = 0
    private var releaseTop: Int = 0
    private var isAnimShown: Boolean = false
    private var bottomMargin: Int = 0
    private var dragX: Int = 0
    private var hasExifLocation: Boolean = false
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

        override fun onSwipeLeft() {
            // Swipes are ignored once the fragment is detached, and only reach the activity while
            // guideStatus is 0.
            if (activity == null)
                return
            if (AbTestConfig.guideStatus == 0) {
                (activity as EditActivity).onSwipeFilter(true)
            }
        }

        override fun onSwipeRight() {
            if (activity == null)
                return
            if (AbTestConfig.guideStatus == 0) {
                (activity as EditActivity).onSwipeFilter(false)
            }
        }

        override fun onTapFocus(x: Float, y: Float) {

        }

        // Always reports orientation 0.
        override fun getOrientation(): Int = 0

    }

    private val vlprCallback = object : AlgorithmBase.ResultCallback<VlprResult> {
        override fun onResult(vlprResult: VlprResult) {
            Logger.logInfo(logTag, "plate result $vlprResult")
            // While the shared edit state is blocked, plate results are dropped before any UI
            // work.
            if (WatermarkEditAdapter.sharedState.isBlocked) {
                Logger.logInfo(logTag, "plate result return")
                return
            }
            // LiveData values and views are set on the UI thread; if the activity is gone, the
            // result is discarded.
            activity?.runOnUiThread {
                // Only watermark "52" shows a plate; a failed recognition falls back to the
                // placeholder text.
                if (PrefsStore.getWaterMarkId() == "52") {
                    if (VlprResult.isError(vlprResult)) {
                        viewModel.plateNumber.value = "自动识别车牌号"
                    } else {
                        viewModel.plateNumber.value = vlprResult.result.label
                    }
                    update2("vlprAlgorithmListener")
                }
            }
        }
    }

    private val faceCallback = object : AlgorithmBase.ResultCallback<FaceInfoResult> {
        override fun onResult(faceInfoResult: FaceInfoResult) {
            // A missing flag counts as false, so recognition runs unless the flag is explicitly
            // true.
            if (DataStores.get("key_stop_recognition_during_watermark_edit", ProcessLifecycleOwner.get(), Boolean::class.java) == true)
                return
            activity?.runOnUiThread {
                // On error, drawn rectangles are cleared and the count is reset to 0; a result
                // that is neither error nor success leaves the rectangles as they were, but
                // update2 still runs.
                if (FaceInfoResult.isError(faceInfoResult)) {
                    requireView().findViewById<FaceRectView>(R.id.faceRectView).clear()
                    viewModel.faces.value = 0
                    Logger.logInfo("FACE_RECOGNITION", "result is error")
                } else if (FaceInfoResult.isSuc(faceInfoResult)) {
                    val faceRectView = requireView().findViewById<FaceRectView>(R.id.faceRectView)
                    val rectsForImage = faceInfoResult.result.map { it.rectForImage }
                    viewModel.faces.value = rectsForImage.size
                    faceRectView.addRect(rectsForImage, faceInfoResult.result.map { it.rect })
                    Logger.logInfo("FACE_RECOGNITION", faceInfoResult.result.toString())
                }
                update2("faceDetectAlgorithmListener")
            }
        }

    }

    private var vlprAlgorithm = VlprAlgorithm()
    private var faceAlgorithm = FaceDetectAlgorithm()
    private val delayHandler: Handler = Handler()
    private val delayRunnable: Runnable = object : Runnable {
        override fun run() {
            // The previous view bitmap is released before a new one is captured.
            releaseViewBitmap()
            val watermarkBmp = getWaterMarkViewBitmap()
            if (watermarkBmp == null) {
                Logger.logInfo(logTag, "ATTENTION!! watermarkBmp is null in delayRunnable.")
            }
            // Checked after capturing but before any binding access, because the fragment may have
            // been detached while this was queued.
            if (isDetached || !isAdded) return
            // Visibility is set even when no bitmap was produced, so the layout still matches the
            // current watermark.
            if (!(PrefsStore.getWaterMarkName() == "water_mark_des_none" || isLoaded())) {
                viewDataBinding.watermarkLayout.visibility = View.VISIBLE
            } else {
                viewDataBinding.watermarkLayout.visibility = View.GONE
            }
            if (watermarkBmp == null) {
                return
            }
            val scaledBitmap = scale(watermarkBmp)
            (viewDataBinding.watermarkLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                // Keeps the watermark inside the video. For example, left 600 + width 200 against
                // right 720 gives dx = -80, so the margin moves 80 px left.
                if (viewDataBinding.watermarkLayout.left + scaledBitmap?.width!! > viewDataBinding.videoContainer.right) {
                    val dx = viewDataBinding.videoContainer.right - (scaledBitmap!!.width + viewDataBinding.watermarkLayout.left)
                    this.leftMargin += dx
                    releaseLeft += (dx * previewOffset).toInt()
                }
                viewDataBinding.previewButton.setImageBitmap(scaledBitmap)
                viewDataBinding.watermarkLayout.layoutParams.height = scaledBitmap!!.height
                if (PositionMgr.getLastPosInfo().moved) {
                    Logger.logInfo(logTag, "PositionMgr moved true")
                    // The picture is centred in picLayout, so half of the unused height is the gap
                    // above it. For example, picLayout 1200 and picture 1000 give a gap of 100;
                    // topMargin 300 then gives releaseTop 200. When pinned to the bottom, the same
                    // gap is removed from bottomMargin before measuring up from the picture's
                    // bottom edge.
                    releaseTop = if (isDragPinnedTop) topMargin - (viewDataBinding.picLayout.height - picHeightOnScreen) / 2
                    else picHeightOnScreen - (bottomMargin - (viewDataBinding.picLayout.height - picHeightOnScreen) / 2) - viewDataBinding.watermarkLayout.layoutParams.height
                } else {
                    Logger.logInfo(logTag, "PositionMgr moved false")
                    // Never moved: the watermark sits at the picture's bottom-left corner.
                    releaseLeft = 0
                    releaseTop = picHeightOnScreen - viewDataBinding.watermarkLayout.layoutParams.height
                }
                Logger.logInfo(logTag, "releaseLeft $releaseLeft releaseTop $releaseTop isTopMargin $isDragPinnedTop")
                showWmFirstShowAnim()
            }
        }
    }


    private val bitmapObserver = object : Observer<Bitmap> {
        override fun onChanged(bitmap: Bitmap?) {
            // Null bitmaps are ignored, so the last good bitmap stays in use for the preview.
            if (bitmap == null) return
            watermarkBitmap = bitmap
            if (watermarkBitmap != null) simpleVideoEditor.updatePreviewLut(watermarkBitmap!!)
        }
    }
    private val pathObserver = object : Observer<String> {
        override fun onChanged(s: String?) {
            if (watermarkView == null) return
            // The view is hidden unless antiTextShow is present and holds true; the text is set
            // either way.
            if (viewModel.antiTextShow != null) {
                if (viewModel.antiTextShow.value!!) watermarkView!!.visibility = View.VISIBLE
                else watermarkView!!.visibility = View.GONE
            } else {
                watermarkView!!.visibility = View.GONE
            }
            watermarkView!!.text = s
        }
    }

    private val waterMarks = ArrayList<WaterMark>()
    private val analytics = JsonHelper.JsonBuilder()


}
