/*
 * Overlays a rule-of-thirds grid on an image view: two horizontal lines and two vertical lines at
 * one third and two thirds of the measured size. Each line is drawn twice inside an offscreen
 * layer. The first pass is wide and uses black_trans_30. The second pass is narrower, uses
 * white_trans_50 and the SRC transfer mode, so its pixels replace the wider line's pixels rather
 * than blending with them, leaving a border of the first colour on either side.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.beauty.seekbar.widget.DensityUtils

class CompositionLine : AppCompatImageView {

    private val gridPaint = Paint()
    /**
     * This transfer mode is created once in the constructor and attached to gridPaint only during
     * the second pass of each draw.
     */
    private var xfermode: PorterDuffXfermode? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        gridPaint.style = Paint.Style.FILL_AND_STROKE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The layer bounds the SRC pass, so the replaced pixels are composited onto the image only
        // at restoreToCount. Without the layer, SRC would overwrite the image pixels directly.
        val saveCount = canvas?.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null);
        gridPaint.color = resources.getColor(R.color.black_trans_30)
        gridPaint.strokeWidth = DensityUtils.dpToPx(context, 1.8F)
        // Positions use integer division before conversion. For example, a height of 1000 puts the
        // lines at 333 and 666, not 666.67.
        canvas?.drawLine(0f, (measuredHeight / 3).toFloat(), measuredWidth.toFloat(), (measuredHeight / 3).toFloat(), gridPaint)
        canvas?.drawLine(0f, (measuredHeight / 3 * 2).toFloat(), measuredWidth.toFloat(), (measuredHeight / 3 * 2).toFloat(), gridPaint)
        canvas?.drawLine((measuredWidth / 3).toFloat(), 0F, (measuredWidth / 3).toFloat(), measuredHeight.toFloat(), gridPaint)
        canvas?.drawLine((measuredWidth / 3 * 2).toFloat(), 0F, (measuredWidth / 3 * 2).toFloat(), measuredHeight.toFloat(), gridPaint)
        // Colour and stroke width are set again on every draw because the same Paint carries both
        // passes.
        gridPaint.color = resources.getColor(R.color.white_trans_50)
        gridPaint.strokeWidth = DensityUtils.dpToPx(context, 1F)
        gridPaint.xfermode = xfermode
        canvas?.drawLine(0f, (measuredHeight / 3).toFloat(), measuredWidth.toFloat(), (measuredHeight / 3).toFloat(), gridPaint)
        canvas?.drawLine(0f, (measuredHeight / 3 * 2).toFloat(), measuredWidth.toFloat(), (measuredHeight / 3 * 2).toFloat(), gridPaint)
        canvas?.drawLine((measuredWidth / 3).toFloat(), 0F, (measuredWidth / 3).toFloat(), measuredHeight.toFloat(), gridPaint)
        canvas?.drawLine((measuredWidth / 3 * 2).toFloat(), 0F, (measuredWidth / 3 * 2).toFloat(), measuredHeight.toFloat(), gridPaint)
        // Clearing the transfer mode lets the next onDraw's first pass blend normally.
        gridPaint.xfermode = null

        canvas?.restoreToCount(saveCount!!);
    }
}
