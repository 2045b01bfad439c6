package com.calvelin.xcamera.puzzle.edit

/**
 * The theme colour row of the puzzle's edit list.
 */
class ThemeColorItem(type: Int, viewType: Int, title: String) : EditItem(type, viewType, title) {

    var color = 0

    fun color() = color
}
