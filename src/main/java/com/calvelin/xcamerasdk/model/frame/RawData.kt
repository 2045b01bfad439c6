/*
 * Carries one captured frame, either as raw pixels in a ByteBuffer or as a ready Bitmap, and
 * format selects which one applies. toBitmap turns it into a Bitmap and logs how long that took;
 * any other format yields null.
 */
package com.calvelin.xcamerasdk.model.frame

import android.graphics.Bitmap
import com.calvelin.android.framework.log.Logger
import java.nio.ByteBuffer

class RawData {
    var buffer: ByteBuffer? = null
    // 3: ARGB_8888 pixels in buffer, 1: ready-made bitmap
    var format = 3
    var width = 0
    var height = 0
    var bitmap: Bitmap? = null
    var tag = ""
    fun toBitmap(rawData: RawData): Bitmap? {
        val bitmap: Bitmap?
        val begin = System.currentTimeMillis()
        bitmap = if (rawData.format == 3) {
            val bitmap = Bitmap.createBitmap(rawData.width, rawData.height, Bitmap.Config.ARGB_8888)
            // Rewinds the buffer because copyPixelsFromBuffer reads from the current position; the
            // buffer must hold at least width*height*4 bytes.
            rawData.buffer?.position(0)
            bitmap.copyPixelsFromBuffer(rawData.buffer)
            bitmap
        } else if (rawData.format == 1) {
            this.bitmap
        } else {
            null
        }
        val cost = System.currentTimeMillis() - begin
        Logger.logInfo(
            "CaptureRawData",
            "raw data format = ${rawData.format},transfer to bitmap cost = $cost ms"
        )

        return bitmap
    }
}
