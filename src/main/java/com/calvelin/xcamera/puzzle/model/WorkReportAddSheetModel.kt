/*
 * Model whose view type always comes from PuzzleSlot.addSheetViewType() and whose status is set
 * once from the constructor's template status.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.PuzzleSlot
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

class WorkReportAddSheetModel(data: WorkReportTemplateStatus) : WorkReportBaseModel() {
    // fixed view type; assignments are ignored
    override var viewType: Int
        get() = PuzzleSlot.addSheetViewType()
        set(value) {}

    init {
        status = data
    }
}
