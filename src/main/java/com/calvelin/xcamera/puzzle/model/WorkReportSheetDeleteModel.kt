/*
 * Model that only records the given template status when constructed.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

class WorkReportSheetDeleteModel(data: WorkReportTemplateStatus) : WorkReportBaseModel() {
    init {
        status = data
    }
}
