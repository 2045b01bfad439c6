/*
 * Data holder carrying only a title color string.
 */
package com.calvelin.xcamera.puzzle.model

data class TitleStyle(
    var color: String
)
