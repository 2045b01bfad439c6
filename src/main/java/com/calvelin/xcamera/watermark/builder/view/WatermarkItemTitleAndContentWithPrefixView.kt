/*
 * Shows a title and content pair preceded by a 3 dp color bar, with both texts held in a
 * LinearLayout. When the style's attr is a ColorAttr, setStyle colors the bar from its prefixColor
 * and falls back to a fixed color if parsing throws. Any other attr leaves the bar color
 * unchanged. Layout cell 0 positions the bar and cell 1 the container, and the gradient background
 * covers only the container, so the bar sits outside it.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import com.calvelin.android.framework.util.Xlog
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.builder.ItemStyle
import com.calvelin.xcamera.watermark.builder.style.ColorAttr
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout

class WatermarkItemTitleAndContentWithPrefixView(context: Context) : WatermarkItemTitleContentView(context) {


    private val logTag = "WatermarkItemTitleAndContentWithPrefixView"

    private val colorBar = View(context)
    private val container = LinearLayout(context)

    /**
     * Does not call super.initViews. The inherited title and content views go into the container,
     * which is horizontal by default, so they sit side by side after the bar.
     */
    override fun initViews() {
        container.addView(titleView)
        container.addView(contentView)

        addView(colorBar, LayoutParams(UiUtils.dpToPx(3f), LayoutParams.MATCH_PARENT))
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    override fun setStyle(style: ItemStyle) {
        super.setStyle(style)
        // Returns early for any attr that is not a ColorAttr, keeping the bar's previous color.
        val colorStyle = style.attr as? ColorAttr ?: return

        // Any exception thrown while parsing prefixColor is logged and replaced by the fixed
        // fallback color.
        val color = try {
            Color.parseColor(colorStyle.prefixColor)
        } catch (e: Exception) {
            Xlog.d(logTag, "fail to parse color:${colorStyle.prefixColor}")
            Color.parseColor("#FFC233")
        }

        colorBar.setBackgroundColor(color)
    }

    /**
     * Paints the same equal-radius gradient as the text-only item, but on the container, so the
     * color bar is not covered.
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

    /**
     * Cell 0 positions the color bar and cell 1 positions the container holding both texts.
     */
    override fun setLayout(layout: ItemLayout) {
        super.setLayout(layout)
        getCellAttr(0)?.run {
            applyCellLayout(colorBar, this)
        }
        getCellAttr(1)?.run {
            applyCellLayout(container, this)
        }
    }
}
