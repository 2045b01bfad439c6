/*
 * Holds one color string for styling content.
 */
package com.calvelin.xcamera.puzzle.model

data class ContentStyle(
        var color: String
)
