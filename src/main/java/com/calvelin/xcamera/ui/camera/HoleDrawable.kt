/*
 * Draws a solid colour with transparent circular holes punched through it, so whatever lies behind
 * the drawable shows through each hole. addHole adds circles to one path, and each later draw
 * clears that path from the colour.
 */
package com.calvelin.xcamera.ui.camera

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable

class HoleDrawable(color: Int) : ColorDrawable(color) {
    private val holePath = Path() // 打孔路径
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.TRANSPARENT
    }

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
    }

    /**
     * Holes build up in the path and none is ever removed; height is used as the radius, so
     * addHole(100, 200, 50) clears a circle 100 px wide centred at (100, 200).
     */
    fun addHole(x: Int, y: Int, height: Int) {
        holePath.addCircle(x.toFloat(), y.toFloat(), height.toFloat(), Path.Direction.CCW)
        invalidateSelf() // 通知重绘
    }

    override fun draw(canvas: Canvas) {
        // 在离屏图层中绘制，CLEAR 只清除本图层的内容
        val save = canvas.saveLayer(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat(), null)
        super.draw(canvas)
        // CLEAR zeroes colour and alpha under the path, so holes come out fully transparent
        // whatever the paint colour is.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawPath(holePath, clearPaint) // 画空
        clearPaint.xfermode = null
        canvas.restoreToCount(save)
    }

}
