/*
 * Text content with a length limit; id matches the value isText tests for.
 */
package com.calvelin.xcamera.puzzle.model

class PuzzleText(
    var content: String,
    var maxLength: Int
) {
    val id = 160
}
