package com.calvelin.xcamera.camera.picture

import android.graphics.BitmapFactory
import android.util.Size

/**
 * Reads what a JPEG file carries without decoding its pixels.
 */
object JpegUtil {
    /** The pixel size the file decodes to, or null when it is no picture. */
    @JvmStatic
    fun readMetadata(path: String): Size? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        return Size(options.outWidth, options.outHeight)
    }
}
