/*
 * Sets top paddings for a two-text item after the parent binds it: 15 for the title and 6 for the
 * content, each through toIntDimen. At position 0 the padding is removed from the first visible
 * block.
 */
package com.calvelin.xcamera.puzzle.viewholder.pagesections

import android.view.View
import android.widget.RelativeLayout
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2
import com.calvelin.xcamera.util.toIntDimen

class TitlePaddingViewHolder(view: View, isA4Pdf: Boolean) : TwoTextViewHolder2(view, isA4Pdf) {
    override fun bind(data: PuzzleAdapterItemData?, position: Int) {
        super.bind(data, position)
        // Paddings are set on every bind so that a zeroed value from an earlier position-0 bind
        // does not stay; setPadding also zeroes left, right and bottom padding.
        itemView.findViewById<ScalableTextView>(R.id.titleText).setPadding(
            0,
            15f.toIntDimen(), 0,
            0
        )
        itemView.findViewById<ScalableTextView>(R.id.contentText).setPadding(
            0,
            6f.toIntDimen(), 0,
            0
        )
        if (position == 0) {
            if (itemView.findViewById<ScalableTextView>(R.id.titleText).visibility == View.VISIBLE) {
                itemView.findViewById<ScalableTextView>(R.id.titleText).setPadding(
                    0,
                    0, 0,
                    0
                )
            } else if (itemView.findViewById<RelativeLayout>(R.id.contentContainer).visibility == View.VISIBLE) {
                itemView.findViewById<ScalableTextView>(R.id.contentText).setPadding(
                    0,
                    0, 0,
                    0
                )
            }
        }
    }
}
