/*
 * Frame layout that caps the width offered to its children at maxWidth times a scale factor, both
 * read from the MaxFrameLayout attributes. updateScale swaps the factor and height mode, and
 * onMeasure applies them on the next measure pass.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R

class MaxWidthFrameLayout constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context, attrs, defStyle) {

    private var scaleWidth = 1.0f
    private var keepHeight = true
    var maxWidth: Int = 0
        private set
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Attributes are read only here; the three-argument constructor keeps scale 1 and maxWidth 0,
     * which turns the cap off.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxFrameLayout)
        scaleWidth = typedArray.getFloat(R.styleable.MaxFrameLayout_maxWidthScale, 1f)
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.MaxFrameLayout_maxLayoutWidth, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: maxWidth 400 px and scale 0.5 give an AT_MOST spec of 200; a zero width or
        // scale falls back to the parent's spec.
        val scaleMaxWidth = maxWidth * scaleWidth
        if (scaleMaxWidth > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(scaleMaxWidth.toInt(), MeasureSpec.AT_MOST), heightMeasureSpec)
            // With keepHeight false the layout reports exactly the cap width, even when its
            // children are narrower.
            if(!keepHeight){
                setMeasuredDimension((scaleMaxWidth).toInt(), measuredHeight)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun updateScale(scale: Float,keepHeight : Boolean) {
        // keepHeight is stored only when the scale changes, so a call with an unchanged scale
        // ignores it.
        if (scale != scaleWidth) {
            scaleWidth = scale
            Xlog.e("onMeasure", "scaleWidth:$scaleWidth")
            this.keepHeight = keepHeight
        }
    }
}
