/*
 * Binds a work-report media/title item to a card whose look depends on the item's template status.
 * bind records the card's first background, fills in the title, then hands off to applyStatus.
 * CREATE and MODIFY restore that background through setupLayout and make the whole card report
 * taps through mediaTitleClickListener. PUZZLE, USE and PREVIEW replace the background with white
 * through dismissBackground, and PUZZLE and USE also send add-media and title taps to
 * imageClickListener and textClickListener. The captured background is the only state kept across
 * binds, and it must be captured before setupLayout runs.
 */
package com.calvelin.xcamera.puzzle.viewholder

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.ui.workspace.TextViewDrawableHelper
import com.calvelin.xcamera.util.FontManager2
import com.calvelin.xcamera.util.setOnClickSafeListener

open class WorkReportMediaViewHolder(view: View, isWorkReport: Boolean) : PuzzleItemViewHolder<PuzzleAdapterItemData>(view) {
    private val logTag = "TwoTextViewHolder"

    init {
        // The font is loaded only for work reports, and the callback applies it to the
        // img_view_title view.
        if (isWorkReport) {
            FontManager2.loadFont("HYXinRenWenSong75W", Consumer<Typeface> { typeface ->
                ViewUtils.setTypefaces(typeface, itemView.findViewById<TextView>(R.id.img_view_title))
            })
        }
    }

    // 默认需要捕获一次背景
    private var needsBackgroundCapture = true

    /**
     * Holds the background the item view had when first bound, so that setupLayout can restore it
     * after dismissBackground has replaced it with white; it stays uninitialized until a bind sees
     * a non-null background.
     */
    private lateinit var dottedFrameDrawable: Drawable

    /**
     * All three callbacks default to no-ops, so taps that arrive before the owner assigns them do
     * nothing.
     */
    var mediaTitleClickListener: (mediaTitle: WorkReportMediaTitleModel, position: Int ) -> Unit = { _, _ -> }
    var imageClickListener: (item: ImageItem ) -> Unit = { }
    var textClickListener: (item: TextItem ) -> Unit = { }

    override fun bind(data: PuzzleAdapterItemData?, position: Int) {
        super.bind(data, position)
        // The capture happens at most once; capturing on every bind could record the white
        // drawable that dismissBackground set on a recycled view.
        if (needsBackgroundCapture && itemView.background != null) {
            dottedFrameDrawable = itemView.background
            needsBackgroundCapture = false
        }

        if (data != null) {
            // Non-null data must be a WorkReportMediaTitleModel, or this cast throws.
            data as WorkReportMediaTitleModel
            itemView.findViewById<ScalableTextView>(R.id.titleText).apply {
                // INVISIBLE rather than GONE keeps the title's space, and the empty text makes the
                // later TextUtils.isEmpty checks treat the title as absent.
                if (data.titleText == null) {
                    text = ""
                    visibility = View.INVISIBLE
                } else {
                    visibility = View.VISIBLE
                    text = data.titleText?.data ?: ""
                }
            }
            applyStatus(data.status)
        }
    }

    open fun applyStatus(status: WorkReportTemplateStatus) {
        // Clearing the card's listener first means a recycled view keeps no tap handler from an
        // earlier CREATE or MODIFY bind.
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        when (status) {
            WorkReportTemplateStatus.PUZZLE, WorkReportTemplateStatus.USE -> {
                (data as WorkReportMediaTitleModel?)?.also { model ->
                    model.mediaGroup?.also { mediaGroup ->
                        val layout = itemView.findViewById<RelativeLayout>(R.id.layout_add_media)
                        // Media that is already present hides the add-media prompt, but the prompt
                        // still gets its tap handler below either way.
                        if (mediaGroup.media.isNotEmpty()) {
                            layout.visibility = View.GONE
                        } else {
                            layout.visibility = View.VISIBLE
                        }
                        layout.setOnClickSafeListener(ImageItemClickListener(mediaGroup, this))
                    } ?: run {
                        // With no media group, the prompt is shown but has no tap handler.
                        itemView.findViewById<RelativeLayout>(R.id.layout_add_media).visibility = View.VISIBLE
                        itemView.findViewById<RelativeLayout>(R.id.layout_add_media).setOnClickListener(null)
                    }
                    model.titleItem?.also {
                        itemView.findViewById<ScalableTextView>(R.id.titleText).setOnClickSafeListener(TextItemClickListener(it, this))
                    }
                }
                dismissBackground(status)
            }

            WorkReportTemplateStatus.CREATE, WorkReportTemplateStatus.MODIFY -> {
                setupLayout()
                itemView.isClickable = true
                if (data != null) {
                    // adapterPosition is read at tap time, so it gives the position at that
                    // moment, which RecyclerView reports as NO_POSITION (-1) when the holder is
                    // detached.
                    itemView.setOnClickSafeListener {
                        mediaTitleClickListener(data as WorkReportMediaTitleModel, adapterPosition)
                    }
                }
            }

            // PREVIEW uses the default status, so the content text gets the add-image drawable and
            // hint, not the PUZZLE "no image" text.
            WorkReportTemplateStatus.PREVIEW -> dismissBackground()
            else -> {}
        }
    }


    /**
     * Expects dottedFrameDrawable to be initialized, or the assignment on the last line throws.
     */
    private fun setupLayout() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                UiUtils.dpToPx(14f),
                UiUtils.dpToPx(24f),
                UiUtils.dpToPx(14f),
                0
            )
        }

        itemView.findViewById<LinearLayout>(R.id.img_view_root).layoutParams = layoutParams
        // Both branches set the same 14/24/14/0 dp margins, so only the title's visibility
        // differs; INVISIBLE keeps room for it.
        if (TextUtils.isEmpty(itemView.findViewById<ScalableTextView>(R.id.titleText).text)) {
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.INVISIBLE
            layoutParams.setMargins(
                UiUtils.dpToPx(14f),
                UiUtils.dpToPx(24f),
                UiUtils.dpToPx(14f),
                0
            )
        } else {
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.VISIBLE
            layoutParams.setMargins(
                UiUtils.dpToPx(14f),
                UiUtils.dpToPx(24f),
                UiUtils.dpToPx(14f),
                0
            )
        }

        // Clears any drawable that dismissBackground attached to the content text before writing
        // the edit hint.
        itemView.findViewById<ScalableTextView>(R.id.contentText).setCompoundDrawables(null, null, null, null)
        itemView.findViewById<ScalableTextView>(R.id.contentText).text = UiUtils.getString(R.string.edit_img_content_hint)
        itemView.findViewById<ScalableTextView>(R.id.modifyButton).visibility = View.VISIBLE
        itemView.background = dottedFrameDrawable
    }

    open fun dismissBackground(status: WorkReportTemplateStatus = WorkReportTemplateStatus.PREVIEW) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The top margin follows the title: an empty title becomes GONE with a top margin of 0,
        // while a non-empty one keeps 24 dp above the root.
        if (TextUtils.isEmpty(itemView.findViewById<ScalableTextView>(R.id.titleText).text)) {
            layoutParams.setMargins(
                UiUtils.dpToPx(14f),
                0,
                UiUtils.dpToPx(14f),
                0
            )
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.GONE
        } else {
            layoutParams.setMargins(
                UiUtils.dpToPx(14f),
                UiUtils.dpToPx(24f),
                UiUtils.dpToPx(14f),
                0
            )
            itemView.findViewById<ScalableTextView>(R.id.titleText).visibility = View.VISIBLE
        }

        itemView.findViewById<LinearLayout>(R.id.img_view_root).layoutParams = layoutParams

        // Only PUZZLE shows the "no image" text with no drawable; every other status passed here
        // gets the add-image drawable and its label.
        if (status == WorkReportTemplateStatus.PUZZLE) {
            itemView.findViewById<ScalableTextView>(R.id.contentText).setCompoundDrawables(null, null, null, null)
            itemView.findViewById<ScalableTextView>(R.id.contentText).setText(R.string.no_add_image)
        } else {
            TextViewDrawableHelper.setDrawable(
                TodayApplication.appContext,
                itemView.findViewById<ScalableTextView>(R.id.contentText),
                R.drawable.puzzle_add_img,
                UiUtils.getString(R.string.add_puzzle_img)
            )
        }

        // 隐藏修改按钮并替换背景
        itemView.findViewById<ScalableTextView>(R.id.modifyButton).visibility = View.GONE
        // 0xFFFFFFFF has alpha FF, so this fills the card with opaque white.
        val transparentColorDrawable = ColorDrawable(0xFFFFFFFF.toInt())
        itemView.background = transparentColorDrawable

    }

    /**
     * Looks the view up again on every access and exposes it as its AppCompatTextView supertype.
     */
    val titleView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.titleText)



    /**
     * Each listener calls the holder's current callback at tap time, so a callback reassigned
     * after binding still takes effect on views that are already wired.
     */
    private class ImageItemClickListener(private val item: ImageItem, private val holder: WorkReportMediaViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            holder.imageClickListener(item)
        }
    }

    private class TextItemClickListener(private val item: TextItem, private val holder: WorkReportMediaViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            holder.textClickListener(item)
        }
    }

}
