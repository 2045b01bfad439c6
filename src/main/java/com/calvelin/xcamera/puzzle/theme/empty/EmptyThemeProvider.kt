/*
 * Provides a puzzle template entry whose holders wrap fresh bare Views with no inflated layout, so
 * picking it shows no header or puzzle content. Its only mutable state is a checked flag, which
 * setEnabled writes and isEnabled reads back.
 */
package com.calvelin.xcamera.puzzle.theme.empty

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder2
import com.calvelin.xcamera.puzzle.WorkReportFormViewHolder
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder

class EmptyThemeProvider : PuzzleTemplateItem() {

    private var checked = false
    private val editInfo = EmptyEditInfo()

    override fun createViewHolder(
        context: Context,
        parent: ViewGroup,
        attachToParent: Boolean
    ): BaseHeaderViewHolder = EmptyViewHolder(View(context))

    /**
     * The puzzle body is likewise an empty View, wrapped in the WorkReportCustomViewHolder2
     * subtype.
     */
    override fun createPuzzleHolder(
        context: Context,
        parent: ViewGroup,
        attachToParent: Boolean
    ): WorkReportCustomViewHolder = WorkReportCustomViewHolder2(View(context))

    override fun createContentView(
        context: Context,
        parent: ViewGroup,
        attachToParent: Boolean
    ): WorkReportFormViewHolder {
        TODO("Not yet implemented")
    }

    override val typeName get() = "c001"

    /**
     * The view type reuses a drawable resource id as its value.
     */
    override val viewType get() = R.drawable.theme_empty_unselect

    /**
     * The flag lives only in this instance, and changing it refreshes nothing.
     */
    override fun setEnabled(enabled: Boolean) {
        checked = enabled
    }

    override val isEnabled get() = checked

    // layout params are set on the view before it reaches the base holder
    class EmptyViewHolder(view: View) : BaseHeaderViewHolder(view.apply {
        /**
         * A bare View with no background or minimum size measures to zero under WRAP_CONTENT, so
         * the header takes no space in the list.
         */
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }) {

        // Binding is a no-op: ratio and model have nothing to drive, and the consumer is never
        // invoked.
        override fun bindReportHeader(
            ratio: Float,
            headerModel: WorkReportHeaderModel,
            consumer: Consumer<Boolean>?
        ) {

        }

    }
}
