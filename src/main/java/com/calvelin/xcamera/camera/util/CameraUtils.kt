package com.calvelin.xcamera.camera.util

import java.util.Locale

/**
 * Checks the camera configuration beans use on their fields.
 */
class CameraUtils {
    companion object {
        fun isEmptyText(text: CharSequence?): Boolean = text.isNullOrEmpty()

        fun isEmptyList(list: Collection<*>?): Boolean = list.isNullOrEmpty()

        fun nullToEmpty(text: String?): String = text ?: ""

        /**
         * A device model as the configuration lists write it: trimmed and lower case.
         */
        fun normalize(model: String?): String = nullToEmpty(model).trim().lowercase(Locale.ROOT)
    }
}
