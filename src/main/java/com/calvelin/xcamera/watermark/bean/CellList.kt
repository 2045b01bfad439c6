/*
 * An ordered, serialized list of watermark rows with a transient id index that fills lazily,
 * because Gson restores only cells.
 */
package com.calvelin.xcamera.watermark.bean

import androidx.collection.ArrayMap
import androidx.core.util.Consumer
import com.google.gson.annotations.SerializedName

open class CellList {
    @SerializedName("cells")
    val cells: ArrayList<BaseCell> = ArrayList()

    @Transient
    private val cellsById = ArrayMap<Long, BaseCell>()

    fun addCell(cell: BaseCell) {
        cells.add(cell)
        cellsById.put(cell.id!!, cell)
    }

    /**
     * Caches the row by id as it is read, so later findCellById calls can skip the scan.
     */
    fun getCellAt(index: Int): BaseCell {
        val retValue = cells[index]
        cellsById.put(retValue.id!!, retValue)
        return retValue
    }

    /**
     * Checks the index first, then scans cells and caches any hit; with duplicate ids, the first
     * match in list order wins unless another was cached earlier.
     */
    fun findCellById(id: Long) : BaseCell? {
        val retValue = cellsById[id]
        if(retValue != null) return retValue

        return cells.firstOrNull { it.id == id}?.let {
            cellsById.put(it.id!!, it)
            return it
        }
    }

    fun isEmpty() = cells.isEmpty()

    fun forEachCell(consumer: Consumer<in BaseCell>) {
        for (cell in cells) {
            consumer.accept(cell)
        }
    }
}
