package com.calvelin.xcamera.ui.groupwatermark.contentEdit

/**
 * Reads and writes the activity's itemForMeasure field directly; setting null leaves it as it is.
 */
class ItemForMeasureReference(private val activity: GroupWaterMarkContentEditActivity) {
    fun get(): AddContentAdapter.ContentViewHolder? = activity.itemForMeasure
    fun set(value: AddContentAdapter.ContentViewHolder?) {
        if (value != null) activity.itemForMeasure = value
    }
}
