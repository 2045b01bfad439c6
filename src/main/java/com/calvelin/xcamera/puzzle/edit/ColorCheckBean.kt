/*
 * Adds a selectable palette to CheckBean. curColor starts as the first of four fixed colors,
 * matching curIndex 0, and brandColorList starts empty.
 */
package com.calvelin.xcamera.puzzle.edit

import android.graphics.Color

class ColorCheckBean(checkId: Long, key: String, type: Int, title: String) :
    CheckBean(checkId, key, type, title) {

    var curColor: Int
    var curIndex = 0
    var curBrandColorIndex = 0

    var colorList = listOf(
        0xFFD0021B.toInt(), 0xFF1E7F76.toInt(), 0xFF0356AF.toInt(), Color.BLACK
    )

    var brandColorList = mutableListOf<Int>()

    init {
        curColor = colorList[0]
    }

}
