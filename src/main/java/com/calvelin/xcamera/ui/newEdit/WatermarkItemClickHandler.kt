/*
 * Routes a tap on an edit item to one editor on the adapter, using the first match in order. The
 * order is edit type 5, edit type 8, item ids 400, 1, 2, 3 and 4, ids 5 to 7, then logo or text
 * edit types. Afterwards it turns on showWatermark if it was off and reports the click as
 * recently-used, first or switch.
 */
package com.calvelin.xcamera.ui.newEdit

import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.util.CaptureState

internal class WatermarkItemClickHandler(
    private val adapter: EditItemAdapter,
    private val fragment: WatermarkEditAdapter
) : Function4<WatermarkEditState, Int, Boolean, Boolean, Unit> {

    override fun invoke(item: WatermarkEditState, position: Int, first: Boolean, recently: Boolean) {
        if (item.editType == 5) {
            // These capture and VIP values are set even when the content LiveData holds null and
            // no logo editor opens.
            CaptureState.extraInfo = "watermarkEditPage"
            PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.SELF_WATERMARK_FROM
            fragment.viewModel.watermarkContentLive.value?.let { fragment.editLogo(item, position, it, item.logoUrl, "", "", "") }
        } else if (item.editType == 8) {
            fragment.openQrCodeIntro(item)
        } else if (item.itemId == 400) {
            val value = fragment.viewModel?.watermarkContentLive?.value
            value?.let { fragment.editNumber(it, item, position) }
        } else if (item.itemId == 1) {
            fragment.editTime(item, position)
        } else if (item.itemId == 2) {
            fragment.editLocation(item, position)
        } else if (item.itemId == 3) {
            fragment.editLatLng(item, position)
        } else if (item.itemId == 4) {
            fragment.editWeather(item, position)
        } else if (item.itemId == 5 || item.itemId == 6 || item.itemId == 7) {
            // Items 5, 6 and 7 share the placement editor
            fragment.editDirectionItem(item, position)
        } else if (item.isLogoEditType() || item.isTextEditType()) {
            // Changes made in the dialog are saved through saveItem, using the flag the dialog
            // supplies.
            fragment.showItemEditDialog(item, false, position) { it, b -> fragment.saveItem(it, b) }
        }
        if (!item.showWatermark) {
            item.showWatermark = true
            fragment.viewModel.clearRedDot(item.itemId)
            adapter.notifyItemChanged(position)

        }
        // recently takes precedence over first. Only the first path also calls onItemStateChanged,
        // with both flags false.
        if (recently) {
            fragment.viewModel.reportClickEvent("itemNameRecently", item.itemId.toString())
        } else if (first) {
            fragment.viewModel.onItemStateChanged(item.watermarkBaseId, item.itemId, false, false)
            fragment.viewModel.reportClickEvent("itemName", item.itemId.toString())
        } else {
            fragment.viewModel.reportClickEvent("itemSwitch", item.itemId.toString())
        }


    }
}
