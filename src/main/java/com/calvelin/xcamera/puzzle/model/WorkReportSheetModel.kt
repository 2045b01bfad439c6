/*
 * Holds wrapped units, a title-line flag and a background colour (default #FFFFFF); its view type
 * is PuzzleSlot.sheetViewType().
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.PuzzleSlot

class WorkReportSheetModel(val units: List<WrapperUnitModel> , val isTitleLine: Boolean = false , val backgroundColor : String = "#FFFFFF") : WorkReportBaseModel() {
    // fixed view type; assignments are ignored
    override var viewType: Int
        get() = PuzzleSlot.sheetViewType()
        set(value) {}
}
