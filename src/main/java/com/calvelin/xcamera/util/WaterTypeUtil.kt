package com.calvelin.xcamera.util

/**
 * The two parts of a watermark's place text "large·small" (as the large-position sheet writes
 * it): a text without the separator is the small position alone.
 */
object WaterTypeUtil {
    private const val SEPARATOR = "·"

    /** The large position, e.g. "园区" of "园区·3号楼"; empty when the text has none. */
    @JvmStatic
    fun getLargePosition(locationText: String?): String {
        val parts = locationText?.split(SEPARATOR) ?: return ""
        return if (parts.size == 2) parts[0] else ""
    }

    /** The small position, e.g. "3号楼" of "园区·3号楼", or the whole text without the separator. */
    @JvmStatic
    fun getSmallPosition(locationText: String?): String {
        val parts = locationText?.split(SEPARATOR) ?: return ""
        return if (parts.size == 2) parts[1] else locationText
    }
}
