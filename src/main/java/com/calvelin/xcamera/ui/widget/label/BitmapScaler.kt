package com.calvelin.xcamera.ui.widget.label

import android.graphics.Bitmap
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The label shapes' helpers: their handle icons scaled by a ratio, and the direction of the line
 * between two corners.
 */
object BitmapScaler {

    /** The bitmap scaled by ratio (the bitmap itself at 1), or null when there is none. */
    fun scale(bitmap: Bitmap?, ratio: Float): Bitmap? {
        if (bitmap == null || ratio == 1f) return bitmap
        val width = max(1, (bitmap.width * ratio).roundToInt())
        val height = max(1, (bitmap.height * ratio).roundToInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    fun tackleBitmap(bitmap: Bitmap, ratio: Float): Bitmap = scale(bitmap, ratio)!!

    /** The direction, in radians, from (fromX, fromY) towards (toX, toY). */
    fun calculateAngle(fromX: Float, fromY: Float, toX: Float, toY: Float): Double =
        atan2((toY - fromY).toDouble(), (toX - fromX).toDouble())
}
