/*
 * Builds the red-title ("c004") header for a work-report puzzle page and binds a
 * WorkReportHeaderModel into it. RedTitleTheme picks the layout and view holder class, and keeps
 * the last header holder so getPlaceholder can return its loaded background. In HeaderViewHolder,
 * bind runs bindReportHeader, which fills texts, colors, logo and brand icon. bindReportHeader
 * then sizes a top spacer from the last visible child's margin and calls bindBackground.
 * updateStatus runs after that, so its visibility changes win over the ones made during binding.
 */
package com.calvelin.xcamera.puzzle.theme.redtitle

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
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
import com.calvelin.xcamera.puzzle.viewholder.pagesections.RedTitleHeaderViewHolder
import com.calvelin.xcamera.util.FontManager2
import com.calvelin.xcamera.util.toIntDimen

/**
 * Theme item whose header depends on the isA4 flag, whose puzzle body is an empty plain View, and
 * whose type name is "c004".
 */
class RedTitleTheme : PuzzleTemplateItem() {

    companion object

    /**
     * Last header holder made by createViewHolder. RedTitleHeaderViewHolder is stored here too, so
     * it must be a subtype of HeaderViewHolder for the assignment to compile.
     */
    private var holder: HeaderViewHolder? = null

    /**
     * When isA4 is true, the A4 layout is inflated into a RedTitleHeaderViewHolder. Otherwise
     * item_puzzle_red_title_header goes into a HeaderViewHolder, and that path casts context to
     * FragmentActivity, which throws if the context is anything else. Each call replaces the
     * stored holder.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup, isA4: Boolean): BaseHeaderViewHolder {
        val v = if (isA4) R.layout.layout_a4_c004_header else {
            if (isA4) R.layout.layout_a4_c004_header else R.layout.item_puzzle_red_title_header
        }
        holder =  if (isA4) {
            RedTitleHeaderViewHolder(context, LayoutInflater.from(context).inflate(v,parent,false))
            } else {
            HeaderViewHolder(context as FragmentActivity, LayoutInflater.from(context).inflate(v,parent,false))
        }
       // The `!!` cannot fail here, because holder was assigned on the previous statement.
       return  holder!!
    }

    override fun createContentView(context: Context, parent: ViewGroup,isA4: Boolean): WorkReportFormViewHolder {
        TODO("Not yet implemented")
    }

    /**
     * The puzzle area gets an unattached, empty View, so this theme draws nothing of its own in
     * that slot.
     */
    override fun createPuzzleHolder(context: Context, parent: ViewGroup, isA4: Boolean): WorkReportCustomViewHolder {
        return WorkReportCustomViewHolder2(View(context))
    }

    /**
     * A drawable resource id doubles as the view type, so it stays unique only as long as no other
     * theme returns the same id.
     */
    override val viewType: Int get() {
        return R.drawable.theme_03_unselect
    }

    /**
     * Returns null until a holder exists and its background image has loaded in bindBackground.
     */
    override fun getPlaceholder(): Drawable? {
        return holder?.backgroundDrawable
    }

    override val typeName: String get() = "c004"

    /**
     * Binds one header model into the inflated red-title layout. Every view lookup goes through
     * itemView.findViewById, so the layout must contain each id used here. Subclasses may override
     * updateStatus and bindBackground.
     */
    open class HeaderViewHolder(context: Context, view: View) : BaseHeaderViewHolder(view) {

        /**
         * Set only when the constructor gets a FragmentActivity. While it is null, the close-logo
         * listeners still call onLogoDismissListener but never open the dialog.
         */
        private var activity: FragmentActivity? = null
        /**
         * Read by RedTitleTheme.getPlaceholder. It is only written when a background drawable
         * loads successfully.
         */
        var backgroundDrawable: Drawable? = null

        init {
            if (context is FragmentActivity) {
                this.activity = context
            }

            // Typefaces are applied inside the loadFont callbacks: the first font goes on the
            // title, the second on the subtitle, workplace, date and summary views.
            FontManager2.loadFont("HYXinRenWenSong75W") { tf ->
                ViewUtils.setTypefaces(tf, itemView.findViewById(R.id.tvTitle))
            }
            FontManager2.loadFont("HYXinRenWenSong55W") {tf->
                val views = arrayOf<TextView>(
                    itemView.findViewById(R.id.tvSubtitle),
                    itemView.findViewById(R.id.tv_workplace),
                    itemView.findViewById(R.id.tv_date),
                    itemView.findViewById(R.id.tv_work_summary))
                ViewUtils.setTypefaces(tf,*views)
            }

            // The title gets a 2-pixel-wide stroke in the given translucent color, with no fake
            // bold and no shadow.
            val title = itemView.findViewById<ScalableTextView>(R.id.tvTitle)
            title.enableStroke = true
            title.strokeWidth = 2f
            title.strokeColor = "#66FFFFFF"
            title.setFakeBoldText(false)
            title.hasShadow = false
            // The horizontal text squeeze of 0.83 is skipped on API 26 and 27 (O and O_MR1); every
            // other level gets it.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
                itemView.findViewById<ScalableTextView>(R.id.tvTitle).setTextScaleX(0.83f)
            }

            // The whole header forwards taps to the base class clickListener and then reports the
            // tap to the Sensors Data tracker.
            itemView.setOnClickListener {
                clickListener.onClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        /**
         * The unchecked cast throws if data is null or not a WorkReportHeaderModel. Binding always
         * uses a zoom ratio of 1 and no completion listener. updateStatus runs last so its
         * visibility choices override the ones set while binding.
         */
        override fun bind(data: PuzzleAdapterItemData?, position: Int) {
            val headerModel = data as WorkReportHeaderModel
            super.bind(data, position)
            bindReportHeader(1f,headerModel, null)
            updateStatus(headerModel.status)
        }

        /**
         * CREATE and MODIFY show the change button and hide the title block, and MODIFY also stops
         * cl_logo from taking clicks. PREVIEW hides both. USE hides only the change button,
         * leaving cl_title as binding left it.
         */
        open fun updateStatus(status: WorkReportTemplateStatus) {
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
         * Reads every value from the model first, then wires the logo listeners, then decides logo
         * and brand visibility. After that it fills the texts, sizes the spacer from the
         * children's margins, and finally binds the background. zoomRatio scales every computed
         * pixel size.
         */
        override fun bindReportHeader(
            zoomRatio: Float,
            headerModel: WorkReportHeaderModel,
            listener: Consumer<Boolean>?
        ) {
            bindHeaderModel(headerModel)
            val title = headerModel.title()
            val titleEnable = headerModel.titleEnable()
            // The item ids 14, 15, 16, 1000 and 120 select the subtitle, workplace, summary,
            // date-enabled and branding entries. They are used exactly as the views below consume
            // them.
            val subTitle = headerModel.getItemContent(14L)
            val bsubTitle = headerModel.getItemEnabled(14L)
            val location = headerModel.getItemContent(15L)
            val blocation = headerModel.getItemEnabled(15L)
            val time = headerModel.getItemContent(16L)
            val btime = headerModel.getItemEnabled(16L)
            val date = headerModel.date("c004")
            val bdate = headerModel.getItemEnabled(1000L)
            // If the theme has no color, this red string is used. Color.parseColor throws
            // IllegalArgumentException on an unparseable theme color.
            var color = headerModel.header.theme?.color ?: "#ff0000"
            val colorInt = Color.parseColor(color)
            val brandUrl = headerModel.getBrandIcon()
            val branded = headerModel.getItemEnabled(120L)
            val brandSize = headerModel.getBrandSize()
            val brandGravity = headerModel.getBrandGravity()
            var hasShowLogo = false

            // Taps on the add-logo area or the logo block do nothing while the header has no logo.
            val logoClickListener = ThrottledClickListener {
                val logo = headerModel.header.logo
                if (logo != null) {
                    onLogoClickListener(logo)
                }
            }
            ViewUtils.setOnClickListeners(
                logoClickListener,
                itemView.findViewById<RelativeLayout>(R.id.rl_add_logo),
                itemView.findViewById<ConstraintLayout>(R.id.cl_logo)
            )

            // onLogoDismissListener always runs. The dialog opens only when both a logo and an
            // activity exist. On confirm, the spacer becomes 70 scaled when not branded and 30
            // scaled when branded, with no margin subtracted.
            val closeLogoListener = ThrottledClickListener {
                onLogoDismissListener()
                val currentActivity = activity
                if (headerModel.header.logo != null && currentActivity != null) {
                    WorkReportUtils.showCloseLogoDialog(currentActivity, headerModel.baseId()) {
                        onLogoChangeListener()
                        itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                        if (!branded) {
                            val layoutParams = itemView.findViewById<View>(R.id.viewMargin).layoutParams
                            layoutParams.height = (70f.toIntDimen() * zoomRatio).toInt()
                            itemView.findViewById<View>(R.id.viewMargin).layoutParams = layoutParams
                        } else {
                            val layoutParams = itemView.findViewById<View>(R.id.viewMargin).layoutParams
                            layoutParams.height = (30f.toIntDimen() * zoomRatio).toInt()
                            itemView.findViewById<View>(R.id.viewMargin).layoutParams = layoutParams
                        }
                    }
                }
            }
            ViewUtils.setOnClickListeners(closeLogoListener, itemView.findViewById<AppCompatImageView>(R.id.iv_close_logo))

            // While the base class reports the show-logo callback as not initiated, hasShowLogo
            // stays false and the title block stays visible.
            if (getOnShowLogoListenerInitiated()) {
                hasShowLogo = onShowLogoListener.invoke()
            }
            if (hasShowLogo) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.VISIBLE
            }

            // Without branding, the logo block is hidden and the listener is told at once. With
            // branding but an empty icon URL, the logo block is also hidden.
            if (!branded) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                listener?.accept(true)
            } else {
                if (TextUtils.isEmpty(brandUrl)) {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                } else {
                    // A brand icon replaces the title block: cl_title is hidden and the logo block
                    // and icon are shown before the bitmap arrives.
                    applyLogoLayout(brandGravity, itemView.findViewById(R.id.brandIconIv))
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).visibility = View.VISIBLE
                    ServiceLocator.getInstance(IImageService::class.java)
                        .loadBitmap(brandUrl)
                        .subscribe { bm ->
                            PdfHelper.previewBitmap = bm
                            val bmWidth = bm.width
                            val bmHeight = bm.height
                            val height = UiUtils.dpToPx(brandSize.toFloat())
                            // The icon keeps its aspect ratio at a height of brandSize dp. For
                            // example, a 400×200 bitmap with a dpToPx result of 120 gets width
                            // 400*120/200 = 240. At zoom 0.5 it is laid out as 120×60.
                            val width = bmWidth * height / bmHeight
                            val brandParams = itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams
                            brandParams.height = (height * zoomRatio).toInt()
                            brandParams.width = (width * zoomRatio).toInt()
                            itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams = brandParams
                            itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).setImageBitmap(bm)
                        }
                }
                // In the branded case the listener is called right after the load is subscribed,
                // not from inside the bitmap callback.
                listener?.accept(true)
            }

            itemView.findViewById<ScalableTextView>(R.id.tvTitle).text = title
            itemView.findViewById<ScalableTextView>(R.id.tvTitle).visibility = if (titleEnable) View.VISIBLE else View.GONE
            itemView.findViewById<ScalableTextView>(R.id.tvTitle).setTextColor(colorInt)
            var letterSpacing = 0f
            // Only a title of exactly four characters gets 0.5em letter spacing. Every other
            // length, including empty, gets 0.
            if (title.length == 4) {
                letterSpacing = 0.5f
            }
            itemView.findViewById<ScalableTextView>(R.id.tvTitle).letterSpacing = letterSpacing
            itemView.findViewById<ScalableTextView>(R.id.tvSubtitle).text = subTitle
            itemView.findViewById<ScalableTextView>(R.id.tvSubtitle).visibility = if (bsubTitle) View.VISIBLE else View.GONE
            // The workplace/date row disappears only when both are disabled. With both enabled
            // they split the row, start and end. With one enabled, that view is centered alone.
            if (!blocation && !bdate) {
                itemView.findViewById<ConstraintLayout>(R.id.ll_date_and_workplace).visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.ll_date_and_workplace).visibility = View.VISIBLE
            }
            if (blocation && bdate) {
                itemView.findViewById<ScalableTextView>(R.id.tv_workplace).visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.tv_date).visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.tv_workplace).gravity = Gravity.START
                itemView.findViewById<ScalableTextView>(R.id.tv_date).gravity = Gravity.END
            } else if (blocation && !bdate) {
                itemView.findViewById<ScalableTextView>(R.id.tv_workplace).visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.tv_date).visibility = View.GONE
                itemView.findViewById<ScalableTextView>(R.id.tv_workplace).gravity = Gravity.CENTER_HORIZONTAL
            } else if (!blocation && bdate) {
                itemView.findViewById<ScalableTextView>(R.id.tv_workplace).visibility = View.GONE
                itemView.findViewById<ScalableTextView>(R.id.tv_date).visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.tv_date).gravity = Gravity.CENTER_HORIZONTAL
            }
            itemView.findViewById<ScalableTextView>(R.id.tv_workplace).text = location
            itemView.findViewById<ScalableTextView>(R.id.tv_date).text = date
            itemView.findViewById<ScalableTextView>(R.id.tv_work_summary).visibility = if (btime) View.VISIBLE else View.GONE
            itemView.findViewById<ScalableTextView>(R.id.tv_work_summary).text = time
            // The divider is painted in the same theme color as the title.
            itemView.findViewById<View>(R.id.view_divider).background = ColorDrawable(colorInt)

            // Keep the top margin of the last visible child; the divider shows only after a visible child
            var lastMargin = (6f.toIntDimen() * zoomRatio).toInt()
            var shouldShow = false
            // Example: a visible child with topMargin 12, then the divider, then a visible child
            // with topMargin 18 leaves lastMargin = 18. The divider shows there because a visible
            // child came before it. If nothing is visible, the scaled default of 6 remains.
            for (child in (itemView as ViewGroup).children) {
                if (child == itemView.findViewById<View>(R.id.viewMargin)) {
                    continue
                }
                if (child == itemView.findViewById<View>(R.id.view_divider)) {
                    child.visibility = if (shouldShow) View.VISIBLE else View.GONE
                }
                if (child.visibility == View.VISIBLE) {
                    val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                    lastMargin = lp.topMargin
                    shouldShow = true
                }
            }
            val headlayoutParams = itemView.findViewById<View>(R.id.viewMargin).layoutParams
            // The spacer plus the last visible child's top margin add up to 30 scaled. For
            // example, if 30f.toIntDimen()=90, zoomRatio=1 and lastMargin=18, the spacer is 72.
            headlayoutParams.height = (30f.toIntDimen() * zoomRatio).toInt() - lastMargin
            itemView.findViewById<View>(R.id.viewMargin).layoutParams = headlayoutParams
            val params = itemView.findViewById<LinearLayout>(R.id.ll_red_title).layoutParams as ViewGroup.MarginLayoutParams
            // The divider's final visibility comes from these four flags. The loop's setting only
            // decided whether the divider counted as the last visible child.
            if (titleEnable || bsubTitle || blocation || bdate) {
                itemView.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.view_divider).visibility = View.GONE
            }

            // Same dialog flow as closeLogoListener above, but on confirm it sizes the spacer
            // through applyMarginHeight, which subtracts lastMargin.
            ViewUtils.setOnClickListeners(ThrottledClickListener {
                onLogoDismissListener()
                val currentActivity = activity
                if (headerModel.header.logo != null && currentActivity != null) {
                    WorkReportUtils.showCloseLogoDialog(currentActivity, headerModel.baseId()) {
                        onLogoChangeListener()
                        itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                        applyMarginHeight(zoomRatio, true, branded, lastMargin)
                    }
                }
            }, itemView.findViewById<AppCompatImageView>(R.id.iv_close_logo))

            // bindBackground runs last, so its applyMarginHeight call sets the final spacer
            // height, replacing the one set just above.
            bindBackground(headerModel, zoomRatio, hasShowLogo, branded, lastMargin)
        }

        /**
         * A 70-based height is used only when a logo shows and there is no branding. Every other
         * case uses 30. Example: if 70f.toIntDimen() = 210, zoomRatio = 1 and lastMargin = 18, the
         * spacer is 192. The result can go negative if lastMargin exceeds the scaled base.
         */
        fun applyMarginHeight(zoomRatio: Float, showLogo: Boolean, branded: Boolean, lastMargin: Int) {
            if (showLogo && !branded) {
                val marginParam = itemView.findViewById<View>(R.id.viewMargin).layoutParams
                marginParam.height = (70f.toIntDimen() * zoomRatio).toInt() - lastMargin
                itemView.findViewById<View>(R.id.viewMargin).layoutParams = marginParam
            } else {
                val marginParam = itemView.findViewById<View>(R.id.viewMargin).layoutParams
                marginParam.height = (30f.toIntDimen() * zoomRatio).toInt() - lastMargin
                itemView.findViewById<View>(R.id.viewMargin).layoutParams = marginParam
            }
        }

        open fun bindBackground(
            headerModel: WorkReportHeaderModel,
            zoomRatio: Float,
            showLogo: Boolean,
            branded: Boolean,
            lastMargin: Int
        ) {
            // With a background picture, the title background frame is shown and the spacer honors
            // showLogo.
            if (headerModel.isShowBackgroundPic) {
                itemView.findViewById<FrameLayout>(R.id.fl_title_bg).visibility = View.VISIBLE
                applyMarginHeight(zoomRatio, showLogo, branded, lastMargin)
                // The image load starts only on the main thread. Off it, the background view keeps
                // whatever it showed before.
                if (UiUtils.isMainThread()) {
                    ServiceLocator.getInstance(IImageService::class.java)
                        .loadWithCallback(itemView.context, headerModel.backgroundUrl(), null) { d, _ ->
                            if (d != null) {
                                // A loaded drawable is shown and kept for getPlaceholder. A null
                                // result shows ic_placeholder and leaves backgroundDrawable
                                // unchanged.
                                itemView.findViewById<ImageView>(R.id.backgroundImage).setImageDrawable(d)
                                backgroundDrawable = d
                            } else {
                                itemView.findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.ic_placeholder)
                            }
                        }
                }
            } else {
                itemView.findViewById<FrameLayout>(R.id.fl_title_bg).visibility = View.GONE
                // The 30 scaled spacer less lastMargin, e.g. 90 * 0.5 - 18 = 27.
                applyMarginHeight(zoomRatio, false, branded, lastMargin)
            }
        }

        /**
         * The base class slot accessors below are answered with this layout's views, in order:
         * title, subtitle, workplace, date, divider and summary.
         */
        override val dateTextView: AppCompatTextView get() {
            return itemView.findViewById(R.id.tvTitle)
        }

        override val timeTextView: AppCompatTextView get() {
            return itemView.findViewById(R.id.tvSubtitle)
        }

        override val reporterTextView: AppCompatTextView get() {
            return itemView.findViewById(R.id.tv_workplace)
        }

        override val locationTextView: AppCompatTextView get() {
            return itemView.findViewById(R.id.tv_date)
        }

        override val logoView: View get() {
            return itemView.findViewById(R.id.view_divider)
        }

        override val watermarkTextView: AppCompatTextView get() {
            return itemView.findViewById(R.id.tv_work_summary)
        }
    }
}
