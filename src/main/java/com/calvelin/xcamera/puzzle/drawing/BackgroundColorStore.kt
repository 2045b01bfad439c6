package com.calvelin.xcamera.puzzle.drawing

/**
 * Shared by every DashedBorderDrawable and parsed on each draw, so it must hold a valid color
 * string.
 */
var backgroundColor: String? = null
