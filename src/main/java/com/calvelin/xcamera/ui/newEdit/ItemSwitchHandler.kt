/*
 * Reports the switch click, then saves the item, passing false as the second argument.
 */
package com.calvelin.xcamera.ui.newEdit

internal class ItemSwitchHandler(
    private val adapter: EditItemAdapter,
    private val fragment: WatermarkEditAdapter
) : Function2<WatermarkEditState, Int, Unit> {

    override fun invoke(item: WatermarkEditState, position: Int) {
        fragment.viewModel.reportClickEvent("itemSwitch", item.itemId.toString())
        // Only item 210 with showWatermark off is changed here: the flag is set, its red dot
        // cleared and its row redrawn before the save.
        if (item.itemId == 210 && !item.showWatermark) {
            item.showWatermark = true
            fragment.viewModel.clearRedDot(item.itemId)
            adapter.notifyItemChanged(position)
        }
        fragment.saveItem(item, false)
    }
}
