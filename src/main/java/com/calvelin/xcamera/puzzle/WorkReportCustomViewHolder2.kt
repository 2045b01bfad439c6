/*
 * A WorkReportCustomViewHolder whose bindCustom does nothing and whose titleView and container
 * both return null. It can wrap an item view that has none of those children.
 */
package com.calvelin.xcamera.puzzle

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamera.puzzle.model.WorkReportCustomModel

open class WorkReportCustomViewHolder2(itemView: View) : WorkReportCustomViewHolder(itemView) {
    override fun bindCustom(ratio: Float, data: WorkReportCustomModel, position: Int) {
    }

    override val titleView: AppCompatTextView?
        get() = null

    override val container: ViewGroup?
        get() = null
}
