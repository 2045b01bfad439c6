package com.calvelin.xcamera.ui.editTextTab.textstyle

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

    companion object
}
