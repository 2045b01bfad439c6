package com.calvelin.xcamera.puzzle.drawing

/**
 * Written by every DashedBorderDrawable with its colour; each drawable draws with its own
 * colour, not this one.
 */
var backgroundColor: String? = null
