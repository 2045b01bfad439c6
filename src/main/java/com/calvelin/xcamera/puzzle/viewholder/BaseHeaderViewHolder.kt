/*
 * Base view holder for header rows of the puzzle adapter. Subclasses override the optional text
 * views they actually have. bindHeaderModel copies switched-on header items into those views and
 * skips any that are absent. The logo callbacks are held here for subclasses to call, and
 * applyLogoLayout anchors a logo image to topBarrier according to a layout type.
 */
package com.calvelin.xcamera.puzzle.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel

abstract class BaseHeaderViewHolder(view: View) : PuzzleItemViewHolder<PuzzleAdapterItemData>(view) {

    /**
     * This is lateinit, so reading it before assignment throws; call
     * getOnShowLogoListenerInitiated first.
     */
    lateinit var onShowLogoListener: () -> Boolean

    /**
     * The no-op defaults let these callbacks be invoked without checking whether anyone assigned
     * them.
     */
    var onLogoClickListener: (Logo) -> Unit = { logo -> }

    var onLogoDismissListener: () -> Unit = { }

    var onLogoChangeListener: () -> Unit = { }

    /**
     * Each nullable view defaults to null, so a subclass overrides only the views its layout has.
     */
    open val dateTextView: AppCompatTextView?
        get() = null

    open val locationTextView: AppCompatTextView?
        get() = null

    /**
     * The lookup runs on every access because the result is not cached.
     */
    open val reporterTextView: AppCompatTextView
        get() = itemView.findViewById<ScalableTextView>(R.id.reporterTv)

    open val remarkTextView: AppCompatTextView?
        get() = null

    open val dividerView: View?
        get() = null

    open val logoView: View?
        get() = null

    open val timeTextView: AppCompatTextView?
        get() = null

    open val watermarkTextView: AppCompatTextView?
        get() = null

    /** Whether [onShowLogoListener] has been assigned yet. */
    open fun getOnShowLogoListenerInitiated(): Boolean {
        return this::onShowLogoListener.isInitialized
    }

    /**
     * Writes each role view straight from its header item (13 title, 14 subtitle, 31 reporter,
     * 1000 date, 4000 weather), as an A4 page split left the items.
     */
    open fun bindHeaderModel(model: WorkReportHeaderModel) {
        // By the code, ids map 13 to date, 14 to time, 31 to reporter, 1000 to location and 4000
        // to remark.
        bindItemText(dateTextView, model.getItemDataById(13L))
        bindItemText(timeTextView, model.getItemDataById(14L))
        bindItemText(reporterTextView, model.getItemDataById(31L))
        bindItemText(locationTextView, model.getItemDataById(1000L))
        bindItemText(remarkTextView, model.getItemDataById(4000L))
    }

    private fun bindItemText(view: AppCompatTextView?, item: Item?) {
        // Text is written only when the view exists, the item was found and its switchStatus is
        // true; otherwise the view keeps whatever text it already had.
        if (view != null && item != null && item.switchStatus) {
            view.text = item.content
        }
    }

    /**
     * The callback is nullable, so implementations must tolerate receiving none.
     */
    abstract fun bindReportHeader(scale: Float, model: WorkReportHeaderModel, callback: Consumer<Boolean>?)

    open fun applyLogoLayout(layoutType: Int, logoImg: AppCompatImageView) {
        // The cast throws if the logo's parent is not a ConstraintLayout.
        val params = logoImg.layoutParams as ConstraintLayout.LayoutParams
        // Type 0 pins start and bottom and clears end, type 1 pins both sides, and type 2 pins end
        // and clears start. Any other value leaves the params untouched.
        when (layoutType) {
            0 -> {
                params.startToStart = R.id.topBarrier
                params.endToEnd = ConstraintLayout.LayoutParams.UNSET
                params.bottomToBottom = R.id.topBarrier
                logoImg.layoutParams = params
            }
            1 -> {
                params.startToStart = R.id.topBarrier
                params.endToEnd = R.id.topBarrier
                params.bottomToBottom = R.id.topBarrier
                logoImg.layoutParams = params
            }
            2 -> {
                params.endToEnd = R.id.topBarrier
                params.startToStart = ConstraintLayout.LayoutParams.UNSET
                params.bottomToBottom = R.id.topBarrier
                logoImg.layoutParams = params
            }
        }
    }
}
