package com.calvelin.xcamera.ui.watermark.grid

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore

/**
 * Wraps an itemsBean whose id selects the preference slot save() writes to.
 */
class GridManagementInfo : WatermarkItemWrapper() {
    var key = ""

    // Persists this item's title, content and the inverted switch state, chosen by item id.
    fun save() {
        // Ids other than 2 and 13 to 18 persist nothing. Id 2 stores its content as the watermark
        // location text and keeps no title.
        when (itemsBean.id) {
            2 -> {
                PrefsStore.setWaterMarkLocationText(itemsBean.content)
                // The stored switch is the inverse of isSwitchStatus, so a shown item is saved as
                // false and a hidden one as true.
                PrefsStore.gridSettings.setSwitch2(!itemsBean.isSwitchStatus)
            }
            13 -> {
                PrefsStore.gridSettings.setContent13(itemsBean.content)
                PrefsStore.gridSettings.setSwitch13(!itemsBean.isSwitchStatus)
            }
            14 -> {
                PrefsStore.gridSettings.setTitle14(itemsBean.title)
                PrefsStore.gridSettings.setContent14(itemsBean.content)
                PrefsStore.gridSettings.setSwitch14(!itemsBean.isSwitchStatus)
            }
            15 -> {
                PrefsStore.gridSettings.setTitle15(itemsBean.title)
                PrefsStore.gridSettings.setContent15(itemsBean.content)
                PrefsStore.gridSettings.setSwitch15(!itemsBean.isSwitchStatus)
            }
            16 -> {
                PrefsStore.gridSettings.setTitle16(itemsBean.title)
                PrefsStore.gridSettings.setContent16(itemsBean.content)
                PrefsStore.gridSettings.setSwitch16(!itemsBean.isSwitchStatus)
            }
            17 -> {
                PrefsStore.gridSettings.setTitle17(itemsBean.title)
                PrefsStore.gridSettings.setContent17(itemsBean.content)
                PrefsStore.gridSettings.setSwitch17(!itemsBean.isSwitchStatus)
            }
            18 -> {
                PrefsStore.gridSettings.setTitle18(itemsBean.title)
                PrefsStore.gridSettings.setContent18(itemsBean.content)
                PrefsStore.gridSettings.setSwitch18(!itemsBean.isSwitchStatus)
            }
        }
    }
}
