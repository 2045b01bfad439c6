/*
 * Renders a puzzle list item with a title and a content hint, switching between an editable look
 * and a preview look. The constructor inflates the text widget layout, can load a special typeface
 * for the content text, and installs a throttled click handler that passes the bound model and its
 * adapter position to onItemClick. Each bind saves the layout's original background once, then
 * fills or hides the title, then applies the model's status. The status step reads the title text
 * that bind has just set, so that order matters.
 */
package com.calvelin.xcamera.puzzle.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.util.FontManager2

class TwoTextViewHolder(parent: ViewGroup, useSpecialTypeface: Boolean) :
    PuzzleItemViewHolder<PuzzleAdapterItemData>(
        LayoutInflater.from(parent.context).inflate(R.layout.text_widget, parent, false)
    ) {

    private val tag = "TwoTextViewHolder"
    /**
     * True until the first bind, and guards the one-time capture of the layout's background.
     */
    private var firstBind = true
    /**
     * Holds the inflated layout's own background so edit state can restore it after preview has
     * swapped in plain white; it is assigned on first bind, so showEditState must not run before
     * bind.
     */
    private lateinit var dottedFrameDrawable: Drawable

    /**
     * Defaults to a no-op; callers replace it to receive the clicked model and its adapter
     * position.
     */
    var onItemClick: (WorkReportTwoTextModel, Int) -> Unit = { _, _ -> }

    init {


        // The font arrives through a callback, so the content text may draw in the default
        // typeface until the callback runs.
        if (useSpecialTypeface) {
            FontManager2.loadFont("HYXinRenWenSong75W",
                Consumer<Typeface> { typeface ->
                    ViewUtils.setTypefaces(typeface, itemView.findViewById(R.id.contentText))
                })
        }


        ViewUtils.setOnClickListeners(
            ThrottledClickListener {
                // Reads whatever data was most recently bound, cast to the two-text model, at
                // click time rather than at construction.
                val model = data as WorkReportTwoTextModel
                onItemClick(model, adapterPosition)
            },
            itemView
        )

    }

    override fun bind(data: PuzzleAdapterItemData?, payloads: Int) {
        super.bind(data, payloads)
        // Captured before applyStatus can replace the background, so the saved drawable is the
        // layout's original one.
        if (firstBind) {
            dottedFrameDrawable = itemView.background
            firstBind = false
        }

        // A null item leaves the views as an earlier bind left them.
        if (data == null) return
        val model = data as WorkReportTwoTextModel
        // A missing title clears the text as well as hiding it, so the emptiness checks in both
        // states see an empty title.
        if (model.titleText == null) {
            itemView.findViewById<ScalableTextView>(R.id.titleText).text = ""
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.VISIBLE
            itemView.findViewById<ScalableTextView>(R.id.titleText).text = model.titleText!!.data
        }

        applyStatus(model.status)
    }

    /**
     * Only PREVIEW, MODIFY and CREATE change the views; any other status leaves the item as it
     * was.
     */
    fun applyStatus(status: WorkReportTemplateStatus) {
        when (status) {
            WorkReportTemplateStatus.PREVIEW -> {
                showPreviewState()
            }

            WorkReportTemplateStatus.MODIFY, WorkReportTemplateStatus.CREATE -> {
                showEditState()
                itemView.isClickable = true
            }

            else -> {}
        }
    }

    private fun showEditState() {

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.VISIBLE
        // Both branches give the root 14 dp side margins and a 24 dp top margin, so only the
        // title's visibility depends on whether it has text.
        if (TextUtils.isEmpty(itemView.findViewById<ScalableTextView>(R.id.titleText).text)) {

            layoutParams.setMargins(
                UiUtils.dpToPx(14F).toInt(),
                UiUtils.dpToPx(24F).toInt(),
                UiUtils.dpToPx(14F).toInt(),
                0
            )
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.INVISIBLE
        } else {
            layoutParams.setMargins(
                UiUtils.dpToPx(14F).toInt(),
                UiUtils.dpToPx(24F).toInt(),
                UiUtils.dpToPx(14F).toInt(),
                0
            )
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.VISIBLE
        }
        // New layout params replace the previous margins on every call, so repeated state switches
        // never stack margins.
        itemView.findViewById<LinearLayout>(R.id.view_root).layoutParams = layoutParams
        itemView.findViewById<ScalableTextView>(R.id.contentText).text =
            UiUtils.getString(R.string.edit_content_hint)
        itemView.findViewById<ScalableTextView>(R.id.modifyButton).visibility = View.VISIBLE
        itemView.background = dottedFrameDrawable
    }


    private fun showPreviewState() {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With no title, the title collapses to GONE and the top margin drops to zero, so the
        // content moves up; for example, an empty title gives margins of 14/0/14/0 dp instead of
        // 14/24/14/0.
        if (TextUtils.isEmpty(itemView.findViewById<ScalableTextView>(R.id.titleText).text)) {
            layoutParams.setMargins(UiUtils.dpToPx(14F).toInt(), 0, UiUtils.dpToPx(14F).toInt(), 0)
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.GONE
        } else {
            layoutParams.setMargins(
                UiUtils.dpToPx(14F).toInt(),
                UiUtils.dpToPx(24F).toInt(),
                UiUtils.dpToPx(14F).toInt(),
                0
            )
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.VISIBLE
        }
        itemView.findViewById<LinearLayout>(R.id.view_root).layoutParams = layoutParams
        itemView.findViewById<ScalableTextView>(R.id.contentText).text =
            UiUtils.getString(R.string.edit_preview_content_hint)
        itemView.findViewById<ScalableTextView>(R.id.modifyButton).visibility = View.GONE
        // A plain white fill replaces the saved frame background, which showEditState puts back.
        itemView.background = ColorDrawable(Color.WHITE)
    }
}
