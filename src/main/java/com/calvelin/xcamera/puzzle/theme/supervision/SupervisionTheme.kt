/*
 * Supplies the "c003" supervision-report theme: it builds the report header holder and the custom
 * info row holder, choosing A4/PDF layouts or list layouts from the isA4 flag. The header holder
 * first binds the base header, then lays out the title, brand logo, and the date and weather cells
 * from a WorkReportHeaderModel, drawing their outlines with EdgeLineDrawable in the current theme
 * color. It then applies the template status on top of that. Each custom row draws a title/content
 * pair whose top edge depends on its position and on whether the header is enabled. The PDF row
 * variant also adds a top edge on pages after the first. Loaded brand bitmaps are also stored in
 * PdfHelper.previewBitmap, which is shared state outside these holders.
 */
package com.calvelin.xcamera.puzzle.theme.supervision

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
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
import com.calvelin.xcamera.puzzle.drawing.EdgeLineDrawable
import com.calvelin.xcamera.puzzle.edit.toInfoItem
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportCustomModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.pagesections.SupervisionHeaderViewHolder
import com.calvelin.xcamera.util.FontManager2

class SupervisionTheme : PuzzleTemplateItem() {

    companion object {
        /**
         * Theme key returned as typeName and passed to headerEnable, date() and bindInfo, so the
         * model resolves header settings for this theme.
         */
        const val THEME_ID = "c003"
        /**
         * Letter spacing in ems applied to short titles in bindReportHeader.
         */
        const val TEXT_LETTER_SPACING = 0.5f
    }


    /**
     * Picks the A4 header layout wrapped in SupervisionHeaderViewHolder when isA4 is true,
     * otherwise this file's HeaderViewHolder over the list header layout.
     */
    override fun createViewHolder(
        context: Context,
        parent: ViewGroup,
        isA4: Boolean
    ): BaseHeaderViewHolder {
        return if (isA4) {
            SupervisionHeaderViewHolder(
                context,
                ViewUtils.inflate(
                    context,
                    parent,
                    R.layout.layout_a4_c003_header
                )
            )
        } else
            HeaderViewHolder(
                context,
                ViewUtils.inflate(
                    context,
                    parent,
                    R.layout.item_supervision_puzzle_header
                )
            )
    }

    override fun createContentView(
        context: Context,
        parent: ViewGroup,
        isA4: Boolean
    ): WorkReportFormViewHolder = TODO("Not yet implemented")


    override val typeName: String get() = THEME_ID
    override val viewType: Int get() = R.drawable.theme_02_unselect
    /**
     * A4 output gets PdfCustomInfoViewHolder, which adds the page-break top edge; the list gets
     * the plain CustomInfoViewHolder.
     */
    override fun createPuzzleHolder(
        context: Context,
        parent: ViewGroup,
        isA4: Boolean
    ): WorkReportCustomViewHolder {
        return if (isA4)
            PdfCustomInfoViewHolder(
                ViewUtils.inflate(
                    context,
                    parent,
                    R.layout.layout_a4_c003_custom
                )
            )
        else CustomInfoViewHolder(
            ViewUtils.inflate(
                context,
                parent,
                R.layout.item_supervision_puzzle_custom_info
            )
        )
    }


    /**
     * Header holder for the list layout. Subclasses can change title wrapping, spacing limits,
     * status handling, info binding and cell widths through the open methods.
     */
    open class HeaderViewHolder(context: Context, view: View) : BaseHeaderViewHolder(view) {

        /**
         * Set only when the constructing context is a FragmentActivity. Without it the close-logo
         * button skips its confirmation dialog.
         */
        private var activity: FragmentActivity? = null

        init {
            // Any other context leaves activity null. That disables the close-logo dialog but
            // nothing else.
            if (context is FragmentActivity) {
                activity = context
            }
            // Forwards row clicks to the base clickListener and reports each click to the
            // analytics auto-track helper.
            itemView.setOnClickListener {
                clickListener.onClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // The font loads through a callback and is applied to the title view when it arrives,
            // so the title may first draw in the default typeface.
            FontManager2
                .loadFont("HYXinRenWenSong75W", Consumer { typeface: Typeface? ->
                    ViewUtils.setTypefaces(
                        typeface,
                        itemView.findViewById<ScalableTextView>(R.id.titleTv)
                    )
                })
            // The word limit is read once at construction, so a subclass override of maxLineWords
            // takes effect from the first bind.
            itemView.findViewById<ScalableTextView>(R.id.titleTv).setMaxLineWords(
                maxLineWords())
        }

        /** Characters of one title line before the title text shrinks to fit. */
        open fun maxLineWords(): Int = 16

        /** Titles up to this length are letter-spaced; at 0.5em they still fit one line. */
        open fun maxSpacedTitleLength(): Int = 10

        /**
         * Base header text slots mapped to this layout: the base's location slot is the date
         * content, its date slot is the title, and its remark slot is the weather content.
         */
        override val locationTextView: AppCompatTextView get() = itemView.findViewById(R.id.dateContent)
        override val dateTextView: AppCompatTextView get() = itemView.findViewById(R.id.titleTv)
        override val remarkTextView: AppCompatTextView get() = itemView.findViewById(R.id.weatherContent)

        /**
         * A null item binds nothing. A non-null item that is not a WorkReportHeaderModel throws
         * ClassCastException at the cast. Status is applied after the header, so its visibility
         * changes win over those made in bindReportHeader.
         */
        override fun bind(data: PuzzleAdapterItemData?, position: Int) {
            data?.let {
                super.bind(it, position)
                bindReportHeader(1f, it as WorkReportHeaderModel, null)
                applyStatus((it as WorkReportHeaderModel).status)
            }

        }


        /**
         * CREATE and MODIFY show the change button and hide the title bar. MODIFY also makes the
         * logo area unclickable. USE only hides the change button. PREVIEW hides both. Other
         * statuses leave the views as bound.
         */
        open fun applyStatus(status: WorkReportTemplateStatus) {
            when (status) {
                WorkReportTemplateStatus.CREATE -> render(View.VISIBLE, true)
                WorkReportTemplateStatus.MODIFY -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).isClickable = false
                    render(View.VISIBLE, true)
                }

                WorkReportTemplateStatus.USE ->
                    itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.GONE
                WorkReportTemplateStatus.PREVIEW -> render(View.GONE, false)
                else -> {}
            }
        }

        /**
         * Shared status step: sets the change-button visibility and hides cl_title. When the logo
         * area is gone, it moves the guideline to 14 (setPadding true) or 0.
         */
        private fun render(changeVisibility: Int, setPadding: Boolean) {
            itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = changeVisibility
            itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
            // The guideline is only moved when no logo is showing, so the 70-unit offset set for a
            // visible logo is kept.
            if (itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility == View.GONE) {
                WorkReportUtils.adjustGuideline(itemView, if (setPadding) 14f else 0f)
            }
        }

        /**
         * Binds every header part in order: header visibility, logo click handlers, title colors,
         * title bar, brand logo, title text and outline, then the date and weather cells. The
         * consumer, when given, receives true once binding is done.
         */
        override fun bindReportHeader(
            scale: Float,
            headerModel: WorkReportHeaderModel,
            consumer: Consumer<Boolean>?,
        ) {
            // The whole header block is hidden when the model disables the header for this theme.
            itemView.findViewById<ConstraintLayout>(R.id.headerCl).visibility =
                if (headerModel.headerEnable(
                        THEME_ID
                    )
                ) View.VISIBLE else View.GONE
            val strokeWidth = UiUtils.dpToPx(1f).toFloat()
            val themeColor = headerModel.curThemeColor()
            // True when there is no visible title. Then the title view is hidden and the date and
            // weather cells draw their own top edge instead.
            val hideEdge = TextUtils.isEmpty(headerModel.title()) ||
                    !headerModel.titleEnable()
            val brandIcon = headerModel.getBrandIcon()
            val brandEnabled = headerModel.getItemEnabled(120L)
            val brandWidth = headerModel.getBrandSize()
            val gravity = headerModel.getBrandGravity()
            // Tapping either the add-logo area or the logo itself opens the logo handler, but only
            // when the model already has a logo. The throttled listener drops rapid repeat taps.
            ViewUtils.setOnClickListeners(ThrottledClickListener {
                val logo = headerModel.header.logo
                logo?.let { onLogoClickListener(logo) }
            }, itemView.findViewById(R.id.rl_add_logo), itemView.findViewById(R.id.cl_logo))
            // The dismiss callback runs on every close tap. The confirmation dialog follows only
            // when a logo exists and the holder has an activity. When confirmed, the dialog's
            // callback hides the title bar and moves the guideline to 0.
            ViewUtils.setOnClickListeners(ThrottledClickListener {
                onLogoDismissListener()
                val fragmentActivity = activity
                if (headerModel.header.logo == null || fragmentActivity == null) {
                    return@ThrottledClickListener
                }
                WorkReportUtils.showCloseLogoDialog(
                    fragmentActivity,
                    headerModel.baseId()
                ) {
                    onLogoChangeListener()
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    WorkReportUtils.adjustGuideline(itemView, 0f)
                }
            }, itemView.findViewById<View>(R.id.iv_close_logo))
            itemView.findViewById<ScalableTextView>(R.id.dateTitle).setTextColor(themeColor)
            itemView.findViewById<ScalableTextView>(R.id.titleTv).setTextColor(themeColor)
            itemView.findViewById<ScalableTextView>(R.id.weatherTitle).setTextColor(themeColor)
            // When a show-logo listener is set and answers true, the title bar is hidden. The
            // guideline is also reset to 0 if there is no brand logo to make room for.
            if (getOnShowLogoListenerInitiated() && onShowLogoListener()) {
                if (!brandEnabled || TextUtils.isEmpty(brandIcon)) {
                    WorkReportUtils.adjustGuideline(itemView, 0f)
                }
                itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.VISIBLE
            }
            if (!brandEnabled) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                if (consumer != null) {
                    consumer.accept(true)
                }
            } else {
                if (TextUtils.isEmpty(brandIcon)) {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                } else {
                    // A visible logo hides the title bar and moves the guideline to 70 × scale,
                    // e.g. 35 at scale 0.5.
                    applyLogoLayout(gravity, itemView.findViewById(R.id.brandIconIv))
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).visibility =
                        View.VISIBLE
                    WorkReportUtils.adjustGuideline(
                        itemView,
                        70f * scale
                    )
                    // The bitmap arrives asynchronously, and the icon is sized only then. The
                    // loaded bitmap also becomes PdfHelper.previewBitmap.
                    ServiceLocator.getInstance(
                        IImageService::class.java
                    )
                        .loadBitmap(brandIcon)
                        .subscribe { bitmap: Bitmap ->
                            PdfHelper.previewBitmap = bitmap
                            val bitmapWidth = bitmap.width
                            val bitmapHeight = bitmap.height
                            // The brand size sets the icon height in dp, and the width keeps the
                            // bitmap's aspect ratio using integer math. Example: a 400×200 bitmap
                            // with height 80 px gives width 400×80/200 = 160 px, and at scale 0.5
                            // the view becomes 80×40.
                            val brandHeight = UiUtils.dpToPx(brandWidth.toFloat())
                            val brandWidthPx = bitmapWidth * brandHeight / bitmapHeight
                            val layoutParams =
                                itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams
                            layoutParams.height = (brandHeight * scale).toInt()
                            layoutParams.width = (brandWidthPx * scale).toInt()
                            itemView.findViewById<AppCompatImageView>(R.id.brandIconIv)
                                .setLayoutParams(layoutParams)
                            itemView.findViewById<AppCompatImageView>(R.id.brandIconIv)
                                .setImageBitmap(bitmap)
                        }
                }
                if (consumer != null) {
                    consumer.accept(true)
                }
            }
            if (hideEdge) {
                itemView.findViewById<ScalableTextView>(R.id.titleTv).visibility =
                    View.GONE
            } else {
                // letterSpacing exists only from API 21, so older devices keep the layout default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Long titles drop the spacing so they wrap less. With the default limit of
                    // 10, a 12-character title gets 0 and an 8-character one gets 0.5 em.
                    if (headerModel.title().length > maxSpacedTitleLength()) {
                        itemView.findViewById<ScalableTextView>(R.id.titleTv).letterSpacing =
                            0f
                    } else {
                        itemView.findViewById<ScalableTextView>(R.id.titleTv).letterSpacing =
                            TEXT_LETTER_SPACING
                    }
                }
                (itemView.findViewById(R.id.titleTv) as ScalableTextView).text =
                    headerModel.title()
                // The title gets an outline in the theme color, with line width scaled along with
                // the rest of the header.
                itemView.findViewById<ScalableTextView>(R.id.titleTv).background =
                    EdgeLineDrawable().apply {
                        setLineWidth(strokeWidth)
                        setColor(themeColor)
                        setScale(scale)
                    }
                itemView.findViewById<ScalableTextView>(R.id.titleTv).visibility = View.VISIBLE
            }
            // With neither date nor weather enabled the info row is hidden. Otherwise bindInfo
            // sets the cell visibility first, and then the edges below replace the title and
            // weather backgrounds.
            if (!headerModel.dateEnable() && !headerModel.weatherEnable()) {
                itemView.findViewById<LinearLayout>(R.id.infoCl).visibility = View.GONE
            } else {
                bindInfo(headerModel, THEME_ID, scale)
                itemView.findViewById<ScalableTextView>(R.id.dateTitle)
                    .background = EdgeLineDrawable().apply {
                    setLineWidth(strokeWidth)
                    setColor(themeColor)
                    // The date and weather cells draw a top line only when there is no title above
                    // them.
                    setShowTop(hideEdge)
                    setShowBottom(false)
                    setScale(scale)
                }
                itemView.findViewById<ScalableTextView>(R.id.weatherTitle)
                    .background = EdgeLineDrawable().apply {
                    setLineWidth(strokeWidth)
                    setColor(themeColor)
                    setShowTop(hideEdge)
                    setShowBottom(false)
                    setScale(scale)
                }
                itemView.findViewById<ScalableTextView>(R.id.weatherContent)
                    .background = EdgeLineDrawable().apply {
                    setLineWidth(strokeWidth)
                    setColor(themeColor)
                    setShowTop(hideEdge)
                    // Weather content is the only cell here that draws a bottom line, closing off
                    // the row when weather is shown.
                    setShowBottom(true)
                    setScale(scale)
                }
            }
            if (consumer != null) {
                consumer.accept(true)
            }
        }

        /**
         * Fills in the date and weather text and shows the enabled cells. Three cases are handled:
         * date only, weather only, or both. The both case is reached only when both are enabled,
         * since bindReportHeader skips this method when neither is. It ends by resizing the cells.
         */
        open fun bindInfo(headerModel: WorkReportHeaderModel, themeId: String, scale: Float) {
            itemView.findViewById<LinearLayout>(R.id.infoCl).visibility = View.VISIBLE
            val strokeWidth = UiUtils.dpToPx(1f).toFloat()
            val themeColor = headerModel.curThemeColor()
            // Recomputed here so subclass callers get the same top-edge rule as bindReportHeader.
            val hideEdge = TextUtils.isEmpty(headerModel.title()) ||
                    !headerModel.titleEnable()
            itemView.findViewById<ScalableTextView>(R.id.dateContent)
                .text = headerModel.date(themeId)
            itemView.findViewById<ScalableTextView>(R.id.weatherContent)
                .text = headerModel.weather()
            if (headerModel.dateEnable() && !headerModel.weatherEnable()) {
                itemView.findViewById<ScalableTextView>(R.id.dateTitle)
                    .visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.dateContent)
                    .visibility = View.VISIBLE
                itemView.findViewById<ScalableTextView>(R.id.weatherTitle)
                    .visibility = View.GONE
                itemView.findViewById<ScalableTextView>(R.id.weatherContent)
                    .visibility = View.GONE
                // In the date-only case, the date content is the last cell, so it closes the row
                // with a bottom line.
                itemView.findViewById<ScalableTextView>(R.id.dateContent)
                    .background = EdgeLineDrawable().apply {
                    setLineWidth(strokeWidth)
                    setColor(themeColor)
                    setShowTop(hideEdge)
                    setShowBottom(true)
                    setScale(scale)
                }
            } else {
                // In the weather-only case, the date content background is left untouched. Its
                // cells are hidden, and the weather backgrounds come from bindReportHeader.
                if (!headerModel.dateEnable() && headerModel.weatherEnable()) {
                    itemView.findViewById<ScalableTextView>(R.id.dateTitle)
                        .visibility = View.GONE
                    itemView.findViewById<ScalableTextView>(R.id.dateContent)
                        .visibility = View.GONE
                    itemView.findViewById<ScalableTextView>(R.id.weatherTitle)
                        .visibility = View.VISIBLE
                    itemView.findViewById<ScalableTextView>(R.id.weatherContent)
                        .visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ScalableTextView>(R.id.dateTitle)
                        .visibility = View.VISIBLE
                    itemView.findViewById<ScalableTextView>(R.id.dateContent)
                        .visibility = View.VISIBLE
                    itemView.findViewById<ScalableTextView>(R.id.weatherTitle)
                        .visibility = View.VISIBLE
                    itemView.findViewById<ScalableTextView>(R.id.weatherContent)
                        .visibility = View.VISIBLE
                    // When both cells are shown, the date content has no bottom line, because the
                    // weather content after it draws the closing edge.
                    itemView.findViewById<ScalableTextView>(R.id.dateContent)
                        .background = EdgeLineDrawable().apply {
                        setLineWidth(strokeWidth)
                        setColor(themeColor)
                        setShowTop(hideEdge)
                        setShowBottom(false)
                        setScale(scale)
                    }
                }
            }
            adjustWidths(headerModel, themeId, scale)
        }

        /**
         * Sets fixed cell widths in dp multiplied by scale. Example: 72 dp at density 3 is 216 px,
         * and at scale 0.5 it becomes 108 px. Date only makes the date content fill the row.
         * Weather only sizes just the weather title. Both uses 72, 86 and 44 dp for date title,
         * date content and weather title.
         */
        open fun adjustWidths(headerModel: WorkReportHeaderModel, themeId: String, scale: Float) {
            if (headerModel.dateEnable() && !headerModel.weatherEnable()) {
                val dateTitleParams =
                    itemView.findViewById<ScalableTextView>(R.id.dateTitle).layoutParams
                dateTitleParams.width = (UiUtils.dpToPx(72f) * scale).toInt()
                itemView.findViewById<ScalableTextView>(R.id.dateTitle).layoutParams =
                    dateTitleParams
                val dateContentParams =
                    itemView.findViewById<ScalableTextView>(R.id.dateContent).layoutParams
                // -1 is MATCH_PARENT, so a lone date value takes the rest of the row.
                dateContentParams.width = -1
                itemView.findViewById<ScalableTextView>(R.id.dateContent).layoutParams =
                    dateContentParams
            } else {
                if (!headerModel.dateEnable() && headerModel.weatherEnable()) {
                    val weatherTitleParams =
                        itemView.findViewById<ScalableTextView>(R.id.weatherTitle).layoutParams
                    weatherTitleParams.width = (UiUtils.dpToPx(72f) * scale).toInt()
                    itemView.findViewById<ScalableTextView>(R.id.weatherTitle).layoutParams =
                        weatherTitleParams
                    // Returns early so the date widths below are not applied when the date cells
                    // are hidden.
                    return
                }
                val dateTitleParams =
                    itemView.findViewById<ScalableTextView>(R.id.dateTitle).layoutParams
                dateTitleParams.width = (UiUtils.dpToPx(72f) * scale).toInt()
                itemView.findViewById<ScalableTextView>(R.id.dateTitle).layoutParams =
                    dateTitleParams
                val dateContentParams =
                    itemView.findViewById<ScalableTextView>(R.id.dateContent).layoutParams
                dateContentParams.width = (UiUtils.dpToPx(86f) * scale).toInt()
                itemView.findViewById<ScalableTextView>(R.id.dateContent).layoutParams =
                    dateContentParams
                val weatherTitleParams =
                    itemView.findViewById<ScalableTextView>(R.id.weatherTitle).layoutParams
                weatherTitleParams.width = (UiUtils.dpToPx(44f) * scale).toInt()
                itemView.findViewById<ScalableTextView>(R.id.weatherTitle).layoutParams =
                    weatherTitleParams
            }
        }
    }

    /**
     * Custom info row: a title cell and a content cell, each outlined in the theme color. Row
     * clicks go to the base click listener and the analytics helper.
     */
    open inner class CustomInfoViewHolder(view: View) : WorkReportCustomViewHolder2(view) {

        init {
            itemView.setOnClickListener {
                clickListener.onClick(
                    it
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(
                    it
                )
            }
        }

        /**
         * Null when the item view is not a ViewGroup.
         */
        override val container: ViewGroup? get() {
            return itemView as? ViewGroup
        }

        /**
         * Binds at scale 1. A non-null item that is not a WorkReportCustomModel throws
         * ClassCastException at the cast.
         */
        override fun bind(data: PuzzleAdapterItemData?, position: Int) {
            data?.let {
                super.bind(
                    it,
                    (position)
                )
                bindCustom(1f, it as WorkReportCustomModel, position)
            }

        }

        /**
         * Runs the base bind first, then reads the theme color from the holder's data property.
         * The item and theme name come from the parameter, converted with toInfoItem.
         */
        override fun bindCustom(
            scale: Float,
            data: WorkReportCustomModel,
            position: Int
        ) {
            super.bind(data, (position))
            val toInfoItem = data.item.toInfoItem(data.themeName)
            val themeColor =
                (this.data as WorkReportCustomModel).themeColor
            itemView.findViewById<ScalableTextView>(R.id.title).background =
                EdgeLineDrawable().apply {
                    setLineWidth(UiUtils.dpToPx(1f).toFloat())
                    setColor(themeColor)
                    // A true result from isEdgeHidden draws a top line on the row. For example,
                    // with the header disabled, the row at position 1 draws its own top edge.
                    setShowTop(
                        isEdgeHidden(
                            position,
                            this@CustomInfoViewHolder.data as WorkReportCustomModel
                        )
                    )
                    setShowBottom(false)
                    setScale(scale)
                }
            itemView.findViewById<ScalableTextView>(R.id.title).text = toInfoItem.title
            itemView.findViewById<ScalableTextView>(R.id.title).setTextColor(themeColor)
            itemView.findViewById<ScalableTextView>(R.id.content).text =
                toInfoItem.content
            // The content outline sets no bottom flag, so its bottom edge keeps the drawable's
            // default.
            itemView.findViewById<ScalableTextView>(R.id.content).background =
                EdgeLineDrawable().apply {
                    setLineWidth(UiUtils.dpToPx(1f).toFloat())
                    setColor(themeColor)
                    setShowTop(
                        isEdgeHidden(
                            position,
                            this@CustomInfoViewHolder.data as WorkReportCustomModel
                        )
                    )
                    setScale(scale)
                }
        }

        /**
         * True only for position 1 when the model has the header disabled. The caller then draws a
         * top line on both cells.
         */
        open fun isEdgeHidden(
            position: Int,
            itemData: WorkReportCustomModel
        ): Boolean {
            return position == 1 && !itemData.headerEnable
        }

    }

    /**
     * PDF row variant: in addition to the base rule, the row at position 0 on any page after the
     * first draws a top edge, e.g. a page starting with a row.
     */
    inner class PdfCustomInfoViewHolder(view: View) : CustomInfoViewHolder(view) {
        override fun isEdgeHidden(position: Int, itemData: WorkReportCustomModel): Boolean {
            return super.isEdgeHidden(position, itemData) || (!PdfHelper.isFirstPage() && position == 0)
        }
    }


}
