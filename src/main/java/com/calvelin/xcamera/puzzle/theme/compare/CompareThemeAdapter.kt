/*
 * Builds the header and puzzle view holders for the puzzle theme with type name "c005", turning a
 * WorkReportHeaderModel into text, visibility, colors and sizes of a before/after comparison
 * header. createViewHolder chooses the holder class and stores a FragmentActivity context, which
 * the logo-removal dialog uses later. bind runs the base binding, then bindReportHeader, then
 * applyStatus, so the status rules are applied last and override the title and change-control
 * visibility. bindReportHeader reads flags and contents by numeric item id, wires the logo
 * listeners and loads the brand icon asynchronously through IImageService. It ends by sizing a
 * spacer from the top margin of the last visible child, and CompareC005ViewHolder adds its own
 * date and divider rules after that shared binding.
 */
package com.calvelin.xcamera.puzzle.theme.compare

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder2
import com.calvelin.xcamera.puzzle.WorkReportFormViewHolder
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.util.toIntDimen

class CompareThemeAdapter : PuzzleTemplateItem() {

    /**
     * Set only when createViewHolder receives a FragmentActivity, and shared by every holder of
     * this adapter, so it keeps the latest such context. While it is null, tapping the close-logo
     * button runs only onLogoDismissListener.
     */
    private var activity : FragmentActivity? = null

    /**
     * The view type is the integer id of a drawable resource.
     */
    override val viewType get() = R.drawable.theme_04_unselect
    override val typeName get() = "c005"

    /**
     * When isFirst is true, the holder is CompareC005ViewHolder on layout_a4_c005_header;
     * otherwise it is CompareHeaderViewHolder on item_puzzle_compare_header. The activity is
     * stored before inflation, so the click handlers of the returned holder can already use it.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup, isFirst: Boolean): BaseHeaderViewHolder {
        if (context is FragmentActivity) {
            activity = context
        }
        return if (isFirst) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_a4_c005_header, parent, false)
            CompareC005ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_puzzle_compare_header, parent, false)
            CompareHeaderViewHolder(view)
        }
    }

    override fun createPuzzleHolder(context: Context, parent: ViewGroup, isFirst: Boolean): WorkReportCustomViewHolder {
        val view = View(context)
        return if (isFirst) WorkReportCustomViewHolder2(view) else WorkReportCustomViewHolder2(view)
    }

    override fun createContentView(context: Context, parent: ViewGroup, isFirst: Boolean): WorkReportFormViewHolder {
        TODO("Not yet implemented")
    }

    /**
     * Inner, so its click handlers read the adapter's activity and typeName. A tap anywhere on the
     * item is forwarded to clickListener.
     */
    open inner class CompareHeaderViewHolder(view: View) : BaseHeaderViewHolder(view) {
        init {
            view.setOnClickListener {
                clickListener.onClick(it)
            }
        }

        /**
         * The cast throws if data is null or not a WorkReportHeaderModel. The ratio is fixed at 1
         * and no callback is passed. applyStatus runs last, so it can hide cl_title even after
         * bindReportHeader showed it.
         */
        override fun bind(data: PuzzleAdapterItemData?, pos: Int) {
            val model = data as WorkReportHeaderModel
            super.bind(data, pos)
            bindReportHeader(1f, model, null)
            applyStatus(model.status)

        }

        /**
         * CREATE and MODIFY show the change control and hide the title block, and MODIFY also
         * makes the logo area non-clickable. USE hides only the change control and leaves cl_title
         * as the binding set it. PREVIEW hides both, and any other status changes nothing.
         */
        open fun applyStatus(status: WorkReportTemplateStatus) {
            when (status) {
            WorkReportTemplateStatus.CREATE -> {
                itemView.findViewById<RelativeLayout>(R.id.tvChange).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
            }

                WorkReportTemplateStatus.MODIFY -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).isClickable = false
                    itemView.findViewById<RelativeLayout>(R.id.tvChange).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE

                }
                WorkReportTemplateStatus.USE -> {
                    itemView.findViewById<RelativeLayout>(R.id.tvChange).visibility = View.GONE
                }

                WorkReportTemplateStatus.PREVIEW -> {
                    itemView.findViewById<RelativeLayout>(R.id.tvChange).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                }

                else -> {}
            }

        }

        /**
         * ratio scales the brand icon and the margins. In both brand-icon branches the callback
         * receives true synchronously, before any bitmap has loaded.
         */
        override fun bindReportHeader(ratio: Float, reportHeader: WorkReportHeaderModel, callback: Consumer<Boolean>?) {
            // Every switch and text is looked up by numeric item id: 15 gives the reporter, 16 and
            // 17 give the two compare labels, 14 gives the subtitle and 120 switches the brand
            // icon.
            val userState = reportHeader.getItemEnabled(15L)
            val before = reportHeader.getItemEnabled(16L)
            val after = reportHeader.getItemEnabled(17L)
            val beforeContent = reportHeader.getItemContent(16L)

            val afterContent = reportHeader.getItemContent(17L)
            val themeColor = reportHeader.curThemeColor()
            val brandIcon = reportHeader.getBrandIcon()
            val size = reportHeader.getBrandSize()
            val gravity = reportHeader.getBrandGravity()
            val shouldShowBrandIcon = reportHeader.getItemEnabled(120L)


            itemView.findViewById<ScalableTextView>(R.id.tvTitle).apply {
                text = reportHeader.title()
                visibility = if (reportHeader.titleEnable()) View.VISIBLE else View.GONE
            }
            // The title color follows the current theme color, like the divider and the compare
            // labels below.
            itemView.findViewById<ScalableTextView>(R.id.tvTitle).setTextColor(reportHeader.curThemeColor())
            itemView.findViewById<ScalableTextView>(R.id.tvSubtitle).apply {
                text = reportHeader.getItemContent(14L)
                visibility = if (reportHeader.getItemEnabled(14L)) View.VISIBLE else View.GONE
            }
            //日期跟上报人
            itemView.findViewById<LinearLayout>(R.id.ll_date_and_user).visibility = if (reportHeader.dateEnable() || userState) View.VISIBLE else View.GONE

            //添加logo
            val addLogoClick = ThrottledClickListener({
                reportHeader.header.logo?.let { logo ->
                    onLogoClickListener(logo)
                }
            })
            // The add-logo button and the logo area share one throttled listener. It calls
            // onLogoClickListener only when reportHeader.header.logo is non-null.
            ViewUtils.setOnClickListeners(addLogoClick, itemView.findViewById<RelativeLayout>(R.id.rl_add_logo), itemView.findViewById<ConstraintLayout>(R.id.cl_logo))

            //删除logo
            val closeListener = ThrottledClickListener({
                // onLogoDismissListener fires on every tap, before the activity and logo checks.
                // The confirmation dialog opens only when an activity was stored and a logo
                // exists. Confirming shows the spacer and hides the title block.
                onLogoDismissListener()
                activity?.let { activity ->
                    if (reportHeader.header.logo == null) {
                        return@ThrottledClickListener
                    }
                    WorkReportUtils.showCloseLogoDialog(activity, reportHeader.baseId()) {
                        onLogoChangeListener()
                        itemView.findViewById<View>(R.id.viewMargin).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    }
                }
            })
            ViewUtils.setOnClickListeners(closeListener, itemView.findViewById<AppCompatImageView>(R.id.iv_close_logo))
            // If the base class's onShowLogoListener has been set, its result decides the title
            // block: true hides it and false shows it. Without that listener the title block is
            // shown.
            if (getOnShowLogoListenerInitiated()) {
                val show = onShowLogoListener()
                if (show) {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.GONE
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.VISIBLE
            }



            // The logo area is hidden when switch 120 is off or the icon path is empty. Otherwise
            // the icon is positioned and cl_title is hidden, overriding the step above, and the
            // bitmap loads asynchronously.
            if (!shouldShowBrandIcon) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                callback?.accept(true)
            } else {
                if (TextUtils.isEmpty(brandIcon)) {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                } else {
                    applyLogoLayout(gravity, itemView.findViewById<AppCompatImageView>(R.id.brandIconIv))
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).visibility = View.VISIBLE
                    ServiceLocator.getInstance(IImageService::class.java)
                        .loadBitmap(brandIcon)
                        .subscribe(object : io.reactivex.functions.Consumer<Any?> {
                            override fun accept(o: Any?) {
                                // The loaded value is cast to Bitmap, so any other emitted type
                                // throws here.
                                bindBitmap(o as Bitmap)
                            }

                            // Height comes from the brand size in dp, and width keeps the bitmap's
                            // aspect ratio using integer division; both are then scaled by ratio.
                            // For example, a 200x100 bitmap with a height of 60 px gives a width
                            // of 120, and with ratio 0.5 the view becomes 60x30. Each load
                            // overwrites the shared PdfHelper.previewBitmap.
                            private fun bindBitmap(bitmap: Bitmap) {
                                PdfHelper.previewBitmap = bitmap
                                val w = bitmap.width
                                val h = bitmap.height
                                val heightInt = UiUtils.dpToPx(size.toFloat())
                                val widthInt = (heightInt * w / h)
                                itemView!!.findViewById<AppCompatImageView>(R.id.brandIconIv).apply {
                                    val params: ViewGroup.LayoutParams = layoutParams
                                    params.height = (heightInt * ratio).toInt()
                                    params.width = (widthInt * ratio).toInt()
                                    layoutParams = params
                                    setImageBitmap(bitmap)
                                }
                            }
                        })
                }
                callback?.accept(true)
            }
            // With the date on, the reporter aligns to END so both share the row. With the date
            // off, the reporter moves to START.
            if (reportHeader.dateEnable()) {
                itemView.findViewById<ScalableTextView>(R.id.tv_date).visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.tvUser).gravity = android.view.Gravity.END
            } else {
                itemView.findViewById<ScalableTextView>(R.id.tv_date).visibility = View.GONE
                itemView.findViewById<ScalableTextView>(R.id.tvUser).gravity = android.view.Gravity.START
            }
            itemView.findViewById<ScalableTextView>(R.id.tv_date).text = reportHeader.date(typeName)
            itemView.findViewById<ScalableTextView>(R.id.tvUser).text = reportHeader.getItemContent(15L)
            // 上报人
            itemView.findViewById<ScalableTextView>(R.id.tvUser).visibility = if (userState) View.VISIBLE else View.GONE
            //对比图
            if (before || after) {
                // The compare row appears when either label is enabled. A disabled label becomes
                // INVISIBLE rather than GONE, so it still takes up its space and the other label
                // stays in place.
                itemView.findViewById<LinearLayout>(R.id.ll_compare).visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.tv_before).text = beforeContent
                itemView.findViewById<ScalableTextView>(R.id.tv_before).visibility = if (before) View.VISIBLE else View.INVISIBLE
                itemView.findViewById<ScalableTextView>(R.id.tv_after).text = afterContent
                if (after) {
                    itemView.findViewById<ScalableTextView>(R.id.tv_after).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ScalableTextView>(R.id.tv_after).visibility = View.INVISIBLE
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_compare).visibility = View.GONE
            }
            // 颜色
            itemView.findViewById<View>(R.id.view_divider).setBackgroundColor(themeColor)
            itemView.findViewById<View>(R.id.tv_before).setBackgroundColor(themeColor)
            itemView.findViewById<View>(R.id.tv_after).setBackgroundColor(themeColor)
            // margin
            var margin = (6f.toIntDimen() * ratio).toInt()
            var isSet = false
            for (view in (itemView as ViewGroup).children) {
                if (view == itemView.findViewById<View>(R.id.viewMargin)) {
                    continue
                }

                if (view == itemView.findViewById<View>(R.id.view_divider)) {
                    view.visibility = if (isSet) View.VISIBLE else View.GONE
                    continue
                }
                if (view.visibility == View.VISIBLE) {
                    margin = (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                    isSet = true
                }
            }
            // This step overrides the divider visibility set in the loop: the divider shows when
            // the reporter, title, item 14 or date is enabled. The loop skips the divider, so it
            // does not change the computed margin.
            if (userState || reportHeader.titleEnable() || reportHeader.getItemEnabled(14L) || reportHeader.dateEnable()) {
                itemView.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.view_divider).visibility = View.GONE
            }
            val marginParams = itemView.findViewById<View>(R.id.viewMargin).layoutParams
            // The spacer fills what is left of 28f after the last visible child's top margin. For
            // example, with ratio 1, 28f.toIntDimen() = 84 and margin = 18, the height becomes 66.
            marginParams.height = (28f.toIntDimen() * ratio).toInt() - margin
            itemView.findViewById<View>(R.id.viewMargin).layoutParams = marginParams
        }

        override val dateTextView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.tvTitle)
        override val timeTextView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.tvSubtitle)
        override val reporterTextView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.tvUser)
        override val locationTextView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.tv_date)
        override val logoView get() = itemView.findViewById<View>(R.id.view_divider)
        override val dividerView get() = itemView.findViewById<View>(R.id.ll_compare)
    }

    /**
     * Used only for the first header, because createViewHolder picks it when isFirst is true.
     */
    inner class CompareC005ViewHolder(view: View) : CompareHeaderViewHolder(view) {
        /**
         * Runs the shared binding, then bindHeaderModel. If the date is on and item 1000 has one
         * specific title, the date becomes INVISIBLE, so it keeps its space and the reporter,
         * already aligned END, stays put. The divider's final visibility then depends only on
         * PdfHelper.isLastPage(), overriding both rules in the parent.
         */
        override fun bindReportHeader(ratio: Float, reportHeader: WorkReportHeaderModel, callback: Consumer<Boolean>?) {
            super.bindReportHeader(ratio, reportHeader, callback)
            bindHeaderModel(reportHeader)
            if (reportHeader.dateEnable()) {
                val itemData = reportHeader.getItemDataById(1000L)
                if (itemData != null && itemData.title == "辶") {
                    itemView.findViewById<ScalableTextView>(R.id.tv_date).visibility = View.INVISIBLE
                }
            }

            if (PdfHelper.isLastPage()) {
                itemView.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.view_divider).visibility = View.GONE
            }
        }
    }
}
