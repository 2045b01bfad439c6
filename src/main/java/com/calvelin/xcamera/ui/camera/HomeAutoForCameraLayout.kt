/*
 * Lays out a camera screen's title, preview, function row, shutter area and optional zoom ruler by
 * rewriting their ConstraintLayout parameters on every measure pass. The layout depends on two
 * things: the height-to-width ratio of the space it is given, compared with 16:9, and the chosen
 * preview ratio. onMeasure first resets baseline constraints, then adjusts them using sizes left
 * over from the previous pass. When it changes anything, it sets a flag so that the next
 * computeScroll requests another layout. After layout, it reports to a listener whether the
 * preview, or the zoom ruler when shown, overlaps the title, the function row or the shutter area.
 */
package com.calvelin.xcamera.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.product.Constants
import com.calvelin.xcamera.data.prefs.PrefsStore

/**
 * Children are found by id after inflation, and their LayoutParams are mutated in place from
 * onMeasure rather than set from outside.
 */
class HomeAutoForCameraLayout : ConstraintLayout {

    /** 标题 */
    private lateinit var cameraTitle: View

    /** 预览窗 */
    private lateinit var camera: View

    /** 功能项 */
    private lateinit var cameraFun: View

    /** 快门功能窗 */
    private lateinit var cameraAction: View

    /** 缩放尺 */
    private var flScaleContainer: View? = null

    /** 屏幕比例常量 */
    private val equalRatioState = -1
    private val wideRatioState = -2
    /**
     * Set at the start of every onMeasure. wideRatioState means the area is taller than 16:9
     * relative to its width, equalRatioState means exactly 16:9, and narrowRatioState means
     * anything else.
     */
    private var screenRatioState = equalRatioState
    /**
     * Its value 0 differs from the -1 and -2 of the other two states, so the three states compared
     * in the when and if chains never collide.
     */
    private var narrowRatioState = 0

    /** 16:9快门功能窗高度 */
    var cameraActionHeight = -2

    /** 页面可见性监听 */
    var viewStyleChanged: ViewStyleChangedListener? = null

    private var debugInfo = ""
    var paint = Paint().apply {
        color = Color.RED
        strokeWidth = 2f
        textSize = 60f
    }

    /**
     * Loaded lazily from PrefsStore the first time it is read while still MEMPTY. Assigning a new
     * value requests a layout so the constraints are rebuilt on the next measure.
     */
    var previewScreenRatio: Constants.PictureRatio = Constants.PictureRatio.MEMPTY
        set(value) {
            field = value
            requestLayout()
        }
        get() {
            // If the stored preference also maps to MEMPTY, the field stays MEMPTY and the store
            // is queried again on the next read.
            if (field == Constants.PictureRatio.MEMPTY) {
                field = Constants.PictureRatio.find(PrefsStore.getPreviewRatio())
            }
            return field
        }

    private var lastScreenRatioState = equalRatioState

    /**
     * 16 / 9f is float division, giving about 1.7778. It is used both as the height-over-width
     * threshold and as the factor for the assumed preview height.
     */
    private val screenAspectRatio = 16 / 9f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        setup()
    }

    private var minActionHeight = 0
    private var minFunGap = 0

    private fun setup() {
        // A ViewGroup skips its own drawing by default, so this turns drawing on for the layout.
        setWillNotDraw(false)
        // Overwrites the initial value with a resource dimension, and the 16:9 branches then use
        // it as the fixed shutter-area height.
        cameraActionHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_220)

        minActionHeight = resources.getDimensionPixelSize(R.dimen.dp_130)
        minFunGap = resources.getDimensionPixelSize(R.dimen.dp_80)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each child falls back to a detached placeholder View when its id is absent, so later
        // reads of position and size never meet null.
        cameraTitle = findViewOrPlaceholder(R.id.view_camera_title)
        camera = findViewOrPlaceholder(R.id.view_camera)
        cameraFun = findViewOrPlaceholder(R.id.view_camera_fun)
        cameraAction = findViewOrPlaceholder(R.id.view_camera_action)
        flScaleContainer = findViewOrPlaceholder(R.id.fl_scale_container)
    }

    /**
     * The fallback View is created with this layout's context and never added to the hierarchy, so
     * its size and position stay at their defaults.
     */
    private inline fun <reified T : View?> findViewOrPlaceholder(id: Int): T {
        val view = findViewById<T>(id)
        return view ?: View(context) as T
    }

    /**
     * Reuses the view's existing ConstraintLayout params. A view with none gets new 0 by 0 params,
     * where 0 means match constraint, and these are attached immediately.
     */
    private fun ensureLayoutParams(view: View): LayoutParams {
        val layoutParams = view.layoutParams as LayoutParams?
        return layoutParams ?: LayoutParams(0, 0).also {
            view.layoutParams = it
        }
    }

    /**
     * Constraint changes must happen before super.onMeasure so that this pass already sees the
     * reset baseline. On the very first pass nothing has been measured yet, so the size-based
     * adjustment is postponed by forcing a relayout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        updateScreenRatio(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth == 0 && measuredHeight == 0) {
            needsRelayout = true
        } else if (applyMeasureLayout(widthMeasureSpec, heightMeasureSpec)) {
            needsRelayout = true
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Converts the view's top-left corner into this layout's coordinates. For each ancestor below
     * this layout, it adds that ancestor's left and top and subtracts its scroll. A view whose
     * parent chain never reaches this layout gets offsets summed up to its root.
     */
    private fun getOffsetToLayout(view: View): Point {
        var x = 0
        var y = 0
        x += view.left
        y += view.top
        var next = view.parent
        // Stops at this layout or at the first parent that is not a View, such as the view root.
        while (next is View && next != this) {
            val parent = next
            x -= parent.scrollX
            y -= parent.scrollY
            x += parent.left
            y += parent.top
            next = parent.parent
        }
        return Point(x, y)
    }

    /**
     * Runs after the children are placed. Each flag is true when the compared edges overlap, and
     * each is sent to the listener on every layout, whether or not it changed.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // When the zoom ruler is visible, its span from its offset y to y plus measuredHeight
        // replaces the preview's top and bottom in the three overlap tests.
        if (flScaleContainer != null && flScaleContainer?.visibility == View.VISIBLE) {
            getOffsetToLayout(flScaleContainer!!).also {
                notifyTitleVisibility(it.y < cameraTitle.bottom) // 缩放时标题是否隐藏
                notifyFunVisibility(cameraFun.bottom <= it.y + flScaleContainer!!.measuredHeight) // 缩放时功能项是否隐藏
                notifyActionVisibility(cameraAction.top < it.y + flScaleContainer!!.measuredHeight) // 缩放时拍照功能项是否隐藏
            }
        } else {
            // Example: a preview whose top is at 0 and a title whose bottom is at 150 give
            // camera.top < cameraTitle.bottom, so true is reported for the title.
            notifyTitleVisibility(camera.top < cameraTitle.bottom) // 标题是否隐藏
            notifyFunVisibility(cameraFun.bottom <= camera.bottom) // 功能项是否隐藏
            notifyActionVisibility(cameraAction.top < camera.bottom) // 拍照功能项是否隐藏
        }
    }

    private fun notifyActionVisibility(visible: Boolean) {
        viewStyleChanged?.onActionVisibilityChanged(visible)
    }

    private fun notifyFunVisibility(visible: Boolean) {
        viewStyleChanged?.onFunVisibilityChanged(visible)
    }

    private fun notifyTitleVisibility(visible: Boolean) {
        viewStyleChanged?.onTitleVisibilityChanged(visible)
    }

    /**
     * Set during onMeasure and consumed once in computeScroll, so each adjustment triggers at most
     * one extra layout request per draw.
     */
    private var needsRelayout = false

    /**
     * The framework calls computeScroll as part of drawing, so requesting a layout here defers the
     * second pass until after the current frame, instead of nesting it inside measure.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (needsRelayout) {
            needsRelayout = false
            requestLayout()
        }
    }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * The preview height is assumed to be width times 16/9 whatever the chosen preview ratio, and
     * the title and function heights come from the last measure. Returns false only where it
     * leaves params untouched.
     */
    private fun applyMeasureLayout(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean {
        lastScreenRatioState = screenRatioState
        // 标题高度
        val cameraTitleHeight = cameraTitle.measuredHeight

        // 预览窗高度 = 屏宽 * 16 / 9
        val cameraPreviewHeight = (measuredWidth * screenAspectRatio).toInt()


        // 功能项高度
        val cameraFunHeight = cameraFun.measuredHeight

        // Example: width 1080 and height 2160 give a ratio of 2.0, which counts as wide, with a
        // preview height of 1920. With a 300 title, 1920 + 300 = 2220 >= 2160, so the first branch
        // runs.
        if (screenRatioState == wideRatioState) {
            if (cameraPreviewHeight + cameraTitleHeight >= measuredHeight) {
                /** 超宽屏的处理 */
                val cameraTopMargin = updateLayoutParams(camera) {
                    if (previewScreenRatio.is1T1) {
                        topToBottom = cameraTitle.id
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = cameraAction.id
                    } else {
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                    // The block's last value becomes cameraTopMargin. It is the preview bottom
                    // measured from the parent top and is not applied to the preview itself.
                    cameraPreviewHeight
                }
                // Continuing the example, 2160 - 1920 = 240. If the function row is 200 it fits
                // below the preview at topMargin 1920; if it is 260 the else branch overlaps it
                // with the preview instead.
                if (measuredHeight - cameraTopMargin > cameraFunHeight) {
                    /** 功能项靠在预览窗下面 */
                    updateLayoutParams(cameraFun) {
                        topMargin = cameraTopMargin
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                    debugInfo = "A - YES $measuredWidth $screenAspectRatio"
                } else {
                    /** 功能项靠在底部 没有excursion */
                    if (previewScreenRatio == Constants.PictureRatio.RATIO_16_9) {
                        // For 16:9 previews, the fixed shutter height shrinks by the function-row
                        // height, because that row now overlaps the preview.
                        updateLayoutParams(cameraAction) {
                            height = cameraActionHeight - cameraFunHeight
                        }
                    } else if (previewScreenRatio == Constants.PictureRatio.RATIO_1_1) {
                        updateLayoutParams(cameraAction) {
                            height = 0
                            // With width 1080 the shutter area starts 1440 from the top, and its 0
                            // height stretches it down to the function row.
                            topMargin = measuredWidth * 4 / 3 // 1:1的快门项跟随4/3预览窗的高度
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                    updateLayoutParams(cameraFun) {
                        // Places the function row so its bottom meets the preview bottom. In the
                        // example that is 1920 - 260 = 1660.
                        topMargin = cameraTopMargin - cameraFunHeight
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                    debugInfo = "AB - NO"
                }
            } else {
                /** 超宽屏的处理 */
                val cameraTopMargin = updateLayoutParams(camera) {
                    // 超宽屏预览窗有一定的偏移量
                    val isTitleVisible = (measuredHeight - cameraTitleHeight - cameraPreviewHeight) > cameraFunHeight
                    // The title gap is kept only if the space left after the title and the preview
                    // still holds the function row. Otherwise the preview is pinned to the parent
                    // top.
                    val margin = if (isTitleVisible) cameraTitleHeight else 0
                    if (previewScreenRatio.is1T1) {
                        topToBottom = cameraTitle.id
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = cameraAction.id
                    } else if (isTitleVisible) {
                        topToBottom = cameraTitle.id
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    } else {
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                    // Example: height 2400, title 150 and preview 1920 leave 330 > 200, so the
                    // margin is 150 and the preview bottom is 2070.
                    cameraPreviewHeight + margin
                }
                // Same fit test as the other branch, but measured from a preview bottom that may
                // include the title height.
                if (measuredHeight - cameraTopMargin > cameraFunHeight) {
                    /** 功能项靠在预览窗下面 */
                    debugInfo = "B - YES $cameraTopMargin $cameraFunHeight"
                    updateLayoutParams(cameraFun) {
                        topMargin = cameraTopMargin
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                    // In 1:1 the shutter area is anchored below the title, at width times 4/3 from
                    // there, rather than below the preview.
                    if (previewScreenRatio == Constants.PictureRatio.RATIO_1_1) {
                        updateLayoutParams(cameraAction) {
                            height = 0
                            topMargin = measuredWidth * 4 / 3 // 1:1的快门项跟随4/3预览窗的高度
                            topToBottom = cameraTitle.id
                        }
                    }
                } else {
                    debugInfo = "B - NO ${cameraTopMargin - cameraFunHeight}"
                    if (previewScreenRatio == Constants.PictureRatio.RATIO_16_9) {
                        updateLayoutParams(cameraAction) {
                            height = cameraActionHeight - cameraFunHeight
                        }
                    } else if (previewScreenRatio == Constants.PictureRatio.RATIO_1_1) {
                        updateLayoutParams(cameraAction) {
                            height = 0
                            topMargin = measuredWidth * 4 / 3 // 1:1的快门项跟随4/3预览窗的高度
                            topToBottom = cameraTitle.id
                        }
                    }
                    updateLayoutParams(cameraFun) {
                        topMargin = cameraTopMargin - cameraFunHeight
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                }
            }
        } else if (screenRatioState == equalRatioState) {
            /** 16:9屏幕 */
            if (previewScreenRatio == Constants.PictureRatio.RATIO_1_1) {
                // On an exact 16:9 screen only 1:1 needs an override: a minimum shutter height
                // with no top anchor.
                updateLayoutParams(cameraAction) {
                    height = minActionHeight
                    topMargin = 0
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                }
            } else {
                // Other preview ratios keep the baseline from initLargeScreenLayoutParams, so no
                // extra layout pass is requested.
                return false
            }
        } else if (screenRatioState == narrowRatioState) {
            /** 窄屏的处理 */
            if (previewScreenRatio == Constants.PictureRatio.RATIO_1_1) {
                updateLayoutParams(cameraAction) {
                    height = minActionHeight
                    topMargin = 0
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                }
                updateLayoutParams(camera) {
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                }
            } else if (previewScreenRatio == Constants.PictureRatio.RATIO_4_3) {
                // Uses the positions from the last layout. The shutter area is reduced to its
                // minimum height only when the gap between the preview bottom and the function-row
                // top is below minFunGap. True is still returned when nothing changed.
                if (cameraFun.top - camera.bottom < minFunGap) {
                    updateLayoutParams(cameraAction) {
                        height = minActionHeight
                        topMargin = 0
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                }
            } else {
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * The exact float equality works because 1920f / 1080f and 16 / 9f round to the same float.
     * Any other height over width, such as 2400/1080, lands on one side or the other.
     */
    private fun updateScreenRatioState(ratio: Float) {
        screenRatioState = when {
            ratio > screenAspectRatio -> wideRatioState
            ratio == screenAspectRatio -> equalRatioState
            else -> narrowRatioState
        }
    }

    /** 更新屏幕比例的状态 */
    private fun updateScreenRatio(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = MeasureSpec.getSize(heightMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // A zero width produces Infinity, which counts as wide, or NaN when the height is also
        // zero. Every comparison with NaN is false, so NaN falls to narrow.
        val screenRatio = h.toFloat() / w.toFloat()
        updateScreenRatioState(screenRatio)
        // The spec sizes are used rather than measured sizes, so this baseline can be applied even
        // on the first pass.
        initLargeScreenLayoutParams(w, h)
    }

    /** 重写大屏手机的布局LayoutParams */
    private fun initLargeScreenLayoutParams(w: Int, h: Int) {
        // The preview takes the full spec width and a 0 height. Its height then follows from
        // dimensionRatio, and the vertical anchor depends on the preview ratio first and the
        // screen state second.
        updateLayoutParams(camera) {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            width = w
            height = 0
            if (previewScreenRatio.is1T1) {
                topToBottom = cameraTitle.id
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToTop = cameraAction.id
            } else if (screenRatioState == wideRatioState) {
                topToBottom = cameraTitle.id
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
            } else if (screenRatioState == equalRatioState) {
                topToBottom = ConstraintLayout.LayoutParams.UNSET
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
            } else if (screenRatioState == narrowRatioState) {
                topToBottom = ConstraintLayout.LayoutParams.UNSET
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
            }
            dimensionRatio = previewScreenRatio.dimenRatio
        }

        // The shutter area always ends at the function row. 16:9 uses a fixed height with no top
        // anchor, 4:3 stretches from the preview bottom, and 1:1 sits under the preview with the
        // fixed height, except on narrow screens.
        updateLayoutParams(cameraAction) {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            width = 0
            bottomToTop = cameraFun.id
            if (screenRatioState == wideRatioState || screenRatioState == equalRatioState) {
                if (previewScreenRatio.is16T9) {
                    height = cameraActionHeight
                    // -1 is ConstraintLayout.LayoutParams.UNSET, written as a literal here.
                    topToBottom = -1
                    topToTop = -1
                    topMargin = 0
                } else if (previewScreenRatio.is4T3) {
                    height = 0
                    topToBottom = camera.id
                    topToTop = -1
                    topMargin = 0
                } else if (previewScreenRatio.is1T1) {
                    topToBottom = camera.id
                    topToTop = -1
                    height = cameraActionHeight
                }
            } else if (screenRatioState == narrowRatioState) {
                if (previewScreenRatio.is16T9) {
                    height = cameraActionHeight
                    topToBottom = -1
                    topToTop = -1
                    topMargin = 0
                } else if (previewScreenRatio.is4T3) {
                    height = 0
                    topToBottom = camera.id
                    topToTop = -1
                    topMargin = 0
                } else if (previewScreenRatio.is1T1) {
                    // For a narrow 1:1 layout only the height is cleared here; applyMeasureLayout
                    // then sets the minimum height.
                    height = 0
                }
            }
        }

        // On equal and narrow screens the function row is pinned to the parent bottom, where 0 is
        // PARENT_ID. On wide screens its constraints are left for applyMeasureLayout to set.
        updateLayoutParams(cameraFun) {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            if (screenRatioState == equalRatioState) {
                topMargin = 0
                topToTop = -1
                topToBottom = -1
                bottomToBottom = 0
            } else if (screenRatioState == narrowRatioState) {
                topMargin = 0
                topToTop = -1
                topToBottom = -1
                bottomToBottom = 0
            }
        }
    }


    /**
     * Runs the block on the view's params, then reassigns them so the view takes up the edits, and
     * returns whatever the block's last expression yields.
     */
    private inline fun <R> updateLayoutParams(view: View, block: LayoutParams.() -> R): R {
        val layoutParams = ensureLayoutParams(view)
        val result = layoutParams.block()
        view.layoutParams = layoutParams
        return result
    }

    /**
     * Receives three overlap flags from every onLayout pass. Each flag is true when the preview,
     * or the visible zoom ruler, overlaps the named item.
     */
    interface ViewStyleChangedListener {
        /** 功能项是否隐藏 */
        fun onFunVisibilityChanged(visible: Boolean)

        /** 标题是否隐藏 */
        fun onTitleVisibilityChanged(visible: Boolean)

        /** 快门拍照功能项是否隐藏 */
        fun onActionVisibilityChanged(visible: Boolean)
    }
}
