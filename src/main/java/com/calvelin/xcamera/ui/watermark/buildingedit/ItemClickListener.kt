/*
 * Tap and long-press callbacks for a project record row, given to each row's binding as a
 * BindingModel.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit

import android.view.View
import com.calvelin.xcamera.base.mvvm.binding.BindingModel
import com.calvelin.xcamera.room.entity.ProjectRecordEntity

interface ItemClickListener: BindingModel {
    fun onItemClick(view: View, info: ProjectRecordEntity)
    fun onItemLongClick(view: View, info: ProjectRecordEntity)
}
