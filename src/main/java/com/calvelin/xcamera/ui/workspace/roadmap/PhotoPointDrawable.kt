/*
 * Draws a photo point marker: the marker resource at the canvas origin, then the given bitmap on
 * top at an 8dp by 6dp offset. Both layers share one paint, so setAlpha and setColorFilter affect
 * both. A null bitmap leaves only the marker.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

class PhotoPointDrawable(private val bitmap: Bitmap?) : Drawable() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    private val bitmapLeft = UiUtils.dpToPxFloat(8f)
    private val bitmapTop = UiUtils.dpToPxFloat(6f)
    private val borderInset = UiUtils.dpToPxFloat(2f)
    private val photoRect = RectF(
        bitmapLeft + paint.strokeWidth / 2,
        bitmapTop + paint.strokeWidth / 2,
        bitmapLeft + (bitmap?.width ?: 0) - paint.strokeWidth / 2,
        bitmapTop + (bitmap?.height ?: 0) - paint.strokeWidth / 2
    )

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
    }

    override fun draw(canvas: Canvas) {
        val marker = BitmapFactory.decodeResource(AppContext.context.resources, R.drawable.map_road_photopoint)
        canvas.drawBitmap(marker, 0f, 0f, paint)

        // Drawn after the marker so the photo lies over it.
        bitmap?.run { canvas.drawBitmap(this, bitmapLeft, bitmapTop, paint) }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Always reports TRANSLUCENT, whatever alpha is set.
        return PixelFormat.TRANSLUCENT
    }
}
