/*
 * Linear layout that caps its width at maxWidth times a scale and remembers every child it has
 * measured under that cap. setScaleWidth then changes the scale and walks those remembered
 * children: each ComposeTextView is asked for a background width, and other children are
 * invalidated once one such width is non-zero.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R

class MaxWidthLinearLayout constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
    LinearLayout(context, attrs, defStyle) {

    private var scaleWidth = 1.0f
    /**
     * Returns the unscaled attribute width, not maxWidth times scaleWidth.
     */
    val scaleMaxWidth: Int
        get() = maxWidth
    private var maxWidth: Int = 0
    /**
     * Filled only during capped measure passes, and children are never removed from it here.
     */
    private val scaledChildren = ArrayList<View>(1)

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxFrameLayout)
        scaleWidth = typedArray.getFloat(R.styleable.MaxFrameLayout_maxWidthScale, 1f)
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.MaxFrameLayout_maxLayoutWidth, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val scaleMaxWidth = maxWidth * scaleWidth
        val childCount = childCount
        if (scaleMaxWidth > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(scaleMaxWidth.toInt(), MeasureSpec.AT_MOST), heightMeasureSpec)
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                // The contains check keeps each child listed once across repeated measure passes.
                if (!scaledChildren.contains(view)) {
                    scaledChildren.add(view)
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setScaleWidth(scale: Float) {
        val scaleMaxWidth = maxWidth * scaleWidth
        Xlog.e("MaxWidthLinearLayout", "setScaleWidth scale:$scale maxWidth:$scaleMaxWidth")
        // The guard uses the old scale, so once maxWidth or scaleWidth is 0, every later call
        // leaves the scale unchanged; a new scale is used at the next onMeasure.
        if (scaleMaxWidth > 0) {
            scaleWidth = scale
            var bgWidth = 0
            // Order matters because bgWidth carries over from the last ComposeTextView seen: with
            // [ComposeTextView returning 120, ImageView] the image is invalidated, but in the
            // reverse order it is not.
            scaledChildren.forEach { scaledChild ->
                if (scaledChild is ComposeTextView) {
                    bgWidth = scaledChild.calculateBgWidth(scaledChild)
                    Xlog.e("MaxWidthLinearLayout", "setScaleWidth bgWidth:$bgWidth measuredWidth: ${scaledChild.measuredWidth}")
                } else {
                    if (bgWidth != 0) {
                        scaledChild.invalidate()
                    }
                }
            }
        }
    }

}
