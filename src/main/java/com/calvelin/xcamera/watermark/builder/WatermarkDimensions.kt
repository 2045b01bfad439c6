package com.calvelin.xcamera.watermark.builder

import com.calvelin.android.framework.log.UiUtils

/**
 * The fixed sizes of the built watermarks, in pixels for this screen.
 */
object WatermarkDimensions {
    fun cornerRadius(): Float = UiUtils.dpToPxFloat(5f)
    fun customMargin(): Int = UiUtils.dpToPx(6f)
    fun customPadding(): Int = UiUtils.dpToPx(8f)
    fun customTopPadding(): Int = UiUtils.dpToPx(4f)
    fun firstLineTopMargin(): Int = UiUtils.dpToPx(4f)
    fun lastLineBottomMargin(): Int = UiUtils.dpToPx(4f)

    /** Padding of the text beside the image in an image and content item. */
    object WatermarkPadding {
        fun contentPaddingLeft(): Int = UiUtils.dpToPx(8f)
        fun contentPaddingRight(): Int = UiUtils.dpToPx(8f)
        fun contentPaddingVertical(): Int = UiUtils.dpToPx(4f)
        fun logoContentPadding(): Int = UiUtils.dpToPx(6f)
        fun dotPadding(): Int = UiUtils.dpToPx(4f)
    }
}
