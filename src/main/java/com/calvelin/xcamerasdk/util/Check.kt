package com.calvelin.xcamerasdk.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Null-safe checks and clamps used across the media SDK and the app.
 */
object Check {

    fun isEmpty(value: CharSequence?): Boolean = value == null || value.isEmpty()

    fun isEmpty(value: Collection<*>?): Boolean = value == null || value.isEmpty()

    fun isEmpty(value: Map<*, *>?): Boolean = value == null || value.isEmpty()

    fun isEmpty(value: Array<*>?): Boolean = value == null || value.isEmpty()

    fun getSafeString(value: String?): String = value ?: ""

    /** The exception's class and message, without its stack trace. */
    fun getSafeExceptionShortMsg(e: Throwable?): String {
        if (e == null) return ""
        return e.javaClass.simpleName + ": " + getSafeString(e.message)
    }

    /** The exception with its stack trace, for fatal logs. */
    fun getSafeException(e: Throwable?): String {
        if (e == null) return ""
        return android.util.Log.getStackTraceString(e).ifEmpty { e.toString() }
    }

    fun checkBorder(value: Int, min: Int, max: Int): Int = if (value < min) min else if (value > max) max else value

    fun checkBorder(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value

    fun checkLeftBorder(value: Float, min: Float): Float = if (value < min) min else value

    fun checkRightBorder(value: Float, max: Float): Float = if (value > max) max else value

    /** Parses a float; an empty or malformed string gives 0. */
    fun stringToFloat(value: String?): Float = value?.trim()?.toFloatOrNull() ?: 0f

    /** True when the permission has not been granted yet. */
    fun needRequestPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
}
