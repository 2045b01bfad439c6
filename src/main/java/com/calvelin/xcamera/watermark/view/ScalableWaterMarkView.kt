/*
 * A FrameLayout that holds one watermark child and shrinks or enlarges it to the space available.
 * With scaleContent set, onMeasure first measures the child at its natural size, then measures and
 * caches its own size, and derives watermarkScale from the two according to scaleType. In
 * CenterInside (fit) mode the scale is applied to the child's scaleX and scaleY, its measured size
 * is reduced by the scale, and onLayout centers it. In the other modes, dispatchDraw scales the
 * canvas instead. reset clears the cached size and the scale, so the next scaled measure
 * recomputes both.
 */
package com.calvelin.xcamera.watermark.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import com.calvelin.xcamera.TodayApplication
import com.calvelin.android.framework.log.UiUtils
import xhey.com.common.utils.CommonUtils

class ScalableWaterMarkView constructor(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    // 是否启用缩放
    var scaleContent = false

    // 缩放模式下测量内容时使用的最大宽度
    private val contentMaxWidth = CommonUtils.DeviceInfoUtil.getScreenWidth(TodayApplication.appContext) - UiUtils.dpToPx(16f) * 2

    private var cachedWidth = 0
    private var cachedHeight = 0

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * When positive, this replaces the measured width as the cached width.
     */
    var exactlyWidth = 0

    var scaleType = CenterInside

    var contentTranslateX = 0f

    /**
     * The setter applies the scale to the child only in fit mode; in the other modes dispatchDraw
     * reads this value when drawing.
     */
    var watermarkScale = 1f
        set(value) {
            field = value
            if (isFitMode()) {
                val childView = getChildAt(0)
                childView?.scaleX = value
                childView?.scaleY = value
            }
        }

    //禁用自身及所有子控件的裁边
    fun disableClipping() {
        this.disableClippingRecursive(this)
    }

    fun isFitMode() = scaleType == CenterInside

    /**
     * A cachedWidth of 0 forces the next scaled measure to re-cache the size.
     */
    fun reset() {
        cachedWidth = 0
        cachedHeight = 0
        watermarkScale = 1f
    }

    private fun disableClippingRecursive(group: ViewGroup) {
        group.clipChildren = false
        group.clipToPadding = false
        for (child in group.children) {
            if (child is ViewGroup) {
                disableClippingRecursive(child)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //这里分三种情况
        //1，样例缩放模式
        //2，居中缩放模式
        //3，正常填充模式
        if (scaleContent) {
            // 清除margin，计算真实宽高，以得到缩放比例
            (getChildAt(0)?.layoutParams as? MarginLayoutParams)?.setMargins(0, 0, 0, 0)
            // The width is capped at contentMaxWidth and the height is unbounded, so the child
            // reports its natural size.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(contentMaxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val realContentWidth = getChildAt(0)?.measuredWidth ?: 0
            val realContentHeight = getChildAt(0)?.measuredHeight ?: 0

            // 首次测量，或父View宽度介于缓存宽度与当前测量宽度之间时，重新测量并缓存宽高
            if (cachedWidth == 0 || (parent as View).measuredWidth in cachedWidth + 1 until measuredWidth) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                if (measuredWidth > 0 || exactlyWidth > 0) {
                    cachedWidth = if (exactlyWidth > 0) exactlyWidth else measuredWidth
                    cachedHeight = measuredHeight
                }
            }

            // Example: a cached size of 300x100 and content of 400x200 give scaleX 0.75 and scaleY
            // 0.5. CenterCrop takes 0.75 because scaleX is at most 1, FitCenter takes 0.5, and
            // other modes take the smaller value, 0.5. With content of 200x50, CenterCrop takes
            // min(1.5, 2) = 1.5.
            if (realContentWidth != 0 && realContentHeight != 0) {
                val scaleX = (cachedWidth * 1f) / realContentWidth
                val scaleY = (cachedHeight * 1f) / realContentHeight
                when (scaleType) {
                    CenterCrop -> {
                        watermarkScale = if (scaleX <= 1.0f) scaleX else scaleX.coerceAtMost(scaleY)
                    }
                    FitCenter -> {
                        watermarkScale = scaleY
                    }
                    else -> {
                        watermarkScale = scaleX.coerceAtMost(scaleY)
                    }
                }
            }
        } else {
            // 居中缩放模式：先测量子View，再按缩放比例计算自身的测量大小
            if (isFitMode()) {
                val childView = getChildAt(0)

                childView?.let {
                    measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
                    val lp = childView.layoutParams as? MarginLayoutParams
                    if (lp != null) {
                        val wMeasure = Math.max(0, it.measuredWidth + lp.leftMargin + lp.rightMargin)
                        val hMeasure = Math.max(0, it.measuredHeight + lp.topMargin + lp.bottomMargin)

                        val childState = View.combineMeasuredStates(0, it.measuredState)
                        var wSpec = View.resolveSizeAndState(wMeasure, widthMeasureSpec, childState)
                        var hSpec = View.resolveSizeAndState(hMeasure, heightMeasureSpec, childState shl 16)

                        // 宽度为 AT_MOST 时，按缩放比例缩小宽度
                        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                            // Only the size bits, below the state bits, are scaled; the state bits
                            // come from the child. For example, 400 at scale 0.5 gives 200.
                            wSpec = ((wSpec and 0xffffff) * watermarkScale).toInt() or (childState and 0xffffff.inv())
                        }

                        // 高度始终按缩放比例缩小
                        hSpec = ((hSpec and 0xffffff) * watermarkScale).toInt() or ((childState shl 16) and 0xffffff.inv())
                        this.setMeasuredDimension(wSpec, hSpec)

                    } else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    }
                } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * In fit mode the child is already scaled through scaleX and scaleY, so scaling the canvas
     * here as well would apply the scale twice.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        // 不做缩放才在这里缩放
        if (watermarkScale != 1f && scaleType != CenterInside) {
            canvas?.scale(watermarkScale, watermarkScale)
        }
        super.dispatchDraw(canvas)
    }

    /**
     * A child added after the scale has been set gets the current fit-mode scale, because the
     * setter only touches a child that already exists.
     */
    override fun addView(child: View?) {
        if (scaleType == CenterInside && watermarkScale != 1f) {
            child?.scaleX = watermarkScale
            child?.scaleY = watermarkScale
        }
        super.addView(child)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (isFitMode()) {
            // 子View居中摆放
            val width = right - left
            val height = bottom - top

            val childView = getChildAt(0)
            childView?.let {
                // Example: a width of 300 and a child width of 200 give a childLeft of 50, and the
                // same is done for the top.
                val childLeft = (width - it.measuredWidth) / 2
                val childTop = (height - it.measuredHeight) / 2
                it.layout(childLeft, childTop, childLeft + it.measuredWidth, childTop + it.measuredHeight)
            }
        } else {
            super.onLayout(changed, left, top, right, bottom)
        }
    }

    fun findCachedViewById(id: Int): View? {
        var result = viewCache[id]
        if (result == null) {
            result = findViewById(id)
            if (result != null) {
                viewCache[id] = result
            }
        }
        return result
    }

    /**
     * Values for scaleType; CenterInside is the default and the only one that isFitMode accepts.
     */
    companion object {
        const val CenterCrop = 0
        const val FitCenter = 1
        const val CenterInside = 3
    }
}
