/*
 * Sheet definition with version, rows, columns and units, each of which may be null.
 */
package com.calvelin.xcamera.puzzle.model

data class SheetModel(
    var version: Int?,
    var rows: RowsModel?,
    var columns: ColumnsModel?,
    var units: MutableList<UnitModel>?
)
