/*
 * Shows one watermark entry as a single text view inside a horizontal LinearLayout, reading name,
 * a full-width colon, then content. Defaults for size, color, typeface and both strings come from
 * the NameContentCellView XML attributes during init. bindCell later replaces the strings and the
 * color from a BaseCell. refreshText rebuilds the whole styled string each time, so a changed
 * field only shows after it runs. Name and content are dimmed to the 0.4-alpha color when the
 * bound cell's desc has a blank name or text, which also holds before any cell is bound.
 */
package com.calvelin.xcamera.watermark.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.binding.ViewBindings2
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.watermark.bean.BaseCell

class CustomCellView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    var cell: BaseCell? = null
    var cellTextSize = UiUtils.dpToPx(8f)
    var cellTextColor = Color.WHITE
    /**
     * Both alpha colors start from white and are recomputed only in bindCell when the cell has a
     * desc; until then they ignore cellTextColor.
     */
    var fullAlpha = WaterMarkUtil.withAlpha(1f, Color.WHITE)
    var halfAlpha = WaterMarkUtil.withAlpha(0.4f, Color.WHITE)
    var cellName: CharSequence = ""
    var cellContent: CharSequence = ""
    private val contentView: AppCompatTextView
    var cellTypeFace: Typeface? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        orientation = HORIZONTAL
        // contentView must exist before setTypeFace and setTextColor run below, since both write
        // to it.
        contentView = AppCompatTextView(context)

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
        // setTextColor also applies cellTextSize, so this call is what gives the view its XML text
        // size.
        setTextColor(cellTextColor)
        contentView.setLayoutParams(LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView.setGravity(Gravity.CENTER_VERTICAL)

        refreshText()
        addView(contentView)
    }

    private fun refreshText() {
        // 中间空格
        val spannableName = ViewBindings2.buildSpacedText(cellName.toString(), 4)

        // With no bound cell the safe call yields null, isNullOrBlank is true, and the name uses
        // halfAlpha.
        val color = if (cell?.desc?.name.isNullOrBlank()) halfAlpha else fullAlpha
        spannableName.setSpan(ForegroundColorSpan(color), 0, spannableName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (cell?.desc?.text.isNullOrBlank()) { // 内容为空的时候，样式使用占位文字
            val spannableContent = SpannableString(cellContent)
            spannableContent.setSpan(ForegroundColorSpan(halfAlpha), 0, spannableContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableName.append("：").append(spannableContent)
        } else {
            // Real content carries no span, so it takes the view's own text color set through
            // setTextColor.
            spannableName.append("：").append(cellContent)
        }
        contentView.text = spannableName
    }


    fun setTypeFace(typeface: Typeface?) {
        var typeface = typeface
        if (typeface == null) {
            typeface = Typeface.DEFAULT
        }
        cellTypeFace = typeface
        ViewUtils.setTypefaces(typeface, contentView)
    }

    fun setTextColor(color: Int) {
        this.cellTextColor = color
        ViewUtils.setTextColors(color, contentView)
        // 设置字号
        ViewUtils.setTextSizes(cellTextSize, contentView)
    }


    fun bindCell(cell: BaseCell?) {
        this.cell = cell
        // A null cell is stored, but the displayed text stays as it was.
        if (cell == null) return
        cellName = cell.displayTitle
        cellContent = cell.displayContent
        this.cell?.desc?.let {
            // A TRANSPARENT desc color counts as unset and keeps the current cellTextColor; the
            // alpha colors are then rebuilt from whichever color results.
            if (it.textColor != Color.TRANSPARENT) {
                setTextColor(it.textColor)
            }

            fullAlpha = WaterMarkUtil.withAlpha(1f, cellTextColor)
            halfAlpha = WaterMarkUtil.withAlpha(0.4f, cellTextColor)
        }
        refreshText()
    }

}
