package com.calvelin.xcamera.ui.editTextTab.textstyle

import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.editTextTab.TabItem

/**
 * 样式 provider：按 styleId 返回 [TextStyle]，每个 styleId 缓存一个实例。
 */
class TextStyleProvider {

    private val styleCache = mutableMapOf<Int, TextStyle>()

    /**
     * One instance per styleId for the provider's lifetime; any other id, such as 100001 or
     * 100004, caches a plain TextStyle with base values.
     */
    fun getStyle(styleId: Int): TextStyle = styleCache.getOrPut(styleId) {
        when (styleId) {
            100002 -> SpacedTextStyle()
            100003 -> ThemeColorTextStyle()
            100005 -> InputTabStyleFive()
            100006 -> ContrastTextStyle()
            else -> TextStyle()
        }
    }

    companion object {
        /**
         * The tab a new text starts from: the saved default style, its left-hand background and no
         * colour chosen yet, with no text.
         */
        @JvmStatic
        fun defaultBean(): TabItem = TabItem().apply {
            iconRes = R.drawable.textmark_cover_general
            id = TextMarkResources.savedDefault
            style = R.color.white
            bgColor = R.drawable.textmark_general1_bg_left
            textColor = R.drawable.textmark_general1_bg_right
            isBold = true
            label = ""
        }
    }
}
