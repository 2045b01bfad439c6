package com.calvelin.xcamera.ui.groupwatermark.contentEdit

/**
 * Reads and writes the activity's itemForMeasure field directly, and null is allowed.
 */
class ItemForMeasureReference(private val activity: GroupWaterMarkContentEditActivity) {
    fun get(): AddContentAdapter.ContentViewHolder? = activity.itemForMeasure
    fun set(value: AddContentAdapter.ContentViewHolder?) {
        activity.itemForMeasure = value
    }
}
