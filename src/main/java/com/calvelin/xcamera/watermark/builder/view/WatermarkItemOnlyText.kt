/*
 * Shows a text-only watermark item whose text view is wrapped in a LinearLayout. The rounded
 * gradient background and the second cell's layout apply to that wrapper rather than to the text
 * itself. setStyle applies the attributes before the layout.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import com.calvelin.xcamera.ui.camera.UnderlineTextView
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout

class WatermarkItemOnlyText(context: Context) : WatermarkItemBaseView(context) {

    override var contentView: UnderlineTextView = UnderlineTextView(context)

    /** 用于设置渐变 */
    private val container = LinearLayout(context).apply { addView(contentView) }

    override fun initViews() {
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Draws a left-to-right gradient between the start and end colors. All eight corner entries
     * hold the same radius, giving equal circular corners.
     */
    override fun applyBackground(itemAttr: ItemAttr, itemLayout: ItemLayout) {
        val radius = itemLayout.cornerRadius
        val backgroundDrawable = GradientDrawable().apply {
            colors = intArrayOf(
                    itemAttr.backgroundStartColor,
                    itemAttr.backgroundEndColor
            )
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius,
                    radius)
        }
        container.background = backgroundDrawable;
    }

    override fun setStyle(style: ItemStyle) {
        super.setStyle(style)
        setAttr(style.attr)
        setLayout(style.layout)
    }

    /**
     * Only cell index 1 is used here, and it positions the wrapper rather than the text view.
     */
    override fun setLayout(layout: ItemLayout) {
        super.setLayout(layout)
        getCellAttr(1)?.run {
            applyCellLayout(container, this)
        }
    }
}
