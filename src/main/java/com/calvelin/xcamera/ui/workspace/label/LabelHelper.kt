package com.calvelin.xcamera.ui.workspace.label

import com.calvelin.xcamera.data.model.bean.workgroup.LabelGroupModel
import com.calvelin.xcamera.data.model.bean.workgroup.LabelModel

/**
 * The selection rules of the customer label page.
 */
object LabelHelper {

    /**
     * The ids of every selected label, in list order.
     */
    @JvmStatic
    fun collectSelected(groups: List<LabelGroupModel>?): List<Int> =
        groups.orEmpty().flatMap { it.labels.orEmpty() }.filter { it.isSelect == true }.map { it.id }

    /**
     * Selects the label; a customer carries at most one label of each label group, so the other
     * labels of its group are unselected.
     */
    @JvmStatic
    fun markSelected(labelData: LabelModel?, group: LabelGroupModel?) {
        labelData ?: return
        group?.labels?.forEach { it.isSelect = it === labelData }
        labelData.isSelect = true
    }

    /**
     * Selects exactly the labels whose ids are given; with no ids the list keeps the selection it
     * came with.
     */
    @JvmStatic
    fun restoreSelection(groups: List<LabelGroupModel>, selectedIds: List<Int>?) {
        selectedIds ?: return
        groups.forEach { group -> group.labels?.forEach { it.isSelect = selectedIds.contains(it.id) } }
    }
}
