/*
 * Groups a list of sheet models under one status taken from the constructor, with a view type
 * fixed at 360.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

class WorkReportAllSheetModel(val models: List<WorkReportSheetModel> , initStatus: WorkReportTemplateStatus) : WorkReportBaseModel() {

    init {
        status = initStatus
    }
    // fixed view type; assignments are ignored
    override var viewType: Int
        get() = 360
        set(value) {}
}
