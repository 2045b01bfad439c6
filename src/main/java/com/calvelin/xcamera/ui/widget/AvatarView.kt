/*
 * Shows a bitmap scaled to cover a fixed square crop area and dims everything outside that square.
 * setBitmap stores the bitmap and rebuilds opMatrix in calcImageSize, which then requests a
 * redraw. onDraw paints the bitmap through that matrix and lays a translucent mask over it, with a
 * hole cut over mCropRectF. No bitmap or mask is drawn until setBitmap has been called.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import kotlin.math.min

class AvatarView : View {

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initPaint()
    }

    val maskColor = resources.getColor(R.color.black_trans_60)
    val maskXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val opMatrix = Matrix()

    val viewSize = UiUtils.getDimensionPx(R.dimen.dp_100).toFloat()

    val size = UiUtils.getDimensionPx(R.dimen.dp_72).toFloat()

    /**
     * Centers the crop square inside a viewSize square; the view's measured width and height play
     * no part in it.
     */
    val offset = (viewSize - size) / 2

    val mCropRectF = RectF(offset, offset, viewSize - offset, viewSize - offset)

    var initScale = 1f

    lateinit var srcBitmap: Bitmap

    private fun initPaint() {
        maskPaint.run {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        srcBitmap = bitmap
        calcImageSize()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!::srcBitmap.isInitialized) return
        canvas?.drawBitmap(srcBitmap, opMatrix, null)

        // The mask goes into its own layer so that the SRC_OUT rect, drawn with a transparent
        // paint, clears only the mask there and leaves the bitmap underneath visible through the
        // hole.
        val saveCount = canvas!!.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        canvas.drawColor(maskColor)
        maskPaint.xfermode = maskXfermode
        canvas.drawRect(mCropRectF, maskPaint)
        maskPaint.xfermode = null
        canvas.restoreToCount(saveCount)
    }

    private fun calcImageSize() {
        if (!::srcBitmap.isInitialized) return
        opMatrix.reset()
        val width = mCropRectF.width()
        val bitmapWidth = srcBitmap.width
        val bitmapHeight = srcBitmap.height
        val relativeSize = min(bitmapWidth, bitmapHeight).toFloat()
        // the previous scale is kept when the bitmap has no size
        val scale: Float = if (relativeSize > 0f) width / relativeSize else initScale
        // Only the longer side overflows the crop square, and it is centered; e.g. crop width 180
        // and a 400x300 bitmap give scale 0.6, dx = (240 - 180) / 2 = 30 and dy = 0.
        val dx = if (relativeSize == bitmapWidth.toFloat()) 0f else (bitmapWidth * scale - width) / 2
        val dy: Float = if (relativeSize == bitmapWidth.toFloat()) {
            (bitmapHeight * scale - width) / 2
        } else 0f
        opMatrix.postScale(scale, scale)
        opMatrix.postTranslate(mCropRectF.left - dx, mCropRectF.top - dy)
        initScale = scale
        invalidate()
    }

    private fun getScale() = initScale

}
