/*
 * Lays out a watermark entry as two views side by side: a name view ending in a full-width colon,
 * then an UnderlineTextView for the content. XML attributes seed the size, color, typeface and
 * strings. setNameAndContent swaps only the strings, while bindNameAndContent also picks a color
 * for each view and dims placeholder text. contentTextColor and nameTextColor use Int.MIN_VALUE to
 * mean no per-view color, and setTextColor honors the pair only when both are set; otherwise it
 * paints both views with cellTextColor. setTextAttr clears that pair before recoloring, so its
 * style replaces colors chosen by an earlier bind.
 */
package com.calvelin.xcamera.watermark.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.binding.ViewBindings2
import com.calvelin.xcamera.ui.camera.UnderlineTextView
import com.calvelin.xcamera.ui.camera.UnobstructedHighlightMode
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.util.FontManager

class NameContentCellView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Passed to ViewBindings2.buildSpacedText for the name; a new value takes effect on the next
     * refreshText.
     */
    public var nameSize = 4
    var cellTextSize = UiUtils.dpToPx(8f)
    var cellTextColor = Color.WHITE
    /**
     * Int.MIN_VALUE marks unset, letting setTextColor tell a bound per-view color from none.
     */
    private var contentTextColor = Int.MIN_VALUE
    private var nameTextColor = Int.MIN_VALUE
    var cellName: CharSequence = ""
    var cellContent: CharSequence = ""
    private val contentView: UnderlineTextView
    private val nameView: AppCompatTextView
    var cellTypeFace: Typeface? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        orientation = HORIZONTAL
        contentView = UnderlineTextView(context)
        nameView = AppCompatTextView(context)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NameContentCellView)
        // xml取属性
        cellTextSize = typedArray.getDimensionPixelSize(R.styleable.NameContentCellView_cellTextSize, cellTextSize)
        cellTextColor = typedArray.getColor(R.styleable.NameContentCellView_cellTextColor, cellTextColor)
        cellName = typedArray.getString(R.styleable.NameContentCellView_cellName) ?: ""
        cellContent = typedArray.getString(R.styleable.NameContentCellView_cellContent) ?: ""
        cellTypeFace = FontManager.getTypeface(typedArray.getString(R.styleable.NameContentCellView_cellTypeface) ?: "")
        cellTextSize = typedArray.getDimensionPixelSize(R.styleable.NameContentCellView_cellTextSize, cellTextSize)
        typedArray.recycle()

        setTypeFace(cellTypeFace)
        setTextColor(cellTextColor)
        contentView.setLayoutParams(LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView.setGravity(Gravity.CENTER_VERTICAL)
        nameView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nameView.gravity = Gravity.CENTER_VERTICAL
        // nameView is added first, so this 6dp left padding sits at the start of the row.
        nameView.setPadding(UiUtils.dpToPx(6f), 0, 0, 0)

        refreshText()
        addView(nameView)
        addView(contentView)
        // Clears the per-view colors so the cell starts in the single-color mode used by
        // setTextColor.
        contentTextColor = Int.MIN_VALUE
        nameTextColor = Int.MIN_VALUE
    }
    /**
     * Style bundle for setTextAttr; alpha is handed to ViewUtils.setShadowRadius, and
     * highlightMode chooses between the yellow highlight and the plain style.
     */
    class TextAttr constructor(
        val alpha: Float = 0.0f,
        var color: Int = Color.BLACK,
        var textSize: Int = UiUtils.dpToPx(12.0f),
        var typeface: Typeface = FontManager.hyQiHeiX65Typeface,
        var highlightMode: UnobstructedHighlightMode = UnobstructedHighlightMode.NONE
    )
    fun setTextAttr(textAttr: TextAttr) {
        /**
         * The new size is only stored here; it reaches the views through the setTextColor calls in
         * the branches below.
         */
        this.cellTextSize = textAttr.textSize
        ViewUtils.setShadowRadius(textAttr.alpha, nameView, contentView)
        ViewUtils.setTypefaces(textAttr.typeface, nameView, contentView)

        when (textAttr.highlightMode) {
            UnobstructedHighlightMode.LIGHT -> {
                // Resetting the pair first makes setTextColor apply black to both views instead of
                // colors kept from bindNameAndContent.
                contentTextColor = Int.MIN_VALUE
                nameTextColor = Int.MIN_VALUE
                setBackgroundColor(Color.parseColor("#FFDC00"))
                setTextColor(Color.BLACK)
                // LIGHT adds vertical padding, a black 1dp underline and 2dp line spacing to the
                // content; the else branch does not undo any of these.
                setPadding(0, UiUtils.dpToPx(3f), 0, UiUtils.dpToPx(4f))
                contentView.setPadding(0, 0, 0, UiUtils.dpToPx(2f))
                contentView.setUnderLineColor(Color.BLACK)
                contentView.setUnderLineWidth(UiUtils.dpToPx(1f))
                contentView.setLineSpacing(UiUtils.dpToPx(2f).toFloat(), 1f)
            }

            else -> {
                contentTextColor = Int.MIN_VALUE
                nameTextColor = Int.MIN_VALUE
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(textAttr.color)
            }
        }
    }

    private fun refreshText() {
        nameView.text = ViewBindings2.buildSpacedText(cellName.toString(), nameSize).append("：")
        contentView.text = cellContent
    }

    fun setTypeFace(typeface: Typeface?) {
        var typeface = typeface
        if (typeface == null) {
            typeface = Typeface.DEFAULT
        }
        cellTypeFace = typeface
        ViewUtils.setTypefaces(typeface, nameView, contentView)
    }

    fun setTextColor(color: Int) {
        this.cellTextColor = color
        // After bindNameAndContent both hold colors derived from the earlier cellTextColor, so a
        // new color passed here is stored but not shown until setTextAttr clears them.
        if (contentTextColor != Int.MIN_VALUE && nameTextColor != Int.MIN_VALUE) {
            applyTextColors(nameTextColor, contentTextColor)
        } else {
            ViewUtils.setTextColors(cellTextColor, nameView, contentView)
        }
        // 设置字号
        ViewUtils.setTextSizes(cellTextSize, nameView, contentView)
    }

    fun applyTextColors(nameText: Int, contentText: Int) {
        ViewUtils.setTextColors(nameText, nameView)
        ViewUtils.setTextColors(contentText, contentView)
        // Size is reapplied on every color change, so both paths of setTextColor leave the same
        // size.
        ViewUtils.setTextSizes(cellTextSize, nameView, contentView)
    }

    /**
     * Updates only the strings; colors and the per-view pair stay as they were.
     */
    fun setNameAndContent(name: String?, content: CharSequence?) {
        cellName = name ?: ""
        cellContent = content ?: ""
        refreshText()
    }

    fun bindNameAndContent(name: String?, content: CharSequence?) {
        this.cellName = name ?: ""
        this.cellContent = content ?: ""
        val halfAlpha = WaterMarkUtil.withAlpha(0.4f, cellTextColor)
        val fullAlpha = WaterMarkUtil.withAlpha(1f, cellTextColor)
        // The dim or full choice is made on the text before any prefix is stripped below.
        contentTextColor = if (WaterMarkUtil.isPlaceholderText(cellContent.toString())) halfAlpha else fullAlpha
        nameTextColor = if (WaterMarkUtil.isPlaceholderText(cellName.toString())) halfAlpha else fullAlpha

        // For placeholder text starting with the alpha_start_with string, that prefix is cut off;
        // a 2-character prefix on a 6-character name leaves its last 4 characters.
        if (WaterMarkUtil.isPlaceholderText(cellName.toString()) && !TextUtils.isEmpty(cellName.toString())
            && cellName.toString().startsWith(UiUtils.getString(R.string.alpha_start_with))
        ) {
            cellName = cellName.toString().substring(UiUtils.getString(R.string.alpha_start_with).length)
        }
        if (WaterMarkUtil.isPlaceholderText(cellContent.toString()) && !TextUtils.isEmpty(cellContent.toString())
            && cellContent.toString().startsWith(UiUtils.getString(R.string.alpha_start_with))
        ) {
            cellContent = cellContent.toString().substring(UiUtils.getString(R.string.alpha_start_with).length)
        }

        // applyTextColors writes to the views directly, bypassing the sentinel check in
        // setTextColor.
        applyTextColors(nameTextColor, contentTextColor)
        refreshText()

    }

}
