/*
 * Adjusts a media-title item after the parent binds it. It clears the margins of the image root,
 * and gives the title a top padding unless it is the visible title of the first item. In use or
 * puzzle status it hides the add-media control for certain content values.
 */
package com.calvelin.xcamera.puzzle.viewholder.pagesections

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder
import com.calvelin.xcamera.util.toIntDimen

class TitleViewHolder(view: View, isA4Pdf: Boolean) : WorkReportMediaViewHolder(view, isA4Pdf) {

    override fun bind(data: PuzzleAdapterItemData?, position: Int) {
        super.bind(data, position)
        val layoutParams = itemView.findViewById<LinearLayout>(R.id.img_view_root).layoutParams as ViewGroup.MarginLayoutParams
        // The margin params object is changed in place, so all four margins become 0 on each bind.
        layoutParams.apply {
            topMargin = 0
            leftMargin = 0
            rightMargin = 0
            bottomMargin = 0
        }
        // Top padding 15 applies when the title has text and is not the visible title at position
        // 0. Position 0 with a visible title "A" gives 0, position 3 with the same title gives 15,
        // and an empty title always gives 0.
        if ((position != 0 || itemView.findViewById<ScalableTextView>(R.id.titleText).visibility != View.VISIBLE)
            && !itemView.findViewById<ScalableTextView>(R.id.titleText).text.isNullOrEmpty()
        ) {
            itemView.findViewById<ScalableTextView>(R.id.titleText).setPadding(
                itemView.findViewById<ScalableTextView>(R.id.titleText).paddingLeft,
                15f.toIntDimen(), itemView.findViewById<ScalableTextView>(R.id.titleText).paddingRight,
                itemView.findViewById<ScalableTextView>(R.id.titleText).paddingBottom
            )
        } else {
            itemView.findViewById<ScalableTextView>(R.id.titleText).setPadding(
                itemView.findViewById<ScalableTextView>(R.id.titleText).paddingLeft,
                0, itemView.findViewById<ScalableTextView>(R.id.titleText).paddingRight,
                itemView.findViewById<ScalableTextView>(R.id.titleText).paddingBottom
            )
        }
    }

    override fun applyStatus(status: WorkReportTemplateStatus) {
        super.applyStatus(status)
        when (status) {
            WorkReportTemplateStatus.USE, WorkReportTemplateStatus.PUZZLE -> {
                // data comes from the parent. If it is not a title model, or any part of the chain
                // is null, the when below matches nothing and the add-media layout is left as it
                // is.
                val titleModel = data as? WorkReportMediaTitleModel
                when (titleModel?.titleItem?.content?.data) {
                    "0", "1" -> {
                        itemView.findViewById<RelativeLayout>(R.id.layout_add_media).visibility = View.GONE
                    }
                }
            }
            else -> {}
        }
    }
}
