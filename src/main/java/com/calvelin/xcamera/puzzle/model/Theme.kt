/*
 * Data holder for a theme color, width scale and optional brand colors.
 */
package com.calvelin.xcamera.puzzle.model

data class Theme(
    var color: String,
    var widthScale: String,
    var brandColorList: MutableList<String>?
)
