/*
 * Declares what holders of work-report form sections must provide: a required body container, an
 * optional footer, a scaled bind of the form model, and a replaceable item-action callback.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import android.view.ViewGroup
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportFormModel

/**
 * Base for holders of work-report form sections.
 */
abstract class WorkReportFormViewHolder(itemView: View) : ItemViewHolder<PuzzleAdapterItemData>(itemView) {
    abstract val bodyContainer: ViewGroup // 主体部分
    abstract val footerContainer: ViewGroup?
    abstract fun bindForm(scale: Float, model: WorkReportFormModel, position: Int)

    /**
     * Defaults to a no-op, so holders can call it before any listener is assigned. The meaning of
     * the String and Int arguments is left to the code that sets the listener.
     */
    var itemActionListener: ((Item, String, Int) -> Unit) = { _, _, _ -> }
}
