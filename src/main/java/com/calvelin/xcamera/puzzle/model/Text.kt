package com.calvelin.xcamera.puzzle.model

/**
 * A single required, non-null string with no default value.
 */
data class Text(
    var  data:String
)
