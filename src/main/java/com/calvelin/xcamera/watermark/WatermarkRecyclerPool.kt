package com.calvelin.xcamera.watermark

import androidx.recyclerview.widget.RecyclerView

/**
 * One pool of watermark card holders that the search list and its category pages share, so a
 * card scrolled out of one list is reused by the next.
 */
object WatermarkRecyclerPool {
    var recycledViewPool: RecyclerView.RecycledViewPool? = RecyclerView.RecycledViewPool()
        private set

    /** Drops every holder in the pool. */
    fun clear() {
        recycledViewPool?.clear()
    }
}
