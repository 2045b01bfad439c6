/*
 * Converts an sp size to pixels, adding 0.5 for later rounding.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context

fun Float.spToPx(context: Context): Float {
    val resources = context.resources
    return this * resources.displayMetrics.scaledDensity + 0.5f
}
