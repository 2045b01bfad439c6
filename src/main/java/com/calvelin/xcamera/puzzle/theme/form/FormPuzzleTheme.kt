/*
 * Supplies the "c006" form theme for work-report puzzles, building header and form view holders in
 * either an on-screen layout or an A4 PDF layout. The header holder binds the report header and
 * writes the theme-wide themeColor and compact fields. The form holder then reads those fields to
 * colour and inset the bordered grid cells it draws with EdgeLineDrawable. Because these fields
 * live on the outer theme instance, form cells take whatever values the most recent header bind
 * left. mContext is set only in createContentView, so that call must happen before a form bind
 * loads a remote signature image through Glide.
 */
package com.calvelin.xcamera.puzzle.theme.form

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import xhey.com.common.utils.CommonUtils
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder2
import com.calvelin.xcamera.puzzle.WorkReportFormViewHolder
import com.calvelin.xcamera.puzzle.drawing.EdgeLineDrawable
import com.calvelin.xcamera.puzzle.model.BitmapCache
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.TimeSet
import com.calvelin.xcamera.puzzle.model.WorkReportFormModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.pdf.A4PageSplitter
import com.calvelin.xcamera.puzzle.pdf.PdfHelper
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.services.image.BitmapImageTarget
import com.calvelin.xcamera.util.FontManager2

/**
 * Holds the state shared by its inner view holders: the activity, the context, theme colour,
 * compact flag and mode are all written by one holder and read by another.
 */
class FormPuzzleTheme : PuzzleTemplateItem() {
    /**
     * Captured only when createViewHolder receives a FragmentActivity; while it stays null the
     * close-logo dialog in bindReportHeader is skipped.
     */
    private var activity: FragmentActivity? = null
    /**
     * Assigned only in createContentView; Glide.with(mContext) in bindItem throws
     * UninitializedPropertyAccessException if a form is bound before that call.
     */
    lateinit var mContext: Context
    /**
     * Default colour until a header bind replaces it with the model's curThemeColor(); title, cell
     * borders and title text all read it.
     */
    var themeColor: Int = UiUtils.getColor(R.color.color_0093ff)
    /**
     * Set to true by bindReportHeader when the title is empty or disabled, then passed to setInset
     * on form cell borders; fillFormFields forces it back to false when mode is neither 0 nor 1.
     */
    var compact: Boolean = false
    var mode: Int = 0

    /**
     * One dp converted to pixels, used as the border stroke for title and form cells.
     */
    val lineWidth = UiUtils.dpToPx(1f).toFloat()

    /**
     * Fixed title-cell width used in the split layout, multiplied by the bind scale before use.
     */
    val itemWidth = UiUtils.dpToPx(76f)
    /**
     * Scaled by toScaledWidth and subtracted from the available width before cell widths are
     * divided out.
     */
    val itemHeight = UiUtils.dpToPx(36f)

    override val typeName: String
        get() = "c006"

    /**
     * Returns a drawable resource id; that integer doubles as this template's view type.
     */
    override val viewType: Int get() {
        return R.drawable.theme_06_unselect
    }

    /**
     * PDF rendering inflates the A4 header layout, and the screen uses the list layout; both are
     * wrapped in the same HeaderViewHolder.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup, isPdf: Boolean): BaseHeaderViewHolder {
        if (context is FragmentActivity) {
            activity = context
        }
        if (isPdf) {
            return HeaderViewHolder(ViewUtils.inflate(context, parent, R.layout.layout_a4_c006_header))
        }
        return HeaderViewHolder(ViewUtils.inflate(context, parent, R.layout.item_form_puzzle_header))
    }

    /**
     * Returns a holder over a bare View with no inflated layout.
     */
    override fun createPuzzleHolder(context: Context, parent: ViewGroup, isPdf: Boolean): WorkReportCustomViewHolder {
        return WorkReportCustomViewHolder2(View(context))
    }

    /**
     * Also stores the context for later image loading, so it must run before any form bind that
     * fetches a signature bitmap.
     */
    override fun createContentView(context: Context, parent: ViewGroup, isPdf: Boolean): WorkReportFormViewHolder {
        mContext = context
        val viewHolder: FormInfoViewHolder
        if (isPdf) {
            viewHolder = PdfFormViewHolder(ViewUtils.inflate(context, parent, R.layout.layout_a4_c006_form))
        } else {
            viewHolder = FormInfoViewHolder(ViewUtils.inflate(context, parent, R.layout.item_form_puzzle_info))
        }
        return viewHolder
    }

    /**
     * Variant for PDF export: width comes from the A4 page rather than the device, and signature
     * cells take their inset from the mode.
     */
    inner class PdfFormViewHolder(itemView: View) : FormInfoViewHolder(itemView) {

        private var pdfWidth: Int = 0

        init {
            pdfWidth = A4PageSplitter.pageWidth
        }

        /**
         * Overrides the base width so a caller can size cells to a different page width.
         */
        override fun setScreenWidth(width: Int) {
            this.pdfWidth = width
        }

        override fun getScreenWidth(): Int {
            return pdfWidth
        }

        /**
         * In a PDF the tap-to-sign button has no use, so after the base binding it is hidden for
         * items whose content is empty or holds no "http".
         */
        override fun bindItem(
            item: Item,
            index: Int,
            formId: String,
            name: ScalableTextView,
            button: ScalableTextView,
            img: ImageView,
            scale: Float
        ) {
            super.bindItem(item, index, formId, name, button, img, scale)
            if (TextUtils.isEmpty(item.content) || !item.content.contains("http")) {
                button.visibility = View.GONE
            } else {
                super.bindItem(item, index, formId, name, button, img, scale)
            }
        }

        /**
         * Ignores scale and returns the sum of A4PageSplitter's header and footer heights;
         * fillFormFields subtracts this from the page width before dividing it among cells.
         */
        override fun toScaledWidth(scale: Float): Int {
            return A4PageSplitter.headerHeight + A4PageSplitter.footerHeight
        }

        /**
         * Only mode 1 turns on the inset for signature-name borders in the PDF; the on-screen
         * holder never insets them.
         */
        override fun usesSignRow(mode: Int): Boolean = mode == 1
    }

    /**
     * On-screen form holder; fillFormFields does the layout work, and bindItem fills one signature
     * slot.
     */
    open inner class FormInfoViewHolder(itemView: View) : WorkReportFormViewHolder(itemView) {

        /**
         * Starts as the device screen width in pixels and can be replaced through setScreenWidth.
         */
        private var screenWidth = 0

        init {
            screenWidth = CommonUtils.DeviceInfoUtil.getScreenWidth(itemView.context)
            // Forwards taps on the whole row to the shared clickListener and reports the click to
            // Sensors analytics.
            itemView.setOnClickListener {
                clickListener.onClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        open fun setScreenWidth(with: Int) {
            screenWidth = with
        }

        open fun getScreenWidth(): Int {
            return screenWidth
        }

        /**
         * A null item is ignored; any non-null item is cast to WorkReportFormModel, so another
         * type throws ClassCastException. Screen binding always uses scale 1.
         */
        override fun bind(t: PuzzleAdapterItemData?, mode: Int) {
            if (t != null) {
                super.bind(t, mode)
                bindForm(1f, t as WorkReportFormModel, mode)
            }
        }

        /**
         * Fills up to six fixed text cells in one of two layouts. With isSameGrid each item takes
         * one cell reading "title: content". Otherwise each item takes two cells, a title then its
         * content, so only the first three items fit. Example: three items, split layout gives
         * totalSize 6; cells 0,2,4 get the titles of items 0,1,2 and cells 1,3,5 get their
         * contents. Cells at positions past totalSize are hidden.
         */
        private fun fillFormFields(scale: Float, isSameGrid: Boolean, items: List<Item>, formId: String) {
            // Maps positions 0–5 to the six cell ids; any position from 5 upward falls to
            // form_six.
            val views = IntArray(6) {
                when (it) {
                    0 -> R.id.form_one
                    1 -> R.id.form_two
                    2 -> R.id.form_three
                    3 -> R.id.form_four
                    4 -> R.id.form_five
                    else -> R.id.form_six
                }
            }

            val textViews: List<ScalableTextView> = views.map {
                itemView.findViewById<ScalableTextView>(it)
            }

            var totalSize: Int = items.size
            // Split layout needs two cells per item, so the count of visible cells doubles.
            if (!isSameGrid) totalSize *= 2

            var itemList = ArrayList<ScalableTextView>()

            textViews.forEachIndexed { index, textView ->
                if (totalSize - 1 >= index) {

                    val contentView = textView

                    var titleContent = ""

                    if (isSameGrid) {
                        // The ": " suffix is added only when a title exists, so an untitled item
                        // shows its content alone.
                        val title = if (!TextUtils.isEmpty(items[index].title)) "${items[index].title}: " else ""

                        // Content equal to the sentinel character is rendered as empty text.
                        val content = if (items[index].content != "辶") items[index].content else ""

                        titleContent = "$title$content"

                        val spannableString = SpannableString(titleContent)

                        // The +1 covers the colon, so the title span colours "title:" and the
                        // content span starts at the space. Example: title "Site", content "abc"
                        // gives "Site: abc"; the title span is 0..5 and the content span is 5..9.
                        val titleLength = items[index].title.length + 1
                        val contentLength = titleContent.length

                        val titleColor = ForegroundColorSpan(themeColor)
                        val contentColor = ForegroundColorSpan(UiUtils.getColor(R.color.color_333333)) // 黑色

                        // With no title, the whole string is content and gets the dark colour.
                        if (!TextUtils.isEmpty(items[index].title)) {
                            spannableString.setSpan(titleColor, 0, titleLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            spannableString.setSpan(contentColor, titleLength, contentLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        } else {
                            spannableString.setSpan(contentColor, 0, contentLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        }

                        contentView.text = spannableString

                        val layoutParams = contentView.layoutParams
                        // Each same-grid cell gets an equal share of the width left after the
                        // offset. Example: width 1080 px, offset 108 px, three items gives
                        // (1080-108)/3 = 324 px per cell.
                        layoutParams.width = (getScreenWidth() - toScaledWidth(scale)) / items.size
                    } else {
                        // Even positions hold titles in the theme colour and odd positions hold
                        // contents in dark text; for an odd index, index/2 and (index-1)/2 name
                        // the same item.
                        if (index % 2 == 0) {
                            contentView.setTextColor(themeColor)
                            titleContent = if (items[index/2].title != "辶") items[index/2].title else ""
                        } else {
                            contentView.setTextColor(UiUtils.getColor(R.color.color_333333))
                            titleContent = if (items[((index - 1)/2)].content != "辶")  items[((index - 1) / 2)].content else ""
                        }
                        // Only split-layout cells are collected, so the width pass below runs over
                        // them alone.
                        itemList.add(contentView)
                        contentView.text = titleContent
                    }
                    textView.visibility = View.VISIBLE
                    FontManager2.loadFont("HYXinRenWenSong55W") {
                        ViewUtils.setTypefaces(it, textView)
                    }
                    // This writes the shared theme field, so a bind in another mode also changes
                    // the inset of cells bound afterwards.
                    if (mode != 1 && mode != 0) {
                        compact = false
                    }
                    // Only the last visible cell draws a right edge, so neighbouring cells share a
                    // single border line instead of doubling it.
                    val drawable = EdgeLineDrawable()
                    drawable.setLineWidth(lineWidth)
                    drawable.setColor(themeColor)
                    drawable.setInset(compact)
                    drawable.setShowRight(index == (totalSize - 1))
                    drawable.setScale(scale)
                    textView.background = drawable
                } else {
                    textView.visibility = View.GONE
                }
            }

            // In the split layout, title cells get the fixed scaled width and content cells share
            // what is left. Example at scale 1 with density 3: itemWidth 228 px, offset 108 px,
            // width 1080 px, two items gives (1080-108-456)/2 = 258 px per content cell.
            if (!isSameGrid) {
                itemList.forEachIndexed({ index, textView ->
                    val layoutParams = textView.layoutParams
                    if (index % 2 == 0) {
                        layoutParams.width = (itemWidth * scale).toInt()
                    } else {
                        layoutParams.width = (getScreenWidth() - toScaledWidth(scale) - items.size * (itemWidth * scale).toInt()) / items.size
                    }
                    textView.requestLayout()
                })
            }

            // Each pass rewrites the section visibility, so the last item in the list decides it:
            // an item with id 800 shows the signature rows and hides ll_custom, and any other id
            // does the reverse.
            items.forEach { item ->
                if (item.id != 800L) {
                    itemView.findViewById<LinearLayout>(R.id.ll_sign).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_sign_name).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_custom).visibility = View.VISIBLE
                    return@forEach
                }

                //签名
                itemView.findViewById<LinearLayout>(R.id.ll_custom).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_sign).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_sign_name).visibility = View.VISIBLE

                // Used as the border stroke width for the signature cells, not as a corner radius.
                val radius = UiUtils.dpToPx(1f).toFloat()
                //签名行
                val signLayoutIds = intArrayOf(R.id.ll_sign_item1, R.id.ll_sign_item2, R.id.ll_sign_item3)

                val viewList = signLayoutIds.map { id ->
                    itemView.findViewById<RelativeLayout>(id)
                }

                val nameIds = intArrayOf(R.id.form_sign_name1, R.id.form_sign_name2, R.id.form_sign_name3)

                val nameList = nameIds.map { id ->
                    itemView.findViewById<ScalableTextView>(id)
                }

                // Counts every item in the form, not only those with id 800, when deciding how
                // many of the three slots to show.
                val size = items.size

                // Shows one name cell per item, up to three, with a right edge only on the last
                // one; the top edge is left off.
                nameList.forEachIndexed { index, relativeLayout ->
                    if (size - 1 >= index) {
                        relativeLayout.visibility = View.VISIBLE
                        val drawable = EdgeLineDrawable()
                        drawable.setLineWidth(radius)
                        drawable.setColor(themeColor)
                        drawable.setInset(usesSignRow(mode))
                        drawable.setShowTop(false)
                        drawable.setShowRight(index == (size - 1))
                        drawable.setScale(scale)
                        relativeLayout.background = drawable
                    } else {
                        relativeLayout.visibility = View.GONE
                    }
                }

                // For each visible slot row, the first three items are bound into slots 1–3 by
                // position, and items beyond the third are never bound.
                viewList.forEachIndexed { index, relativeLayout ->
                    if (size - 1 >= index) {
                        relativeLayout.visibility = View.VISIBLE
                        items.forEachIndexed { index, item ->
                            when (index) {
                                0 -> {
                                    bindItem(item, index, formId, itemView.findViewById<ScalableTextView>(R.id.form_sign_name1),
                                        itemView.findViewById<ScalableTextView>(R.id.form_sign_button1),
                                        itemView.findViewById<ImageView>(R.id.form_sign_img1),
                                        scale
                                    )
                                }

                                1 -> {
                                    bindItem(item, index, formId, itemView.findViewById<ScalableTextView>(R.id.form_sign_name2),
                                        itemView.findViewById<ScalableTextView>(R.id.form_sign_button2),
                                        itemView.findViewById<ImageView>(R.id.form_sign_img2),
                                        scale
                                    )
                                }
                                2 -> {
                                    bindItem(item, index, formId, itemView.findViewById<ScalableTextView>(R.id.form_sign_name3),
                                        itemView.findViewById<ScalableTextView>(R.id.form_sign_button3),
                                        itemView.findViewById<ImageView>(R.id.form_sign_img3),
                                        scale
                                    )
                                }
                            }
                        }
                        // Signature slot borders are never inset, unlike the name cells above.
                        val drawable = EdgeLineDrawable()
                        drawable.setLineWidth(radius)
                        drawable.setColor(themeColor)
                        drawable.setInset(false)
                        drawable.setShowRight(index == (size - 1))
                        drawable.setScale(scale)
                        relativeLayout.background = drawable
                    } else {
                        relativeLayout.visibility = View.GONE
                    }
                }
            }
        }

        override val bodyContainer: ViewGroup get() = itemView.findViewById<LinearLayout>(R.id.ll_custom)

        override val footerContainer: ViewGroup? get() = itemView.findViewById<LinearLayout>(R.id.ll_sign)

        /**
         * Binds one signature slot: the button and image both report (item, formId, index) through
         * a throttled listener, and the label shows the title in the theme colour. The item shows
         * an image only when its content is an http URL that TimeSet.isSetSign accepts. Otherwise,
         * at scale 1 the sign button shows; at any other scale, as in exports, both are hidden.
         */
        open fun bindItem(
            item: Item, index: Int, formId: String, name: ScalableTextView,
            button: ScalableTextView,
            img: ImageView,
            scale: Float
        ) {
            ViewUtils.setOnClickListeners(
                ThrottledClickListener {
                    itemActionListener.invoke(item, formId, index)
                },
                button,
                img
            )
            name.text = "${item.title}: "
            FontManager2.loadFont("HYXinRenWenSong55W") {
                ViewUtils.setTypefaces(it, name)
            }
            name.setTextColor(themeColor)
            if (!TextUtils.isEmpty(item.content) && item.content.contains("http") && TimeSet.isSetSign(item.content)) {
                button.visibility = View.GONE
                img.visibility = View.VISIBLE
                // A bitmap cached under the content URL is used directly; otherwise Glide loads it
                // asynchronously with mContext.
                val bitmap = BitmapCache.getBitmap(item.content)
                if (bitmap != null) {
                    img.setImageBitmap(bitmap)
                    img.setAdjustViewBounds(true)
                    img.scaleX = scale
                    img.scaleY = scale
                } else {
                    Glide.with(mContext)
                        .asBitmap()
                        .load(item.content)
                        .into(object : BitmapImageTarget(img) {
                            override fun onResourceReady(
                                bm: Bitmap,
                                transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                            ) {
                                // The image is fitted to 52 dp tall with its aspect kept, and it
                                // is narrowed if that is wider than the view. Example with density
                                // 3: a 400×100 bitmap gives hp 156 and wp 624; if img.width is
                                // 300, then wp becomes 300 and hp becomes 100*300/400 = 75.
                                val width = bm.width
                                val height = bm.height
                                var hp = UiUtils.dpToPx(52f)
                                var wp: Int = hp * width / height
                                if (wp > img.width) {
                                    wp = img.width
                                    hp = height * wp / width
                                }
                                val layoutParams = img.layoutParams
                                layoutParams.height = hp
                                layoutParams.width = wp
                                img.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                img.setImageBitmap(bm)
                                img.scaleX = scale
                                img.scaleY = scale
                            }
                        })
                }
            } else if (scale == 1f) {
                button.visibility = View.VISIBLE
                img.visibility = View.GONE
            } else {
                button.visibility = View.GONE
                img.visibility = View.GONE
            }
        }

        /**
         * On screen, the space reserved outside the cells equals one scaled item height, which is
         * 36 dp at scale 1.
         */
        open fun toScaledWidth(scale: Float): Int {
            return (itemHeight * scale).toInt()
        }

        open fun usesSignRow(mode: Int): Boolean = false

        /**
         * Stores the mode on the theme before filling fields, then delegates with no completion
         * callback.
         */
        override fun bindForm(scale: Float, t: WorkReportFormModel, mode: Int) {
            super.bind(t, mode)
            this@FormPuzzleTheme.mode = mode
            bindForm(scale, t, null)
        }

        /**
         * The consumer receives true once the fields are filled; a Glide signature load started
         * during filling may still be running.
         */
        fun bindForm(scale: Float, t: WorkReportFormModel, consumer: Consumer<Boolean>?) {
            fillFormFields(scale, t.isSameGrid, t.items, t.formId)
            consumer?.accept(true)
        }
    }

    /**
     * Header holder, which binds logo, title and template-status controls and sets the theme
     * colour that later form binds use.
     */
    inner class HeaderViewHolder(itemView: View) : BaseHeaderViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                clickListener.onClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            FontManager2.loadFont("HYXinRenWenSong75W") {
                ViewUtils.setTypefaces(it, itemView.findViewById<ScalableTextView>(R.id.titleTv))
            }
            // Limits the title view to maxItems words per line.
            itemView.findViewById<ScalableTextView>(R.id.titleTv).setMaxLineWords(maxItems)
        }

        override fun bind(t: PuzzleAdapterItemData?, mode: Int) {
            if (t != null) {
                super.bind(t, mode)
                // Screen binding always uses scale 1 with no callback; the item is cast to
                // WorkReportHeaderModel, so another type throws ClassCastException.
                bindReportHeader(1f, t as WorkReportHeaderModel, null)
                bindStatus(t.status)
            }
        }

        /**
         * CREATE and MODIFY show the change button, hide the title block and move the guideline to
         * 14 when the logo is hidden; MODIFY also makes the logo unclickable. USE only hides the
         * change button. PREVIEW hides the change button and title, with guideline 0 when there is
         * no logo.
         */
        fun bindStatus(status: WorkReportTemplateStatus) {
            when (status) {
                WorkReportTemplateStatus.CREATE -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    if (itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility == View.GONE) {
                        WorkReportUtils.adjustGuideline(itemView,14f)
                    }
                }

                WorkReportTemplateStatus.MODIFY -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).isClickable = false
                    itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    if (itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility == View.GONE) {
                        WorkReportUtils.adjustGuideline(itemView,14f)
                    }
                }

                WorkReportTemplateStatus.USE -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.GONE
                }

                WorkReportTemplateStatus.PREVIEW -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvChange).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    if (itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility == View.GONE) {
                        WorkReportUtils.adjustGuideline(itemView,0f)
                    }
                }

                else -> {}
            }
        }

        override val dateTextView: AppCompatTextView get() = itemView.findViewById<ScalableTextView>(R.id.titleTv)

        /**
         * Applies the header model to the views and writes the theme-wide themeColor and compact
         * fields. Binding the header first lets later form cells pick up its colour and inset.
         */
        override fun bindReportHeader(scale: Float, t: WorkReportHeaderModel, consumer: Consumer<Boolean>?) {
            data = t
            //设置主题颜色
            themeColor = t.curThemeColor()
            val brandIcon = t.getBrandIcon()
            val logoOn = t.getItemEnabled(120L)
            val brandSize = t.getBrandSize()
            val brandGravity = t.getBrandGravity()
            //点击logo编辑
            ViewUtils.setOnClickListeners(ThrottledClickListener {
                    val logo = t.header.logo
                    if (logo != null) {
                        onLogoClickListener.invoke(logo)
                    }
                },
                itemView.findViewById<RelativeLayout>(R.id.rl_add_logo),
                itemView.findViewById<ConstraintLayout>(R.id.cl_logo)
            )

            ViewUtils.setOnClickListeners(
                ThrottledClickListener {
                    // The dismiss callback always fires; the confirmation dialog appears only when
                    // a logo exists and an activity was captured.
                    onLogoDismissListener.invoke()
                    if (t.header.logo != null && activity != null) {
                        WorkReportUtils.showCloseLogoDialog(activity!!, t.baseId()){
                            onLogoChangeListener.invoke()
                            itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                            WorkReportUtils.adjustGuideline(itemView,0f)
                        }
                    }
                },
                itemView.findViewById<AppCompatImageView>(R.id.iv_close_logo)
            )

            // The show-logo listener is invoked only after its initiated check passes; when it
            // returns true, the title block is hidden and the guideline is reset if no logo will
            // show.
            if (getOnShowLogoListenerInitiated() && onShowLogoListener.invoke()) {
                if (!logoOn || TextUtils.isEmpty(brandIcon)) {
                    WorkReportUtils.adjustGuideline(itemView,0f)
                }
                itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.cl_title)?.visibility = View.VISIBLE
            }

            // The consumer is called here and again at the end of the method, so it receives true
            // twice on every path.
            if (!logoOn) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                consumer?.accept(true)
            } else {
                if (TextUtils.isEmpty(brandIcon)) {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.GONE
                } else {
                    applyLogoLayout(brandGravity, itemView.findViewById<AppCompatImageView>(R.id.brandIconIv))
                    itemView.findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.cl_logo).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).visibility = View.VISIBLE
                    WorkReportUtils.adjustGuideline(itemView,70f * scale)
                    // The brand bitmap loads asynchronously and is kept in
                    // PdfHelper.previewBitmap. It is sized to brandSize dp tall with its aspect
                    // kept, then scaled. Example: brandSize 40 at density 3 gives hpx 120; a
                    // 300×100 bitmap gives wPx 360; at scale 0.5 the view becomes 180×60. The
                    // consumer call below runs before this load finishes.
                    ServiceLocator.getInstance(IImageService::class.java)
                            .loadBitmap(brandIcon).subscribe(
                            { bitmap: Bitmap ->
                                PdfHelper.previewBitmap = bitmap
                                val width = bitmap.width
                                val height = bitmap.height
                                val hpx = UiUtils.dpToPx(brandSize.toFloat())
                                val wPx = hpx * width / height
                                val layoutParams = itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams
                                layoutParams.height = (hpx * scale).toInt()
                                layoutParams.width = (wPx * scale).toInt()
                                itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).layoutParams = layoutParams
                                itemView.findViewById<AppCompatImageView>(R.id.brandIconIv).setImageBitmap(bitmap)
                            }
                    )
                }
                consumer?.accept(true)
            }

            // The title is treated as compact when it is empty or disabled; form cells read this
            // shared flag for their border inset.
            compact =
                    TextUtils.isEmpty(t.title()) || !t.titleEnable()

            if (compact) {
                itemView.findViewById<ScalableTextView>(R.id.titleTv).visibility = View.GONE
            } else {
                // letterSpacing needs API 21; titles longer than gridColumns get no extra spacing
                // so that they fit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (t.title().length > gridColumns) {
                        itemView.findViewById<ScalableTextView>(R.id.titleTv).letterSpacing = 0f
                    } else {
                        itemView.findViewById<ScalableTextView>(R.id.titleTv).letterSpacing = 0.5f
                    }
                }
                itemView.findViewById<ScalableTextView>(R.id.titleTv).text = t.title()
                itemView.findViewById<ScalableTextView>(R.id.titleTv).setTextColor(themeColor)
                // Draws a border in the theme colour around the visible title, using the
                // drawable's default edges.
                val drawable = EdgeLineDrawable()
                drawable.setLineWidth(lineWidth)
                drawable.setColor(themeColor)
                drawable.setScale(scale)
                itemView.findViewById<ScalableTextView>(R.id.titleTv).background = drawable
                itemView.findViewById<ScalableTextView>(R.id.titleTv).visibility = View.VISIBLE
            }
            consumer?.accept(true)
        }
    }

    companion object
}
