/*
 * Keeps the secondary text in title and regenerates text for number (type 3) and location (type
 * 10) cells, marking each one pending before reapplying the data.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.watermark.bean.BaseCell

class WaterEditViewModel : WaterMarkViewModel2() {

    private var title: String = ""

    override fun setSecondaryText(text: String?) {
        title = text ?: ""
        super.setSecondaryText(text)
    }

    fun refreshFirstCell() {
        // Looks up the cell stored under key 1L, not the first cell by position.
        val cellValue = data.cells.get(1L);
        val cell = (cellValue?.value);
        cell?.let { handleCell(it) }
    }

    @Override
    override fun handleCell(cell: BaseCell) {
        when (cell.cellType) {
            3 -> {
                // Type 3 marks the cell pending and reapplies only when desc exists.
                cell.desc?.let { item ->
                    item.text = WaterMarkLocationFormatter.getNumberText(item.style)
                    data.cells.get(cell.id)?.setPending(true)
                    applyData(data)
                }
            }
            10 -> {
                // hasText()!! throws NullPointerException when there is no current watermark.
                cell.desc?.let { item ->
                    item.text =
                        WaterMarkLocationFormatter.getLocationText(getCurrentWaterMark()?.hasText()!!, cell)
                }
                // Unlike type 3, this runs even when desc is null.
                data.cells.get(cell.id)?.setPending(true)
                applyData(data)
            }
        }
    }
}
