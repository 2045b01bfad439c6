package com.calvelin.xcamera.camera.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A signature pad: the finger draws black strokes, over a base picture when one is set (an earlier
 * signature). Touching a pad that shows a base picture starts a new signature: the picture goes and
 * the listener hears onResign.
 */
class GraffitiPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    interface GraffitiInteractionListener {
        fun onResign()
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val strokes = mutableListOf<Path>()
    private var baseBitmap: Bitmap? = null
    private var listener: GraffitiInteractionListener? = null

    fun setAbsGraffitiInterActionListener(listener: GraffitiInteractionListener?) {
        this.listener = listener
    }

    /**
     * Shows bitmap under the strokes, scaled to fit the pad; null clears it.
     */
    fun setBaseBitmap(bitmap: Bitmap?) {
        baseBitmap = bitmap
        invalidate()
    }

    /**
     * The pad as drawn, at its size; null while it shows nothing.
     */
    val signatureResultBitmap: Bitmap?
        get() {
            if ((baseBitmap == null && strokes.isEmpty()) || width <= 0 || height <= 0) return null
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawContent(Canvas(result))
            return result
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    private fun drawContent(canvas: Canvas) {
        baseBitmap?.let { canvas.drawBitmap(it, null, fitRect(it), bitmapPaint) }
        strokes.forEach { canvas.drawPath(it, strokePaint) }
    }

    private fun fitRect(bitmap: Bitmap): RectF {
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        val left = (width - w) / 2
        val top = (height - h) / 2
        return RectF(left, top, left + w, top + h)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (baseBitmap != null) {
                    baseBitmap = null
                    strokes.clear()
                    listener?.onResign()
                }
                parent?.requestDisallowInterceptTouchEvent(true)
                strokes.add(Path().apply { moveTo(event.x, event.y) })
            }
            MotionEvent.ACTION_MOVE -> strokes.lastOrNull()?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                strokes.lastOrNull()?.lineTo(event.x, event.y)
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            else -> return false
        }
        invalidate()
        return true
    }
}
