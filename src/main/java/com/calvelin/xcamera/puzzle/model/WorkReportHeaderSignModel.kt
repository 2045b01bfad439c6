/*
 * Holds sign header items, a base position and a theme colour, and sets its view type to
 * PuzzleSlot.headerSignViewType() and its status at construction.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.PuzzleSlot
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

class WorkReportHeaderSignModel( initStatus: WorkReportTemplateStatus ,basePostion:Int,items:List<SignHeaderItem> ,val headerEnable: Boolean) : WorkReportBaseModel() {
    var themeColor = UiUtils.getColor(
        R.color.color_0093ff)
    var signHeaderItems = listOf<SignHeaderItem>()
    var basePostion  = 0
    init {
        signHeaderItems = items
        viewType = PuzzleSlot.headerSignViewType()
        status = initStatus
        // The constructor parameter shadows the field, so this. is required to assign to the
        // field.
        this.basePostion = basePostion
    }
}
