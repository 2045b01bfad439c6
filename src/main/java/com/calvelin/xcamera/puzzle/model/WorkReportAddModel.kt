/*
 * Report list item whose only setup is taking its status from the constructor argument.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

class WorkReportAddModel(data: WorkReportTemplateStatus) : WorkReportBaseModel() {

    init {
        this.status = data
    }
}
