/*
 * Supplies the "c002" work-report puzzle theme by building its header and custom-info view
 * holders, choosing the A4 layouts when resetState is true and the list layouts otherwise. Header
 * holders bind a WorkReportHeaderModel. They show or hide the title, subtitle, reporter, date and
 * logo sections using item ids 13, 14, 31 and 120, then restyle the corner-mark and edge-line
 * backgrounds with the theme colour. Custom-info holders show one "title:content" line framed by
 * an EdgeLineDrawable whose top edge depends on row position. The FragmentActivity captured in
 * createViewHolder is later used by header holders to show the close-logo dialog.
 */
package com.calvelin.xcamera.puzzle.theme.workreport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.calvelin.xcamera.puzzle.drawing.CornerMarkDrawable
import com.calvelin.xcamera.puzzle.drawing.EdgeLineDrawable
import com.calvelin.xcamera.puzzle.edit.toInfoItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportCustomModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.util.FontManager2
import xhey.com.common.utils.CommonUtils

class WorkReportTheme : PuzzleTemplateItem() {

  /**
   * Set only when createViewHolder receives a FragmentActivity context; while it is null, tapping
   * the close-logo icon only calls onLogoDismissListener and shows no dialog.
   */
  private var activity: FragmentActivity? = null

  /**
   * The context is stored before inflating. resetState true gives the A4 header layout with
   * HeaderVariantViewHolder, and false gives the list header layout with the plain
   * HeaderViewHolder.
   */
  override fun createViewHolder(context: Context, parent: ViewGroup, resetState: Boolean): BaseHeaderViewHolder {
    if (context is FragmentActivity) {
      activity = context
    }
    return if (resetState) {
      HeaderVariantViewHolder(ViewUtils.inflate(context, parent, R.layout.layout_a4_c002_header))
    } else {
      HeaderViewHolder(ViewUtils.inflate(context, parent, R.layout.item_puzzle_list_header))
    }
  }

  override fun createContentView(context: Context, parent: ViewGroup, resetState: Boolean): WorkReportFormViewHolder {
    TODO("Not yet implemented")
  }

  /**
   * Uses the same resetState split as the header. The PDF holder differs only in how it decides
   * whether the top frame edge is drawn.
   */
  override fun createPuzzleHolder(context: Context, parent: ViewGroup, resetState: Boolean): WorkReportCustomViewHolder {
    return if (resetState) {
      CustomInfoPdfViewHolder(ViewUtils.inflate(context, parent, R.layout.layout_a4_c002_custom))
    } else {
      CustomInfoViewHolder(ViewUtils.inflate(context, parent, R.layout.item_puzzle_custom_info))
    }
  }

  override val viewType: Int get() {
    return R.drawable.theme_01_unselect
  }

  /**
   * This value is passed to headerEnable and date on the header model, so those lookups are keyed
   * by "c002".
   */
  override val typeName: String get() {
    return "c002"
  }

  /**
   * Binds one custom info row, which is a single ScalableTextView showing the item's title and
   * content inside an EdgeLineDrawable frame.
   */
  open inner class CustomInfoViewHolder(view: View) : WorkReportCustomViewHolder2(view) {

    init {
      // The typeface is applied inside the loadFont callback, not directly in this init block.
      FontManager2.loadFont("HYXinRenWenSong55W") { typeface: Typeface? ->
        ViewUtils.setTypefaces(
            typeface, itemView.findViewById<TextView>(R.id.customInfo)
        )
      }
      // A click goes to the shared clickListener first and is then reported to the Sensors Data
      // tracker.
      itemView.setOnClickListener {
        clickListener.onClick(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
      }
    }

    /**
     * The list path fixes the scale at 1. bindCustom takes scale as a parameter so other callers
     * can pass a different value.
     */
    override fun bind(data: PuzzleAdapterItemData?, position: Int) {
      super.bind(data, position)
      bindCustom(1f, data as WorkReportCustomModel, position)
    }

    override fun bindCustom(scale: Float, data: WorkReportCustomModel, position: Int) {
      super.bind(data, position)
      // For example, title "Site" and content "A" give "Site:A", while a null or empty title gives
      // just "A".
      val infoItem = data.item.toInfoItem(data.themeName)
      val titlePrefix = if (infoItem.title.isNullOrEmpty()) "" else "${infoItem.title}:"
      itemView.findViewById<ScalableTextView>(R.id.customInfo).text = "$titlePrefix${infoItem.content}"
      // The frame drawable is created once per view and reused on rebinds; the block below
      // restyles it on every bind.
      if (itemView.findViewById<ScalableTextView>(R.id.customInfo).background == null) {
        itemView.findViewById<ScalableTextView>(R.id.customInfo).background = EdgeLineDrawable()
      }
      // Reads back the model stored by super.bind, shadowing the parameter. When it is null, the
      // frame styling is skipped.
      val data = this.data
      data?.let {
        data as WorkReportCustomModel
        val background = itemView.findViewById<ScalableTextView>(R.id.customInfo).background
        if (background != null && background is EdgeLineDrawable) {
          background.setColor(data.themeColor)
          background.setLineWidth(UiUtils.dpToPx(1f).toFloat())
          // The top edge is drawn when shouldHideCustomInfo returns true, which the base rule
          // limits to position 1 with the header disabled.
          background.setShowTop(shouldHideCustomInfo(position, data))
          background.setScale(scale)
        }
      }
    }

    override val titleView: AppCompatTextView get() {
      return itemView.findViewById(R.id.customInfo)
    }

    /**
     * Returns true only for row 1 when the model's header is disabled.
     */
    open fun shouldHideCustomInfo(position: Int, itemData: WorkReportCustomModel): Boolean {
      return position == 1 && !itemData.headerEnable
    }
  }

  inner class CustomInfoPdfViewHolder(view: View) : CustomInfoViewHolder(view) {

    /**
     * Because && binds tighter than ||, this means base rule OR (not the first PDF page AND
     * position 0). The result is that row 0 also gets its top edge on every later page.
     */
    override fun shouldHideCustomInfo(position: Int, itemData: WorkReportCustomModel): Boolean {
      return super.shouldHideCustomInfo(position, itemData) || !PdfHelper.isFirstPage() && position == 0
    }
  }

  /**
   * Header holder for the list layout. bindReportHeader does all per-model work and is reused by
   * the A4 variant.
   */
  open inner class HeaderViewHolder(view: View) : BaseHeaderViewHolder(view) {

    init {
      // Seeds the date text with the current time at creation. bindReportHeader overwrites it with
      // the model's date when the date is enabled.
      itemView.findViewById<ScalableTextView>(R.id.dateTv).text = CommonUtils.DateUtils2.formatDate(System.currentTimeMillis())
      itemView.setOnClickListener {
        clickListener.onClick(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
      }
      // The title uses the 75W weight, while the subtitle, reporter and date use 55W.
      FontManager2.loadFont("HYXinRenWenSong75W") { typeface: Typeface? ->
        ViewUtils.setTypefaces(
            typeface, itemView.findViewById<ScalableTextView>(R.id.titleTv)
        )
      }
      FontManager2.loadFont("HYXinRenWenSong55W") { typeface: Typeface? ->
        ViewUtils.setTypefaces(
            typeface, itemView.findViewById<ScalableTextView>(R.id.title2Tv), itemView.findViewById<ScalableTextView>(R.id.reporterTv), itemView.findViewById<ScalableTextView>(R.id.dateTv)
        )
      }
      itemView.findViewById<ScalableTextView>(R.id.titleTv).setMaxLineWords(maxItems)
    }

    /**
     * Binds at scale 1 with no visibility callback, then applies the template status. That second
     * step can hide cl_title after bindReportHeader has just shown it.
     */
    override fun bind(data: PuzzleAdapterItemData?, position: Int) {
      val headerModel = data as WorkReportHeaderModel
      bindReportHeader(1f, headerModel, null)
      applyStatus(headerModel.status)
    }

    /**
     * CREATE and MODIFY show the change button and hide cl_title, and MODIFY also stops logo
     * clicks. When the logo block is gone, the guideline moves to 14 for CREATE and MODIFY and to
     * 0 for PREVIEW. USE only hides the change button.
     */
    open fun applyStatus(status: WorkReportTemplateStatus) {
      when (status) {
        WorkReportTemplateStatus.CREATE -> {
          itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.VISIBLE
          itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
          if (itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility == View.GONE) WorkReportUtils.adjustGuideline(this.itemView, 14f)
        }
        WorkReportTemplateStatus.MODIFY -> {
          itemView.findViewById<ConstraintLayout>(R.id.cl_logo).isClickable = false
          itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.VISIBLE
          itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
          if (itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility == View.GONE) WorkReportUtils.adjustGuideline(this.itemView, 14f)
        }
        WorkReportTemplateStatus.USE -> {
          itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.GONE
        }
        WorkReportTemplateStatus.PREVIEW -> {
          itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.GONE
          itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
          if (itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility == View.GONE) WorkReportUtils.adjustGuideline(this.itemView, 0f)
        }

        else -> {}
      }
    }

    /**
     * The order of steps matters here. cl_title visibility is set first from showTime, then
     * overridden by the logo branch, and later by applyStatus in bind.
     */
    override fun bindReportHeader(scale: Float, headerModel: WorkReportHeaderModel, visibleCallback: Consumer<Boolean>?) {
      data = headerModel
      // item 31: reporter, item 120: logo
      val reporterItem = headerModel.getItemDataById(31L)
        ?: Item("", 0, 31L, 0, true, UiUtils.getString(R.string.reporter), false)
      val headerTitle = headerModel.title()
      val themeColor = headerModel.curThemeColor()
      val brandIcon = headerModel.getBrandIcon()
      val logoEnable = headerModel.getItemEnabled(120L)
      val brandSize = headerModel.getBrandSize()
      val brandGravity = headerModel.getBrandGravity()

      itemView.findViewById<ConstraintLayout>(R.id.headerCl).visibility = if (headerModel.headerEnable(typeName)) View.VISIBLE else View.GONE

      // showTime is false whenever the listener has not been initialised, so cl_title is then made
      // visible at this step.
      val showTime = if (getOnShowLogoListenerInitiated()) onShowLogoListener.invoke() else false
      // Both the add-logo area and the logo block call onLogoClickListener, but only when the
      // header already has a logo. Taps go through a ThrottledClickListener.
      ViewUtils.setOnClickListeners(ThrottledClickListener { view: View -> headerModel.header.logo?.let { onLogoClickListener(it) } },
        itemView.findViewById<RelativeLayout>(R.id.rl_add_logo),
        itemView.findViewById<ConstraintLayout>(R.id.cl_logo)
      )
      // Closing the logo always calls onLogoDismissListener. The dialog appears only if an
      // activity was captured and a logo exists; its callback notifies onLogoChangeListener, hides
      // cl_title and resets the guideline to 0.
      ViewUtils.setOnClickListeners(
        ThrottledClickListener {
          onLogoDismissListener.invoke()
          activity?.let { act ->
            if (headerModel.header.logo != null) {
              WorkReportUtils.showCloseLogoDialog(act, headerModel.baseId()) {
                onLogoChangeListener()
                itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                WorkReportUtils.adjustGuideline(this.itemView, 0f)
              }
            }
          }
        }, itemView.findViewById<AppCompatImageView>(R.id.iv_close_logo)
      )

      // With showTime true, the guideline drops to 0 only when no logo will be drawn, meaning the
      // logo is disabled or the icon is empty.
      if (showTime) {
        if (!logoEnable || TextUtils.isEmpty(brandIcon)) WorkReportUtils.adjustGuideline(this.itemView, 0f)
        itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.GONE
      } else {
        itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.VISIBLE
      }

      // visibleCallback receives true in both logo branches, whether or not the logo ends up
      // visible.
      if (!logoEnable) {
        itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
        visibleCallback?.accept(true)
      } else {
        if (TextUtils.isEmpty(brandIcon)) {
          itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
        } else {
          // When a logo icon exists, cl_title is hidden no matter what showTime chose, and the
          // guideline is offset by 70 times the scale.
          applyLogoLayout(brandGravity, itemView.findViewById(R.id.brandIconIv)) // logo图位置
          itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
          itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.VISIBLE
          itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).visibility = View.VISIBLE
          WorkReportUtils.adjustGuideline(this.itemView, 70 * scale) //GUIDELINE调整
          // The bitmap result is handled in the subscribe callbacks, and the error callback does
          // nothing. The loaded bitmap is also stored in PdfHelper.previewBitmap.
          ServiceLocator.getInstance(IImageService::class.java).loadBitmap(brandIcon).subscribe({ bitmap: Bitmap ->
            PdfHelper.previewBitmap = bitmap
            val logoH = UiUtils.dpToPx(brandSize.toFloat())
            // Keeps the bitmap's aspect ratio at height logoH using integer maths. For example, a
            // 300x100 bitmap with logoH 60 gives a width of 180, and scale 0.5 then sets the view
            // to 90 wide by 30 high.
            val logoW = bitmap.width * logoH / bitmap.height //logo宽度
            val layoutParams = itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams
            layoutParams.height = (logoH * scale).toInt()
            layoutParams.width = (logoW * scale).toInt()
            itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams = layoutParams
            itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).setImageBitmap(bitmap)
          }, { _: Throwable -> })
        }
        visibleCallback?.accept(true)
      }

      itemView.findViewById<ScalableTextView>(R.id.titleTv).text = headerTitle
      itemView.findViewById<ScalableTextView>(R.id.titleTv).visibility = if (headerModel.titleEnable()) View.VISIBLE else View.GONE
      // Falls back to red when theme or its color is null. ViewUtils.setTextColors further down
      // sets the title colour again from curThemeColor.
      itemView.findViewById<ScalableTextView>(R.id.titleTv).setTextColor(Color.parseColor(headerModel.header.theme?.color ?: "#ff0000"))

      // Any length other than four resets the spacing to 0, so a reused view does not keep spacing
      // from an earlier title.
      itemView.findViewById<ScalableTextView>(R.id.titleTv).letterSpacing = if (headerTitle.length == 4) 0.5f else 0f //4字修复
      // item 14: subtitle
      if (!TextUtils.isEmpty(headerModel.getItemContent(14L)) && headerModel.getItemEnabled(14L)) {
        itemView.findViewById<ScalableTextView>(R.id.title2Tv).text = headerModel.getItemContent(14L)
        itemView.findViewById<ScalableTextView>(R.id.title2Tv).visibility = View.VISIBLE
      } else {
        itemView.findViewById<ScalableTextView>(R.id.title2Tv).visibility = View.GONE
      }

      // When enabled, the date reads as the puzzle_head_date label followed by
      // headerModel.date(typeName).
      if (!headerModel.dateEnable()) {
        itemView.findViewById<ScalableTextView>(R.id.dateTv).visibility = View.GONE
      } else {
        itemView.findViewById<ScalableTextView>(R.id.dateTv).text = itemView.context.getString(R.string.puzzle_head_date) + headerModel.date(typeName)
        itemView.findViewById<ScalableTextView>(R.id.dateTv).visibility = View.VISIBLE
      }

      // Date gravity depends on the reporter: START when the reporter is hidden, END when it is
      // shown.
      if (!headerModel.getItemEnabled(31L)) {
        itemView.findViewById<ScalableTextView>(R.id.reporterTv).visibility = View.GONE
        itemView.findViewById<ScalableTextView>(R.id.dateTv).gravity = Gravity.START
      } else {
        // Shows "title:content", or only the content when the title is null or empty. reporterItem
        // is the placeholder built above when the model has no item 31.
        itemView.findViewById<ScalableTextView>(R.id.reporterTv).text =
          "${if (reporterItem.title.isNullOrEmpty().not()) "${reporterItem.title}:" else ""}${reporterItem.content}"
        itemView.findViewById<ScalableTextView>(R.id.reporterTv).visibility = View.VISIBLE
        itemView.findViewById<ScalableTextView>(R.id.dateTv).gravity = Gravity.END
      }

      val color = headerModel.curThemeColor()
      ViewUtils.setTextColors(color, itemView.findViewById<ScalableTextView>(R.id.titleTv))

      // The CornerMarkDrawable is created once, with the scale of that first bind. Later binds
      // keep it and only re-tint it at the end of this method.
      if (!hasTitleContent(headerModel)) {
        itemView.findViewById<ConstraintLayout>(R.id.titleLl).visibility = View.GONE
      } else {
        itemView.findViewById<ConstraintLayout>(R.id.titleLl).visibility = View.VISIBLE
        if (itemView.findViewById<ConstraintLayout>(R.id.titleLl).background == null) {
          itemView.findViewById<ConstraintLayout>(R.id.titleLl).background = CornerMarkDrawable().apply { setScale(scale) }
        }
      }

      // Info content is the reporter or date; the EdgeLineDrawable draws its top edge only when
      // hasTitleContent is false.
      if (!hasInfoContent(headerModel)) {
        itemView.findViewById<LinearLayout>(R.id.infoCl).visibility = View.GONE
      } else {
        itemView.findViewById<LinearLayout>(R.id.infoCl).visibility = View.VISIBLE
        if (itemView.findViewById<LinearLayout>(R.id.infoCl).background == null) {
          itemView.findViewById<LinearLayout>(R.id.infoCl).background = EdgeLineDrawable().apply {
            setColor(themeColor)
            setLineWidth(UiUtils.dpToPx(1f).toFloat())
            setShowTop(hasTitleContent(headerModel).not())
            setScale(scale)
          }
        }

        // Restyles the frame on every bind, so a drawable created earlier picks up the current
        // colour, scale and top-edge flag.
        val background = itemView.findViewById<LinearLayout>(R.id.infoCl).background
        if (background != null && background is EdgeLineDrawable) {
          background.setColor(themeColor)
          background.setLineWidth(UiUtils.dpToPx(1f).toFloat())
          background.setShowTop(hasTitleContent(headerModel).not())
          background.setScale(scale)
        }
      }

      itemView.requestLayout()

      // Tints titleLl's background with SRC_ATOP even when titleLl is gone. The is-Drawable check
      // also skips a null background.
      val titleBg = itemView.findViewById<ConstraintLayout>(R.id.titleLl).background
      if (titleBg is Drawable) {
        titleBg.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
        titleBg.invalidateSelf()
      }
    }

    // item 13: title, item 14: subtitle
    fun hasTitleContent(headerModel: WorkReportHeaderModel): Boolean {
      // Needs title or subtitle enabled and either the title or the subtitle text non-empty. For
      // example, title enabled with both texts empty gives false.
      return (headerModel.getItemEnabled(13L) || headerModel.getItemEnabled(14L)) && (!TextUtils.isEmpty(headerModel.title()) || !TextUtils.isEmpty(
        headerModel.getItemContent(
          14L
        )
      ))
    }

    /**
     * Only the enabled flags for the reporter (id 31) and the date are checked, not their texts.
     */
    fun hasInfoContent(headerModel: WorkReportHeaderModel): Boolean {
      val reporterEnabled = headerModel.getItemEnabled(31L)
      val timestampEnabled = headerModel.dateEnable()
      return reporterEnabled || timestampEnabled
    }

    override val dateTextView: AppCompatTextView get() {
      return itemView.findViewById<ScalableTextView>(R.id.titleTv)
    }

    override val timeTextView: AppCompatTextView get() {
      return itemView.findViewById<ScalableTextView>(R.id.title2Tv)
    }

    override val reporterTextView: AppCompatTextView get() {
      return itemView.findViewById<ScalableTextView>(R.id.reporterTv)
    }

    override val locationTextView: AppCompatTextView get() {
      return itemView.findViewById<ScalableTextView>(R.id.dateTv)
    }
  }

  /**
   * A4 variant that binds the same way and then clears the date text when item 1000 exists with
   * the title "辶".
   */
  inner class HeaderVariantViewHolder(view: View) : HeaderViewHolder(view) {

    override fun bindReportHeader(scale: Float, headerModel: WorkReportHeaderModel, visibleCallback: Consumer<Boolean>?) {
      super.bindReportHeader(scale, headerModel, visibleCallback)
      data = headerModel
      val bingTime = headerModel.getItemDataById(1000L)
      // Runs after super, so it overrides the date text set there. dateTv visibility is left as
      // super set it.
      if (bingTime != null && bingTime.title == "辶") {
        itemView.findViewById<ScalableTextView>(R.id.dateTv).text = ""
      }
    }
  }

  companion object
}
