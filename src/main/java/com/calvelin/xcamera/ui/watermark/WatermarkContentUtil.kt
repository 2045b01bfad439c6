package com.calvelin.xcamera.ui.watermark

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

object WatermarkContentUtil {
    /**
     * Puts parsed content in the form the lists edit: its items become a mutable list without null
     * entries (an absent list becomes empty), and with removeHidden the switched-off items go too.
     */
    @JvmStatic
    fun normalize(content: WatermarkContent?, removeHidden: Boolean) {
        content ?: return
        val items = ArrayList<WatermarkContent.ItemsBean>()
        content.items?.forEach { item ->
            if (item != null && (!removeHidden || item.isSwitchStatus)) {
                items.add(item)
            }
        }
        content.items = items
    }
}
