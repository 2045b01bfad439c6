/*
 * Drives a RecyclerView that lists a watermark's editable entries followed by fixed trailing rows.
 * getItemCount and getItemViewType lay positions out in this order: the entries, an optional
 * add-custom-item row, an optional tips row, and two closing rows that hold either a "contact us"
 * link or blank space. onCreateViewHolder maps each view type to a holder, and onBindViewHolder
 * fills that holder from the adapter's public fields and forwards user actions through the
 * callback properties. OptionItemHolder does most of the work: it mirrors an entry's switch, logo
 * and option chips, writes user choices back into the entry, and reports them through the
 * listeners.
 */
package com.calvelin.xcamera.ui.newEdit

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.contacts.Checkable
import com.calvelin.xcamera.ui.widget.MySwitch
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils.DensityUtil
/**
 * The fields below are plain properties that send no change notification. A caller that changes
 * items, headerText, showCustomItem, editable or addCustomItemText must notify the adapter itself
 * before the rows reflect the change.
 */
class EditItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids. TYPE_OPTION_ITEM_LAYOUT and TYPE_ITEM build the same holder and differ only
     * by the editable flag, and any type not matched in onCreateViewHolder falls back to
     * TipsViewHolder.
     */
    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_ADD_ITEM = 1
        private const val TYPE_TIPS = 2
        private const val TYPE_ADD_ITEM_SINGLE_LINE = 6
        private const val TYPE_EMPTY = 4
        private const val TYPE_OPTION_ITEM_LAYOUT = 5
        private const val TYPE_PLACE_HOLDER = 7
        private const val TYPE_TEXT_WATERMARK = 8
    }

    /**
     * When true, one add-custom-item row is inserted at position items.size, directly after the
     * entries.
     */
    var showCustomItem : Boolean = false

    /**
     * Selects the single-line view types (TYPE_OPTION_ITEM_LAYOUT, TYPE_ADD_ITEM_SINGLE_LINE), and
     * for the add row it decides whether addCustomItemText is applied to its label.
     */
    var editable : Boolean = false

    /**
     * Positions 0 until items.size map one to one onto this list. Entries that are
     * WatermarkEditState become edit rows, and every other entry is cast to TextWatermarkItem and
     * shown as a group label.
     */
    var items: ArrayList<WatermarkItem2> = arrayListOf()

    /**
     * Non-blank text adds one tips row, placed after the entries and the optional add row rather
     * than at the top.
     */
    var headerText = ""
    /**
     * isRealOpt is true for a tap on the whole row and false when a switch-on was rejected.
     * isAddWm can be true only for wrapped entries, and only on row taps.
     */
    var onItemClickListener: (item: WatermarkEditState, pos: Int, isRealOpt : Boolean, isAddWm : Boolean) -> Unit = { _, _, _, _ -> }
    var onOptionSelectedListener: (item: WatermarkEditState) -> Unit = { }
    var onItemCheckedChangeListener: (item: WatermarkEditState, pos: Int) -> Unit = { _, _ -> }
    var addCustomItem : () -> Unit = { }
    var onContactUsClickListener : () -> Unit = { }

    /**
     * When empty, the second-to-last row shows the contact-us link. When non-empty, that row
     * becomes blank space and the text becomes the add button label in editable mode.
     */
    var addCustomItemText = ""

    /**
     * Holder for one edit entry. A single inflated layout serves both edit view types, and its
     * child views are looked up once in init.
     */
    inner class OptionItemHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_item_single_line, parent, false)) {
        private val flexBox: FlexboxLayout
        private val contentText: TextView
        private val switchView: MySwitch
        private val redDot: ImageView
        private val logoView: ImageView
        private val arrowView: ImageView
        private val addLogoLayout: ConstraintLayout

        init {
            flexBox = itemView.findViewById(R.id.flex_edit_item_option)
            contentText = itemView.findViewById(R.id.tv_edit_item_content)
            switchView = itemView.findViewById(R.id.switch_edit)
            redDot = itemView.findViewById(R.id.iv_edit_red_dot)
            logoView = itemView.findViewById(R.id.iv_edit_item_logo)
            addLogoLayout = itemView.findViewById(R.id.rl_add_logo)
            arrowView = itemView.findViewById(R.id.iv_arrow)

            // Option chips are laid out left to right and wrap onto a new line when a row fills
            // up.
            flexBox.flexDirection = FlexDirection.ROW
            flexBox.flexWrap = FlexWrap.WRAP

        }

        /**
         * Every visible property is reassigned on each call because the holder is recycled across
         * entries, so a view left untouched for one editType would keep the previous entry's
         * state. Wrapper entries are unwrapped so that reads and writes go to the inner item. The
         * original object is still used to set isAddWm and is passed to updateContent.
         */
        fun bind(
            position: Int,
            item: WatermarkEditState,
            onItemClickListener: (item: WatermarkEditState, pos: Int, isRealOpt : Boolean, isAddWm : Boolean) -> Unit,
            onOptionSelectedListener: (item: WatermarkEditState) -> Unit,
            onItemCheckedChangeListener: (item: WatermarkEditState, pos: Int) -> Unit
        ) {

            val isAddWm = item is WatermarkItemWrapper2

            val reallyItem = if (item is WatermarkItemWrapper2) item.item else item

            // The red dot marks entries whose showWatermark flag is off.
            redDot.visibility = if (!reallyItem.showWatermark) VISIBLE else GONE


            // An entry that is not visible keeps a dimmed switch that ignores taps, and this bind
            // attaches no listener for it.
            switchView.isClickable = reallyItem.visible
            switchView.alpha = if (reallyItem.visible) 1.0f else 0.3f
            // The state is pushed only when it differs, so rebinding an entry whose switch already
            // matches leaves the switch untouched.
            if (switchView.isChecked != reallyItem.switchStatus) {
                switchView.activeSetChecked(reallyItem.switchStatus)
            }
            // The arrow follows autoFit by default; the logo and QR branches below override it.
            arrowView.visibility = if (reallyItem.autoFit) VISIBLE else View.INVISIBLE
            // editType 5 shows a logo. A value starting with "http" is passed to Glide as a URL
            // string, and anything else is treated as a local path and loaded through a file Uri.
            // An empty logoUrl shows the add-logo placeholder and hides both the logo and the
            // arrow.
            if (reallyItem.editType == 5) {
                if (reallyItem.logoUrl.isNotEmpty()) {
                    val logoUrl = if (reallyItem.logoUrl.startsWith("http")) {
                        reallyItem.logoUrl
                    } else {
                        Uri.fromFile(FileProxy(reallyItem.logoUrl))
                    }
                    Glide.with(logoView).load(logoUrl).into(logoView)
                    addLogoLayout.visibility = GONE
                    logoView.visibility = VISIBLE
                    arrowView.visibility = VISIBLE
                } else {
                    addLogoLayout.visibility = VISIBLE
                    logoView.visibility = GONE
                    arrowView.visibility = GONE
                }
            } else if (reallyItem.editType == 8) {
                // For editType 8 the logo view becomes a fixed 28 dp square QR icon, and the arrow
                // is shown whatever autoFit says.
                logoView.visibility = VISIBLE
                val layoutParams = logoView.layoutParams
                layoutParams.width = DensityUtil.dpToPx(logoView.context, 28.0f)
                layoutParams.height = layoutParams.width
                logoView.setImageResource(R.drawable.qrcode_icon2)
                addLogoLayout.visibility = GONE
                arrowView.visibility = VISIBLE
            } else {
                logoView.visibility = GONE
                addLogoLayout.visibility = GONE
            }
            // A non-null selectedItems list is rendered as tappable chips. Picking a chip stores
            // it as content, rebinds this position through notifyItemChanged so the text updates,
            // and then reports the entry. A null list clears the old chips so a recycled row never
            // shows another entry's options.
            val options = reallyItem.selectedItems;
            if (options != null) {
                flexBox.visibility = VISIBLE
                addOptionViews(options) {
                    reallyItem.content = it
                    notifyItemChanged(position)
                    onOptionSelectedListener(reallyItem)
                }
            } else {
                flexBox.visibility = GONE
                flexBox.removeAllViews()
            }

            if (reallyItem.visible) {
                switchView.run {

                    // Reacts only to user toggles. Turning on is rejected when editType 2 or 3 has
                    // blank content, editType 5 has no logoUrl, or editType 8's switchStatus is
                    // still false; because && binds tighter than ||, each test pairs a type with
                    // its own condition. A rejected switch is forced back off and the row click
                    // listener is called with isRealOpt false. For example, switching on a type 5
                    // entry with an empty logoUrl reaches the same handler as a row tap.
                    this.setOnCheckedChangeByUserListener { isChecked ->
                        if (isChecked) {
                            // 是否有效打开
                            val validOpen = !((reallyItem.editType == 2 || reallyItem.editType == 3)
                                    && reallyItem.content.isBlank()
                                    || reallyItem.editType == 5 && reallyItem.logoUrl.isEmpty()
                                    || (reallyItem.editType == 8 && !reallyItem.switchStatus))

                            if (validOpen) {
                                reallyItem.switchStatus = true
                                onItemCheckedChangeListener(reallyItem, position)
                                updateContent(item)
                                if (reallyItem.editType == 5) {
                                    // 只读取 logo 的可见性，不做处理
                                    logoView.visibility
                                }
                            } else {
                                reallyItem.switchStatus = false
                                switchView.isChecked = false
                                onItemClickListener(reallyItem, position, false, false)
                            }
                        } else {
                            // Turning off is always accepted and reported.
                            reallyItem.switchStatus = false
                            onItemCheckedChangeListener(reallyItem, position)
                            updateContent(item)
                        }
                    }

                }
            }
            // Runs on every bind so the text matches the current switchStatus and content even
            // when no toggle happened.
            updateContent(item)
            // Row taps are throttled and report isRealOpt as true, using the position captured at
            // bind time.
            itemView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                onItemClickListener(reallyItem, position, true, isAddWm)
            }));

            // This must come after setOnClickListener, which makes the view clickable; the line
            // then disables row taps unless autoFit is set. Wrapped entries hide the switch
            // entirely.
            itemView.isClickable = reallyItem.autoFit

            // 添加的阿水印不显示开关
            itemView.findViewById<MySwitch>(R.id.switch_edit).visibility = if (isAddWm) {
                GONE
            }else {
                VISIBLE
            }

        }

        /**
         * The selected state follows switchStatus so the text styling can differ. An entry that is
         * on reads "title：content", and one that is off shows only its title. itemId 400 also
         * appends the auto_number string when autoIncrease is set. itemId 600 with empty content
         * or the literal "自动识别车牌号" shows title + "：可输入..." whatever the switch state.
         */
        private fun updateContent(item: WatermarkEditState) {
            contentText.isSelected = item.switchStatus
            contentText.text = if (item.switchStatus) item.title + "：${item.content}" else item.title
            if (item.itemId == 400) {
                contentText.text = if (item.switchStatus) item.title + "：" + item.content + (if (item.autoIncrease) UiUtils.getString(R.string.auto_number) else "") else item.title
            } else if (item.itemId == 600 && (item.content.isEmpty() || item.content == "自动识别车牌号")) {
                contentText.text = item.title + "：可输入..."
            }
        }

        /**
         * Rebuilds the chips from scratch on each call. An option of up to 4 characters gets a
         * fixed 76x30 dp box so short labels line up. A longer one takes the width of its text
         * plus 8 dp padding on each side; a 6-character option, for example, sizes to its text.
         * Each chip has 8 dp right and top margins, bold centered text and a 3 dp rounded fill,
         * and a throttled click passes its own string to onContentClick.
         */
        private fun addOptionViews(options: ArrayList<String>, onContentClick: (selectedOption: String) -> Unit) {
            flexBox.removeAllViews()
            for (option in options) {
                val optionView = TextView(itemView.context)
                optionView.setTextColor(Color.parseColor("#47484E"))
                optionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)

                val layoutParams: FlexboxLayout.LayoutParams
                if (option.length <= 4) {
                    layoutParams = FlexboxLayout.LayoutParams(76f.toIntDimen(), 30f.toIntDimen())
                } else {
                    //宽度wrap
                    layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30f.toIntDimen())
                }
                if (option.length > 4) {
                    optionView.setPadding(8f.toIntDimen(), 0, 8f.toIntDimen(), 0)
                }
                layoutParams.rightMargin = 8f.toIntDimen()
                layoutParams.topMargin = 8f.toIntDimen()
                optionView.layoutParams = layoutParams
                optionView.text = option;
                optionView.gravity = Gravity.CENTER
                optionView.setTextColor(optionView.resources.getColor(R.color.color_474))
                optionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                optionView.setTypeface(optionView.typeface, Typeface.BOLD)

                val background = RoundedBackgroundDrawable(cornerRadius = 3F.toFloatDimen(),

                    fillColor = optionView.resources.getColor(R.color.color_e6e));
                optionView.background = background
                optionView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                    onContentClick(option)
                }))
                flexBox.addView(optionView)
            }
        }

    }

    /**
     * A 74 dp full-width blank view used as closing space. It is never bound, and isChecked always
     * returns false.
     */
    class EmptyHolder(context: Context) : RecyclerView.ViewHolder(View(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            74f.toIntDimen()
        )
    }),Checkable {
        override fun isChecked(): Boolean {
            return false;
        }
    }

    /**
     * A 64 dp row of centered text. Its text and link are set in onBindViewHolder.
     */
    class PlaceholderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            64f.toIntDimen()
        )
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        setTextColor(Color.parseColor("#222222"))
    }), Checkable {
        override fun isChecked(): Boolean {
            return false;
        }
    }

    /**
     * The add-custom-item row for the non-editable layout. Its click handler and label are set in
     * onBindViewHolder.
     */
    class AddPuzzleInfoHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_custom_puzzle_info, parent, false)) {

    }

    /**
     * The add row used when editable is set.
     */
    class AddPuzzleInfoSingleLineHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_custom_puzzle_info_single_line, parent, false)) {

    }

    /**
     * Wrap-content text with an 18 dp top margin and 20 dp side margins that shows headerText.
     */
    class TipsViewHolder(context: Context) : RecyclerView.ViewHolder(TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        setTextColor(context.resources.getColor(R.color.color_b0b2be))
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = 18f.toIntDimen()
        layoutParams.leftMargin = 20f.toIntDimen()
        layoutParams.rightMargin = 20f.toIntDimen()
        this.layoutParams = layoutParams
    }), Checkable {
        override fun isChecked(): Boolean {
            return false;
        }
    }

    /**
     * A 26 dp full-width band on a light gray background that shows a group label with 20 dp of
     * left padding.
     */
    class GroupCounterHolder(context: Context) : RecyclerView.ViewHolder(TextView(context).apply {

        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            26f.toIntDimen()
        )
        gravity = Gravity.CENTER_VERTICAL
        setPadding(20f.toIntDimen(),0,0,0)

        setTextColor( context.resources.getColor(R.color.text_secondary))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        background = ColorDrawable(Color.parseColor("#f3f3f3"))
    }), Checkable {
        // The cast holds because this holder's itemView is always the TextView it built.
        fun bind(item: TextWatermarkItem) {
            (itemView as TextView).text = item.text
        }

        override fun isChecked(): Boolean {
            return false;
        }

    }

    /**
     * The holder is built from the view type alone, and TYPE_TIPS reaches the else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return  when (viewType) {
            TYPE_ADD_ITEM -> return AddPuzzleInfoHolder(parent)
            TYPE_EMPTY -> EmptyHolder(parent.context)
            TYPE_OPTION_ITEM_LAYOUT, TYPE_ITEM -> OptionItemHolder(parent)
            TYPE_PLACE_HOLDER -> PlaceholderHolder(parent)
            TYPE_ADD_ITEM_SINGLE_LINE -> AddPuzzleInfoSingleLineHolder(parent)
            TYPE_TEXT_WATERMARK -> GroupCounterHolder(parent.context)
            else -> TipsViewHolder(parent.context)
        }
    }

    /**
     * Counts the entries, plus one for a non-blank headerText, one for showCustomItem, and two
     * fixed closing rows. For example, 3 entries with both extras give 3 + 1 + 1 + 2 = 7.
     */
    override fun getItemCount(): Int {
        var count = items.size
        if (headerText.isNotBlank()) count++
        if (showCustomItem) count++

        count += 2 // 末尾的"联系我们"和空白


        return count
    }

    /**
     * Checks start at the end. The last position is always blank, and the second-to-last is the
     * contact-us row only when addCustomItemText is empty. With 3 entries and both extras,
     * positions 0 to 2 are entries, 3 is the add row, 4 is the tips row, 5 is contact-us or blank,
     * and 6 is blank. Any remaining position becomes TYPE_TIPS, so the tips row needs no index
     * check of its own.
     */
    override fun getItemViewType(position: Int): Int {

        // 显示后面的空白 ViewHolder
        if (position == itemCount - 1) {
            return TYPE_EMPTY
        }

        if (position == itemCount - 2) {

            val needShowContactUsView = addCustomItemText.isEmpty()
            return if(needShowContactUsView)  TYPE_PLACE_HOLDER else TYPE_EMPTY
        }

        // Plain edit items use the option layout, typed TYPE_ITEM when not editable. Any other entry
        // is rendered as a group label and must be TextWatermarkItem.
        if (position < items.size) {
            return if(items[position] is WatermarkEditState) {
                if (editable) TYPE_OPTION_ITEM_LAYOUT else TYPE_ITEM
            } else {
                TYPE_TEXT_WATERMARK
            }
        }

        // The add row exists only at items.size, so without showCustomItem that position falls
        // through to the tips row.
        if (showCustomItem && position == items.size) return if (editable) TYPE_ADD_ITEM_SINGLE_LINE else TYPE_ADD_ITEM
        return TYPE_TIPS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed here instead of being read from the holder, so it must match what
        // onCreateViewHolder was given. TYPE_EMPTY has no branch, and its holder is left as
        // created.
        val itemViewType = getItemViewType(position)


        when (itemViewType) {
            // Only indices 6 until 12 are clickable, which is the "联系我们 ›" tail of the
            // 12-character string, and they are drawn blue without an underline.
            // LinkMovementMethod is what routes taps on the TextView to the span.
            TYPE_PLACE_HOLDER -> {
                val tvPlaceHolder = holder.itemView as TextView
                val ss = SpannableString("编辑有困难？联系我们 ›").apply {
                    setSpan(object : ClickableSpan(){
                        override fun onClick(widget: View) {
                            onContactUsClickListener()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor("#0093ff")
                            ds.isUnderlineText = false
                        }
                    },6,12,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                tvPlaceHolder.text = ss
                (holder.itemView as TextView).movementMethod = LinkMovementMethod.getInstance()
            }
            // Group labels are cast to TextWatermarkItem, relying on getItemViewType having ruled
            // out WatermarkEditState at this position.
            TYPE_TEXT_WATERMARK -> {
                (holder as GroupCounterHolder).bind(items[position] as TextWatermarkItem)
            }
            // The adapter's current listeners are passed on each bind, so a replaced listener
            // takes effect for rows bound afterwards.
            TYPE_OPTION_ITEM_LAYOUT, TYPE_ITEM -> (holder as EditItemAdapter.OptionItemHolder).bind(
                position,
                items[position] as WatermarkEditState,
                onItemClickListener,
                onOptionSelectedListener,
                onItemCheckedChangeListener
            )


            // Clicks always go to addCustomItem. The label is replaced only when editable is set,
            // addCustomItemText is non-empty and the layout has atvAddCustomItem.
            TYPE_ADD_ITEM -> {
                holder.itemView.setOnClickListener { addCustomItem() }

                if (editable) {
                    val atvAddCustomItem = holder.itemView.findViewById<AppCompatTextView>(R.id.atvAddCustomItem)

                    if (addCustomItemText.isNotEmpty() && atvAddCustomItem != null) {
                        atvAddCustomItem.text = addCustomItemText
                    }
                }
            }

            TYPE_ADD_ITEM_SINGLE_LINE -> {
                holder.itemView.setOnClickListener { addCustomItem() }

                if (editable) {
                    val atvAddCustomItem = holder.itemView.findViewById<AppCompatTextView>(R.id.atvAddCustomItem)

                    if (addCustomItemText.isNotEmpty() && atvAddCustomItem != null) {
                        atvAddCustomItem.text = addCustomItemText
                    }
                }
            }

            // Tips rows show headerText unchanged.
            TYPE_TIPS -> (holder.itemView as TextView).text = headerText
        }

    }
}
