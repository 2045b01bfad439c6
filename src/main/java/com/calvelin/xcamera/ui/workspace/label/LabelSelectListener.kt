package com.calvelin.xcamera.ui.workspace.label

import com.calvelin.xcamera.data.model.bean.workgroup.LabelGroupModel
import com.calvelin.xcamera.data.model.bean.workgroup.LabelModel

/**
 * Told when a label cell is ticked or unticked, with the label and its group.
 */
interface LabelSelectListener {
    fun onSelectChanged(isSelect: Boolean, labelData: LabelModel?, label: LabelGroupModel?)
}
