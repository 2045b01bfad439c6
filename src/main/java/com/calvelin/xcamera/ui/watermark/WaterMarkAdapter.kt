/*
 * Wraps a list of items in a MultiTypeAdapter whose single binder, WaterItemBinder, receives the
 * item-click callback.
 */
package com.calvelin.xcamera.ui.watermark

import androidx.core.util.Consumer
import com.calvelin.xcamera.ui.watermark.clock.WaterItemBinder
import xhey.com.common.multitype.MultiTypeAdapter

class WaterMarkAdapter(items: List<Any>, itemClick: Consumer<Int>) : MultiTypeAdapter(items) {
    init {
        addBinder(WaterItemBinder(itemClick))
    }
}
