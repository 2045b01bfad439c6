/*
 * Stacks the title and the content in an inner container that fills the width, and draws the
 * gradient background on that container with uniform rounded corners. The second cell layout sets
 * the container's margins and padding. The container field is initialised during construction,
 * before setStyle can trigger initViews.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calvelin.xcamera.watermark.builder.attr.ItemAttr
import com.calvelin.xcamera.watermark.builder.layout.ItemLayout

class WatermarkItemCustomView(context: Context) : WatermarkItemTitleContentView(context) {
    override fun initViews() {
        container.addView(titleView)
        container.addView(contentView)

        addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun applyBackground(itemAttr: ItemAttr, itemLayout: ItemLayout) {
        val drawable = GradientDrawable().apply {
            colors = intArrayOf(itemAttr.backgroundStartColor, itemAttr.backgroundEndColor)
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        }

        val radius = itemLayout.cornerRadius
        // The eight values are x/y radius pairs for the four corners, so every corner gets the
        // same radius.
        drawable.setCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius))

        container.background = drawable
    }

    override fun setLayout(layout: ItemLayout) {
        super.setLayout(layout)

        // Index 1 is the second cell layout; if there are fewer than two, the container keeps its
        // default spacing.
        getCellAttr(1)?.let {
            applyCellLayout(container, it)
        }
    }

    private val container = LinearLayout(context)
    private val logTag = "WatermarkItemCustomView"
}
