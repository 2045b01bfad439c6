/*
 * Adjusts a red-title report header after the parent theme has bound it. A date text is blanked
 * when a marker value is present, a divider appears only on the last PDF page, and an item flag
 * shows or hides the logo block. The background step does not call the parent's and only toggles
 * the title background frame.
 */
package com.calvelin.xcamera.puzzle.viewholder.pagesections

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.theme.redtitle.RedTitleTheme.HeaderViewHolder

class RedTitleHeaderViewHolder(context: Context, view: View) : HeaderViewHolder(context, view) {
    override fun bindReportHeader(curFontSize: Float, headerModel: WorkReportHeaderModel, createName: Consumer<Boolean>?) {
        super.bindReportHeader(curFontSize, headerModel, createName)
        bindHeaderModel(headerModel)
        val data = headerModel.getItemDataById(1000L)
        // When item 1000's title equals this marker string, the date text is cleared instead of
        // shown.
        if (data?.title == "辶") {
            itemView.findViewById<ScalableTextView>(R.id.tv_date).text = ""
        }
        if (PdfHelper.isLastPage()) {
            itemView.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.view_divider).visibility = View.GONE
        }

        if (headerModel.getItemEnabled(120L)) {
            itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the logo's space in the layout, so the header's
            // other views keep their positions.
            itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.INVISIBLE
        }
    }

    override fun bindBackground(
        headerModel: WorkReportHeaderModel,
        curRadius: Float,
        borderVisible: Boolean,
        lastPage: Boolean,
        index: Int
    ) {
        if (headerModel.isShowBackgroundPic) {
            itemView.findViewById<FrameLayout>(R.id.fl_title_bg).visibility = View.VISIBLE
        } else {
            itemView.findViewById<FrameLayout>(R.id.fl_title_bg).visibility = View.GONE
        }
    }
}
