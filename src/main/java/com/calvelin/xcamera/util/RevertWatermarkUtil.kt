package com.calvelin.xcamera.util

import android.util.Size
import com.calvelin.xcamera.camera.picture.JpegExtension

/**
 * What the removal of a watermark needs from a photo: the size of the photo the watermark was
 * joined to (the marked image size its EXIF keeps) and the size of the whole file.
 */
object RevertWatermarkUtil {
    class DataInfo(
        val photoWidth: Int,
        val photoHeight: Int,
        val fileWidth: Int,
        val fileHeight: Int
    ) {
        /**
         * The watermark can be taken off only when the kept photo is smaller than the file and
         * lies within it (the watermark joined below or beside it).
         */
        fun canRemove(): Boolean = photoWidth > 0 && photoHeight > 0 &&
            photoWidth <= fileWidth && photoHeight <= fileHeight &&
            (photoWidth < fileWidth || photoHeight < fileHeight)
    }

    @JvmStatic
    fun createDataInfo(extension: JpegExtension?, fileSize: Size?): DataInfo = DataInfo(
        extension?.imageWidth ?: 0,
        extension?.imageLength ?: 0,
        fileSize?.width ?: 0,
        fileSize?.height ?: 0
    )
}
