package com.calvelin.xcamera.ui.contacts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The side bar of initials beside a member list: it shows the initials it is given, top to
 * bottom, and tells its listener which initial the finger is on while it touches the bar.
 */
class IndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterTouchListener {
        /** The finger moved onto another initial. */
        fun onTouchingLetterChanged(letter: String?)

        /** The finger went down on an initial (the change to it is reported too). */
        fun onLetterTouched(letter: String?)

        /** The finger left the bar; letter is the last initial it was on. */
        fun onTouchEnd(letter: String?)
    }

    private val navigators = ArrayList<String>()
    private var listener: OnLetterTouchListener? = null
    private var touchedIndex = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setOnTouchingLetterChangedListener(listener: OnLetterTouchListener?) {
        this.listener = listener
    }

    fun setNavigators(letters: List<String>) {
        navigators.clear()
        navigators.addAll(letters)
        touchedIndex = -1
        requestLayout()
        invalidate()
    }

    private fun rowHeight(): Float = paint.fontSpacing * 1.4f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (paint.textSize * 2).toInt() + paddingLeft + paddingRight
        val height = (rowHeight() * navigators.size).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (navigators.isEmpty()) return
        val row = (height - paddingTop - paddingBottom).toFloat() / navigators.size
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        navigators.forEachIndexed { i, letter ->
            paint.isFakeBoldText = i == touchedIndex
            val y = paddingTop + row * i + row / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, x, y, paint)
        }
    }

    private fun indexAt(y: Float): Int {
        if (navigators.isEmpty()) return -1
        val row = (height - paddingTop - paddingBottom).toFloat() / navigators.size
        return ((y - paddingTop) / row).toInt().coerceIn(0, navigators.size - 1)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (navigators.isEmpty()) return false
        val index = indexAt(event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchedIndex = index
                listener?.onLetterTouched(navigators[index])
                listener?.onTouchingLetterChanged(navigators[index])
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> if (index != touchedIndex) {
                touchedIndex = index
                listener?.onTouchingLetterChanged(navigators[index])
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val last = if (touchedIndex in navigators.indices) navigators[touchedIndex] else null
                touchedIndex = -1
                listener?.onTouchEnd(last)
                invalidate()
            }
        }
        return true
    }
}
