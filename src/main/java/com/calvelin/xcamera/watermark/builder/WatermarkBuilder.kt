package com.calvelin.xcamera.watermark.builder

import android.content.Context
import com.calvelin.xcamera.watermark.builder.view.CustomRootView
import com.calvelin.xcamera.watermark.builder.view.ProjectRootView
import com.calvelin.xcamera.watermark.builder.view.WatermarkBaseView

/**
 * Makes the built watermark view for a base id: "10" the custom-area watermark, "20" the project
 * watermark; null for a watermark that is not built from item styles.
 */
object WatermarkBuilder {
    fun createView(baseId: String, context: Context): WatermarkBaseView? = when (baseId) {
        "10" -> CustomRootView(context)
        "20" -> ProjectRootView(context)
        else -> null
    }
}
