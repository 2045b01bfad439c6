/*
 * Places a unit model by row ID, column ID and sheet index.
 */
package com.calvelin.xcamera.puzzle.model

data class WrapperUnitModel(val unitModel: UnitModel , val rowId: String, val columnId: String ,val columnTitle: String?, val sheetIndex : Int)
