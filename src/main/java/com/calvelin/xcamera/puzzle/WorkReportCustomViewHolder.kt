/*
 * Declares what holders of custom work-report sections must provide: a bind that takes a scale
 * factor, the custom model and the position, plus title and container views.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportCustomModel

/**
 * Base for holders of custom work-report sections.
 */
abstract class WorkReportCustomViewHolder(itemView: View) : ItemViewHolder<PuzzleAdapterItemData>(itemView) {
    abstract fun bindCustom(scale: Float, model: WorkReportCustomModel, position: Int)
    /**
     * Both views are nullable, so callers must handle a holder that has no title or no container.
     */
    abstract val titleView: AppCompatTextView?
    abstract val container: ViewGroup?
}
