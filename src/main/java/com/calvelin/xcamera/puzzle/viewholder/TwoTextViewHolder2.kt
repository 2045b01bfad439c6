/*
 * Shows a two-part text row, with a title and a content area, for a WorkReportTwoTextModel.
 * Visibility and text depend on the model's isSystem flag and its type. Each bind call first wires
 * throttled click listeners that report the tapped part to onTextClickListener. It then fills the
 * views. Custom typefaces are applied once, when the holder is built, if the factory asked for
 * them.
 */
package com.calvelin.xcamera.puzzle.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.util.FontManager2

/**
 * useCustomFont is read only in init, so it decides the fonts for the whole life of the holder.
 */
open class TwoTextViewHolder2(view: View, private val useCustomFont: Boolean) : PuzzleItemViewHolder<PuzzleAdapterItemData>(view) {
    private val logTag = "TwoTextViewUseHolder"
    /**
     * This is called with 0 when the title is tapped and with 1 when either content view is
     * tapped. By default it does nothing.
     */
    var onTextClickListener: (workReportTwoTextModel: WorkReportTwoTextModel, type: Int) -> Unit =
        { _, _ -> }
    private var onTextChangeListener: (workReportTwoTextModel: WorkReportTwoTextModel, type: Int) -> Unit =
        { _, _ -> }

    /**
     * Each read calls findViewById again. The views are looked up as ScalableTextView but exposed
     * as AppCompatTextView.
     */
    val titleView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.titleText)
    val contentView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.contentText)

    /**
     * Each font callback applies the loaded typeface to one view: the 55W font to the title and
     * the 75W font to the content.
     */
    init {
        if (useCustomFont) {
            FontManager2.loadFont("HYXinRenWenSong55W") {
                ViewUtils.setTypefaces(it, itemView.findViewById<TextView>(R.id.titleText))
            }
            FontManager2.loadFont("HYXinRenWenSong75W") {
                ViewUtils.setTypefaces(it, itemView.findViewById<TextView>(R.id.contentText))
            }
        }
    }

    override fun bind(data: PuzzleAdapterItemData?, position: Int) {
        super.bind(data, position)
        // This runs before the data is applied and sets contentText to the hint string. Branches
        // that leave contentText alone, such as system type 1 or other system types, therefore
        // show the hint text.
        bindClickListeners()
        // Null data skips all view updates. Non-null data of any other type makes this cast throw
        // ClassCastException.
        data as WorkReportTwoTextModel?
        if (data != null) {
            if (data.isSystem) {
                // System rows with a type other than 1 or 2 change no visibility, so a recycled
                // view keeps the state from its previous binding.
                when (data.type) {
                    // 只有标题
                    1 -> {
                        itemView.findViewById<ScalableTextView>(R.id.titleText).visibility =
                            View.VISIBLE
                        itemView.findViewById<ScalableTextView>(R.id.titleText).text =
                            data.titleText?.data ?: ""
                        itemView.findViewById<RelativeLayout>(R.id.contentContainer).visibility =
                            View.GONE
                    }
                    // 只有内容
                    2 -> {
                        itemView.findViewById<RelativeLayout>(R.id.contentContainer).visibility =
                            View.VISIBLE
                        itemView.findViewById<ScalableTextView>(R.id.contentText).visibility =
                            View.VISIBLE
                        itemView.findViewById<ScalableTextView>(R.id.contentTextDef).visibility =
                            View.GONE
                        itemView.findViewById<ScalableTextView>(R.id.contentText).text =
                            data.contentText?.data ?: ""
                        itemView.findViewById<ScalableTextView>(R.id.titleText).visibility =
                            View.GONE
                    }

                    else -> {}
                }
            } else {
                // For non-system rows, the content container is always shown, and the title is
                // shown only when type is 3.
                itemView.findViewById<RelativeLayout>(R.id.contentContainer).visibility =
                    View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.titleText).text =
                    data.titleText?.data ?: ""
                if (data.type == 3) {
                    itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.GONE
                }
                // The String?.equals extension returns false for null. So only an empty string
                // shows the contentTextDef placeholder, while null content goes to the else branch
                // and shows contentText with empty text.
                if (data.contentText?.data.equals("")) {
                    itemView.findViewById<ScalableTextView>(R.id.contentTextDef).visibility =
                        View.VISIBLE
                    itemView.findViewById<ScalableTextView>(R.id.contentText).visibility = View.GONE
                    itemView.findViewById<ScalableTextView>(R.id.contentText).text =
                        UiUtils.getString(R.string.edit_preview_content_hint)
                } else {
                    itemView.findViewById<ScalableTextView>(R.id.contentTextDef).visibility =
                        View.GONE
                    itemView.findViewById<ScalableTextView>(R.id.contentText).visibility =
                        View.VISIBLE
                    itemView.findViewById<ScalableTextView>(R.id.contentText).text =
                        data.contentText?.data ?: ""
                }
            }
        }
    }

    /**
     * The listeners read the holder's data when the click happens, not when bind runs, and cast it
     * to WorkReportTwoTextModel. They are attached again on every bind.
     */
    private fun bindClickListeners() {
        titleView.isClickable = true
        ViewUtils.setOnClickListeners(
            ThrottledClickListener { view: View ->
                onTextClickListener(data as WorkReportTwoTextModel, 0)
            },
            titleView
        )
        contentView.text = UiUtils.getString(R.string.edit_preview_content_hint)
        contentView.isClickable = true
        itemView.findViewById<ScalableTextView>(R.id.contentTextDef).isClickable = true
        // contentText and the contentTextDef placeholder share one listener, so tapping either one
        // reports type 1.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener { view: View ->
                onTextClickListener(data as WorkReportTwoTextModel, 1)
            },
            contentView, itemView.findViewById<ScalableTextView>(R.id.contentTextDef)
        )
    }
}
