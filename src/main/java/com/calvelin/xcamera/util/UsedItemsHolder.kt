package com.calvelin.xcamera.util

import android.text.TextUtils
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import org.json.JSONArray

/**
 * The items of the watermark in use that are switched on, by id, as the confirm page reports them
 * ("UsedItem"): the team watermark when one is chosen, else the stored cloud watermark.
 */
object UsedItemsHolder {
    val usedItems: JSONArray
        get() {
            val content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
                ?: PrefsStore.getCloudWaterMarkId().takeUnless { TextUtils.isEmpty(it) }
                    ?.let { WatermarkDataProcessor.getInstance().readWatermark(it) }
            val items = JSONArray()
            content?.items?.filter { it.isSwitchStatus }?.forEach { items.put(it.id.toString()) }
            return items
        }
}
