package com.calvelin.xcamera.ui.watermark

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class MinSpacingTabLayout : TabLayout {
    constructor(context: Context) : super(context) {
        applyMinTabWidth()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        applyMinTabWidth()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        applyMinTabWidth()
    }

    /**
     * Sets TabLayout's private field scrollableTabMinWidth to 10 by reflection. If the field is missing or of
     * another type, the exception is printed and the tab keeps its default minimum width.
     */
    private fun applyMinTabWidth() {
        try {
            val field = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            field.isAccessible = true
            field.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
