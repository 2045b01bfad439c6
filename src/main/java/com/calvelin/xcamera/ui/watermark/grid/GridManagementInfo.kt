/*
 * Adds persistence to a WatermarkItemWrapper: save() picks PrefsStore setters by itemsBean.id and
 * writes the item's fields. The adapter and both view holders call save() right after changing
 * content or isSwitchStatus, so prefs track every toggle and theme choice.
 */
package com.calvelin.xcamera.ui.watermark.grid

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore

class GridManagementInfo : WatermarkItemWrapper() {
    var key = ""

    // Persists this item's title, content and the inverted switch state, chosen by item id.
    fun save() {
        // Ids 14 to 18 store title, content and a hidden flag, while ids 2 and 13 store only
        // content and the hidden flag. Any other id writes nothing.
        when (itemsBean.id) {
            2 -> {
                PrefsStore.setWaterMarkLocationText(itemsBean.content)
                // The hidden flag is the negation of the switch, so isSwitchStatus true writes
                // false.
                PrefsStore.GridSettings.setGridLocHidden(!itemsBean.isSwitchStatus)
            }
            13 -> {
                PrefsStore.GridSettings.setGridThemeContent(itemsBean.content)
                PrefsStore.GridSettings.setGridThemeHidden(!itemsBean.isSwitchStatus)
            }
            14 -> {
                PrefsStore.GridSettings.setGridServiceObject(itemsBean.title)
                PrefsStore.GridSettings.setGridServiceObjectContent(itemsBean.content)
                PrefsStore.GridSettings.setGridServiceObjectHidden(!itemsBean.isSwitchStatus)
            }
            15 -> {
                PrefsStore.GridSettings.setGridWork(itemsBean.title)
                PrefsStore.GridSettings.setGridWorkContent(itemsBean.content)
                PrefsStore.GridSettings.setGridWorkHidden(!itemsBean.isSwitchStatus)
            }
            16 -> {
                PrefsStore.GridSettings.setGridOperator(itemsBean.title)
                PrefsStore.GridSettings.setGridOperatorContent(itemsBean.content)
                PrefsStore.GridSettings.setGridOperatorHidden(!itemsBean.isSwitchStatus)
            }
            17 -> {
                PrefsStore.GridSettings.setGridName(itemsBean.title)
                PrefsStore.GridSettings.setGridNameContent(itemsBean.content)
                PrefsStore.GridSettings.setGridNameHidden(!itemsBean.isSwitchStatus)
            }
            18 -> {
                PrefsStore.GridSettings.setGridOrganization(itemsBean.title)
                PrefsStore.GridSettings.setGridOrganizationContent(itemsBean.content)
                PrefsStore.GridSettings.setGridOrganizationHidden(!itemsBean.isSwitchStatus)
            }
        }
    }
}
