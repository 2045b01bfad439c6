/*
 * Reads and writes the activity's watermarkContent field directly; set ignores null and leaves the
 * old value in place.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

class WatermarkContentReference(private val activity: GroupWaterMarkContentEditActivity) {
    fun get(): WatermarkContent? = activity.watermarkContent
    fun set(value: WatermarkContent?) {
        if (value != null) activity.watermarkContent = value
    }
}
