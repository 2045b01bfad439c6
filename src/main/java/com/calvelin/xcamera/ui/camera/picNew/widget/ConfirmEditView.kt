/*
 * Shows a captured result in a full-size inflated layout: a still bitmap via
 * setConfirmResultBitmap or a video via playVideo, each cleared by its null-bitmap or hideVideo
 * counterpart. Callers inject the drag layout, rotate layout, camera container and origin through
 * setters first, since the sizing branches read them and measuredWidth. For an origin of 90 or 270
 * the view paints a white background, shrinks the rotate layout and resizes the scale container
 * and drag layout to the content's aspect height; otherwise everything returns to full height on a
 * transparent background. Layout-param edits are deferred through a one-shot global layout
 * listener whenever the drag layout still has a layout pending.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.VideoBackgroundBinding
import com.calvelin.xcamera.player.ui.StandardVideoController
import com.calvelin.xcamera.player.ui.component.ErrorView
import com.calvelin.xcamera.player.ui.component.TitleView
import com.calvelin.xcamera.player.ui.component.XControlView
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace
import com.calvelin.xcamera.ui.camera.picture.PositionStickHelper
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamerasdk.registry.VideoUtils

class ConfirmEditView : FrameLayout {
    private var orientation = 0
    private var origin = 0
    private val tag = "ConfirmEditView"
    private lateinit var viewRootBinding: VideoBackgroundBinding
    private lateinit var videoController: StandardVideoController
    private lateinit var errorView: ErrorView
    private lateinit var titleView: TitleView
    private lateinit var xController: XControlView
    private var rotateLayout: RotateLayout? = null
    private var dragLayout: DragLinearLayout? = null
    private var centered = false
    private var cameraContainer: RelativeLayout? = null
    /**
     * Value of the camera container's clipChildren saved by updateClipChildren and written back by
     * restoreClipChildren; starts true after construction.
     */
    var originViewCameraContainerClipChildren = false

    /**
     * All three constructors run the same body; a change to one must be repeated in the other two.
     */
    constructor(context: Context) : super(context) {
        // Inflated with a null parent and attachToRoot false, so the root is then added explicitly
        // with MATCH_PARENT in both directions.
        viewRootBinding =
            DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_photo_confirm_result, null, false)
        addView(viewRootBinding.root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        object : OrientationEventListener(this.context) {
            override fun onOrientationChanged(orientation: Int) {
                this@ConfirmEditView.orientation = orientation
            }
        }


        // The controller gets error, title and X control components, with orientation handling and
        // gestures turned off and the largest Int as its dismiss timeout; playVideo attaches it to
        // the video view.
        videoController = StandardVideoController(getContext())
        errorView = ErrorView(getContext())
        videoController.addControlComponent(errorView)
        titleView = TitleView(getContext())
        videoController.addControlComponent(titleView)
        xController = XControlView(getContext())
        videoController.addControlComponent(xController)
        videoController.setEnableOrientation(false)
        videoController.setGestureEnabled(false)
        videoController.setDismissTimeout(Int.MAX_VALUE)


        originViewCameraContainerClipChildren = true

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewRootBinding =
            DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_photo_confirm_result, null, false)
        addView(viewRootBinding.root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        object : OrientationEventListener(this.context) {
            override fun onOrientationChanged(orientation: Int) {
                this@ConfirmEditView.orientation = orientation
            }
        }


        videoController = StandardVideoController(getContext())
        errorView = ErrorView(getContext())
        videoController.addControlComponent(errorView)
        titleView = TitleView(getContext())
        videoController.addControlComponent(titleView)
        xController = XControlView(getContext())
        videoController.addControlComponent(xController)
        videoController.setEnableOrientation(false)
        videoController.setGestureEnabled(false)
        videoController.setDismissTimeout(Int.MAX_VALUE)

        originViewCameraContainerClipChildren = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        viewRootBinding =
            DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_photo_confirm_result, null, false)
        addView(viewRootBinding.root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        object : OrientationEventListener(this.context) {
            override fun onOrientationChanged(orientation: Int) {
                this@ConfirmEditView.orientation = orientation
            }
        }


        videoController = StandardVideoController(getContext())
        errorView = ErrorView(getContext())
        videoController.addControlComponent(errorView)
        titleView = TitleView(getContext())
        videoController.addControlComponent(titleView)
        xController = XControlView(getContext())
        videoController.addControlComponent(xController)
        videoController.setEnableOrientation(false)
        videoController.setGestureEnabled(false)
        videoController.setDismissTimeout(Int.MAX_VALUE)

        originViewCameraContainerClipChildren = true
    }

    /**
     * Metadata values that are missing fall back to 0.
     */
    fun playVideo(path: String) {
        viewRootBinding.scaleContainer.visibility = VISIBLE

        val metadata = VideoUtils.getVideoBasicMetadata(path)

        val height = metadata["height"]?.toInt() ?: 0
        val width = metadata["width"]?.toInt() ?: 0
        val realDuration = metadata["duration"]?.toInt() ?: 0

        // Unlike the bitmap path, this tests for anything other than 0 or 180, so a sideways
        // origin takes the white, resized branch.
        if (origin != 0 && origin != 180) {

            viewRootBinding.root.background = ColorDrawable(Color.WHITE)
            val imageViewWidth = measuredWidth
            // Height the video fills when stretched to this view's width, e.g. width 1080 with a
            // 1920x1080 video gives 1080*1080/1920 = 607.
            val imageViewHeight = ((imageViewWidth.toFloat() * height.toFloat()) / width.toFloat()).toInt()

            // Exact float comparison: 1080/1920 is exactly 0.5625, the same as 9f/16, so that
            // video takes the 16:9 branch.
            if ((height.toFloat() / width.toFloat()) == (9f / 16)) {
                setWaterContainerParamsFor16T9(imageViewHeight)
            } else {
                setWaterContainerHeight(imageViewHeight)
            }

        } else {

            viewRootBinding.root.background = ColorDrawable(Color.TRANSPARENT)
            resetWaterLayout()
        }

        viewRootBinding.videoView.visibility = VISIBLE
        viewRootBinding.videoView.setVideoController(videoController)
        viewRootBinding.videoView.setLooping(false)
        viewRootBinding.videoView.setUrl(path)

        // Looping is turned off before start, so playback ends once the clip finishes.
        viewRootBinding.videoView.start()
    }

    /**
     * Undoes playVideo: releases the player and restores full-height, transparent layout.
     */
    fun hideVideo() {
        viewRootBinding.scaleContainer.visibility = GONE
        viewRootBinding.root.background = ColorDrawable(Color.TRANSPARENT)
        viewRootBinding.videoView.release()
        viewRootBinding.videoView.visibility = GONE
        resetWaterLayout()
    }

    /**
     * The saved value is overwritten on every call, even when isParent is false; it becomes false
     * if no container was set.
     */
    fun updateClipChildren(isParent: Boolean) {
        originViewCameraContainerClipChildren = cameraContainer?.clipChildren ?: false
        if (isParent) {
            if (origin == 90 || origin == 270) {
                // Lets the scaled and offset content draw outside the container's bounds while
                // sideways.
                cameraContainer?.clipChildren = false
            }
        }
    }

    /**
     * Restores only under the same isParent and 90/270 condition that updateClipChildren used to
     * clear clipping.
     */
    fun restoreClipChildren(isParent: Boolean) {
        if (isParent) {
            if (this.origin == 90 || origin == 270) {
                cameraContainer?.clipChildren = originViewCameraContainerClipChildren
            }
        }
    }

    fun setDragLayout(dragLayout: DragLinearLayout) {
        this.dragLayout = dragLayout
    }

    fun setRotateLayout(rotateLayout: RotateLayout) {
        this.rotateLayout = rotateLayout
    }

    /**
     * A null bitmap clears the result; a non-null one shows it, fading in over 300 ms, and for
     * 90/270 shrinks the rotate layout and repositions it from CameraTipHelper values.
     */
    fun setConfirmResultBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            viewRootBinding.scaleContainer.visibility = GONE
            viewRootBinding.root.background = ColorDrawable(Color.TRANSPARENT)
            viewRootBinding.imageView.visibility = GONE
            rotateLayout?.scaleX = 1f
            rotateLayout?.scaleY = 1f
            resetWaterLayout()
            viewRootBinding.setDrawable(ColorDrawable(Color.TRANSPARENT))

            if (origin == 90 || origin == 270) {
                // isSticky is cleared only for a sideways origin, while isStickyPosition below is
                // cleared for every origin.
                dragLayout?.positionStickHelper?.isSticky = false

            }
            dragLayout?.positionStickHelper?.isStickyPosition = false


        } else {

            // The container is made visible before the duplicate check, so a repeated bitmap still
            // leaves it shown.
            viewRootBinding.scaleContainer.visibility = VISIBLE

            val imageViewDrawable = viewRootBinding.imageView.drawable
            // Skips re-setting and re-animating when the image view already holds an equal bitmap.
            if (imageViewDrawable is BitmapDrawable && imageViewDrawable.bitmap == bitmap) {
                return
            }

            viewRootBinding.imageView.alpha = 0f
            viewRootBinding.imageView.visibility = VISIBLE
            viewRootBinding.imageView.animate().alpha(1f).setDuration(300).start()

            if (origin != 90 && origin != 270) {
                viewRootBinding.root.background = ColorDrawable(Color.TRANSPARENT)

                try {
                    viewRootBinding.imageView.setImageBitmap(bitmap)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    TakePhotoTrace.recordError113(e.javaClass.name, e.message)
                }

                rotateLayout?.scaleX = 1f
                rotateLayout?.scaleY = 1f
                resetWaterLayout()
            } else {
                viewRootBinding.root.background = ColorDrawable(Color.WHITE)

                try {
                    viewRootBinding.imageView.setImageBitmap(bitmap)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    TakePhotoTrace.recordError113(e.javaClass.name, e.message)
                }

                val imageViewWidth = measuredWidth
                // Integer arithmetic: width 1080 with a 1920x1080 bitmap gives 1080*1080/1920 =
                // 607, so scale = 607/1080, about 0.562.
                val imageViewHeight = imageViewWidth * bitmap.height / bitmap.width
                val scale = imageViewHeight.toFloat() / imageViewWidth.toFloat()
                // Same factor on both axes, so the rotate layout shrinks uniformly to the
                // content's aspect height.
                rotateLayout?.scaleX = scale
                rotateLayout?.scaleY = scale

                // The ratio uses the bitmap's own size, not the truncated imageViewHeight, so
                // 1080/1920 equals 9f/16 exactly.
                if (((bitmap.height.toFloat() / bitmap.width.toFloat()) == (9f / 16))) {
                    setWaterContainerParamsFor16T9(imageViewHeight)
                } else {
                    setWaterContainerHeight(imageViewHeight)
                }
                // Posted to the drag layout's queue so it runs after the layout-param changes
                // above are handled.
                dragLayout?.post {

                    val index = PositionStickHelper.getStickIndex(CameraTipHelper.popupCode)
                    // w and h are how much the preview shrinks: with a 1080x1440 preview and scale
                    // 0.5625, w = 472.5 and h = 630.
                    val w =
                        CameraTipHelper.previewSize.width * (1f - scale)
                    val h =
                        CameraTipHelper.previewSize.height * (1f - scale)

                    rotateLayout?.let {
                        // The y-based offset is passed before the x-based one; with anchor (540,
                        // 720) and the numbers above this gives 720*0.5625-315 = 90 and
                        // 540*0.5625-236.25 = 67.5, truncated to 67.
                        PositionStickHelper.setPosition(
                            it, index,
                            (CameraTipHelper.anchorPoint.y * scale - h / 2).toInt(),
                            (CameraTipHelper.anchorPoint.x * scale - w / 2).toInt()
                        )
                    }
                }
                // Set right away, so it is already true before the posted positioning block runs.
                dragLayout?.positionStickHelper?.isStickyPosition = true
            }
        }
    }

    /**
     * Sets the content height with top margin 0 but leaves CENTER_IN_PARENT in place, only
     * recording whether it was set.
     */
    private fun setWaterContainerHeight(imageViewHeight: Int) {
        val updateHeight = {
            viewRootBinding.scaleContainer.layoutParams?.let { params ->
                params.height = imageViewHeight
                if (params is RelativeLayout.LayoutParams) {
                    centered = params.rules[RelativeLayout.CENTER_IN_PARENT] == RelativeLayout.TRUE
                    params.topMargin = 0
                }
                viewRootBinding.scaleContainer.layoutParams = params
            }

            dragLayout?.let { layout ->
                val dragParams = layout.layoutParams ?: return@let
                dragParams.height = imageViewHeight
                if (dragParams is RelativeLayout.LayoutParams) {
                    // When a drag layout is present its rule state overwrites the value read from
                    // the scale container.
                    centered = dragParams.rules[RelativeLayout.CENTER_IN_PARENT] == RelativeLayout.TRUE
                    dragParams.topMargin = 0
                }
                layout.layoutParams = dragParams
            }
        }
        when {
            // If the drag layout still has a layout pending, the edit waits for its next global
            // layout pass; otherwise it applies at once.
            dragLayout?.isLayoutRequested == true -> runAfterLayout { updateHeight() }
            else -> updateHeight()
        }
    }

    /**
     * Only reached when dragLayout is non-null; if its observer is null the runnable is dropped.
     */
    private fun runAfterLayout(runnable: Runnable) {
        dragLayout?.run {
            // Create a OnGlobalLayoutListener that removes
            // itself and runs the callback
            val observer = viewTreeObserver ?: return
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes the callback run once, not on every later layout
                    // pass.
                    dragLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    runnable.run()
                }
            })
        }
    }

    /**
     * Returns both views to MATCH_PARENT height and re-adds centering only if the last sizing call
     * found it set.
     */
    private fun resetWaterLayout() {
        fun updateWaterLayout() {
            viewRootBinding.scaleContainer.layoutParams?.let { containerParams ->
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                if (containerParams is RelativeLayout.LayoutParams && centered) {
                    containerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    containerParams.topMargin = 0
                }
                viewRootBinding.scaleContainer.layoutParams = containerParams
            }

            dragLayout?.let { layout ->
                layout.layoutParams?.let { params ->
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    if (params is RelativeLayout.LayoutParams && centered) {
                        params.addRule(RelativeLayout.CENTER_IN_PARENT)
                        params.topMargin = 0
                    }
                    layout.layoutParams = params
                }
            }
        }

        // Same deferral rule as the sizing methods, so a reset queued behind a pending layout
        // applies after it.
        when (dragLayout?.isLayoutRequested == true) {
            true -> runAfterLayout(runnable = { updateWaterLayout() })
            else -> updateWaterLayout()
        }
    }

    /**
     * Like setWaterContainerHeight, but drops CENTER_IN_PARENT and pins the content with a top
     * margin.
     */
    private fun setWaterContainerParamsFor16T9(imageViewHeight: Int) {
        val updateContainerHeight = {
            viewRootBinding.scaleContainer.layoutParams?.let { params ->
                params.height = imageViewHeight
                if (params is RelativeLayout.LayoutParams) {
                    centered = params.rules[RelativeLayout.CENTER_IN_PARENT] == RelativeLayout.TRUE
                    // Centering is removed so the top margin below decides the position;
                    // `centered` keeps the old state for resetWaterLayout.
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT)
                    // Centers the content within a 4:3 band starting at the top, e.g. width 1080
                    // gives band 1440 and margin (1440-607)/2 = 416.
                    params.topMargin = (measuredWidth * 4 / 3 - imageViewHeight) / 2
                }
                viewRootBinding.scaleContainer.layoutParams = params
            }

            dragLayout?.let { layout ->
                val dragParams = layout.layoutParams ?: return@let
                dragParams.height = imageViewHeight
                if (dragParams is RelativeLayout.LayoutParams) {
                    centered = dragParams.rules[RelativeLayout.CENTER_IN_PARENT] == RelativeLayout.TRUE
                    dragParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
                    dragParams.topMargin = (measuredWidth * 4 / 3 - imageViewHeight) / 2
                }
                layout.layoutParams = dragParams
            }
        }

        when {
            dragLayout?.isLayoutRequested == true -> runAfterLayout { updateContainerHeight() }
            else -> updateContainerHeight()
        }
    }


    /**
     * Origin in degrees; the branches compare it against 0, 90, 180 and 270.
     */
    fun setOrigin(origin: Int) {
        this.origin = origin
    }

    fun pauseVideo() {
        viewRootBinding.videoView.pause()
    }

    fun resumeVideo() {
        viewRootBinding.videoView.resume()
    }

    fun setCameraContainer(viewCameraContainer: RelativeLayout) {
        this.cameraContainer = viewCameraContainer
    }

}
