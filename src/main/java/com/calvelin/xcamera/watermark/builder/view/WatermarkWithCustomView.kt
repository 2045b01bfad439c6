/*
 * Adds a vertical LinearLayout to the scalable watermark and routes custom item styles into it
 * through updateItemViews.
 */
package com.calvelin.xcamera.watermark.builder.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calvelin.xcamera.watermark.builder.ItemStyle

abstract class WatermarkWithCustomView : WatermarkScalableView {
    constructor(context: Context) : super(context)

    /**
     * The getter reads customLayout on each access, so it is already initialised when subclasses
     * use it.
     */
    protected val customContainer: ViewGroup
        get() = customLayout

    private val customLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    protected fun addOrUpdateItems(customItemStyles: List<ItemStyle>) {
        updateItemViews(customItemStyles, customContainer)
    }
}
