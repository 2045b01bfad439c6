package com.calvelin.xcamera.util

/**
 * Text as the logo's slogan shows it.
 */
object DensityUtil {
    /**
     * Drops the blanks and line breaks around the text, so "  Title\n" becomes "Title".
     */
    fun formatText(text: String): String = text.trim()
}
