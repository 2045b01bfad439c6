/*
 * Pairs a visibility value with a text string, and instances compare equal when both fields match.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

class TextVisibility(
    val visibility: Int,
    val text: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TextVisibility
        if (visibility != other.visibility) return false
        if (text != other.text) return false
        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances also hash alike.
     */
    override fun hashCode(): Int {
        var result = visibility
        result = 31 * result + text.hashCode()
        return result
    }
}
