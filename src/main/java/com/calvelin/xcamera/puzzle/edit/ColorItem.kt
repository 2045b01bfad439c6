/*
 * Watermark item that holds color choice state: selection indices, a fixed four-entry palette,
 * recent colors and a theme color.
 */
package com.calvelin.xcamera.puzzle.edit

class ColorItem(id: Long, key: String, style: Int, name: String) : WatermarkItem2(id, key, style, name) {
    
    var selectedIndex = 0
    
    var shadeIndex = 0
    
    var palette = listOf(0xFFD0021B.toInt(), 0xFF1E7F76.toInt(), 0xFF0356AF.toInt(), 0xFF000000.toInt())
    
    var recentColors: MutableList<Int> = ArrayList()
    
    /**
     * Defaults to the first palette entry.
     */
    var themeColor = palette[0]

}
