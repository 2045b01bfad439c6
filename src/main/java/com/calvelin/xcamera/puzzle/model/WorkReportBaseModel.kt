/*
 * Shared base for work report list items, holding id, status, type (default 2) and a settable
 * viewType (default -1).
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

abstract class WorkReportBaseModel : PuzzleAdapterItemData {
    var id: Int = 0
    var status: WorkReportTemplateStatus = WorkReportTemplateStatus.IDLE
    var type : Int = 2
    override var viewType = -1

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other == null || other !is WorkReportBaseModel) {
            return false
        }
        // Type and viewType are ignored, so items that differ only in those compare equal.
        return other.id == this.id && other.status == this.status
    }
}
