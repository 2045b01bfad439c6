package com.calvelin.xcamera.puzzle.model

/**
 * A required, non-null string, with the font size a signature title is drawn at.
 */
data class Text(
    var  data:String,
    var fontSize: Int = 0
)
