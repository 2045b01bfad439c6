/*
 * Holds edit limits: which parts are editable, hint text and maximum length.
 */
package com.calvelin.xcamera.puzzle.model

class PuzzleInfoAttributes(

    var type: Int,
    var titleEditable: Boolean,
    var contentEditable: Boolean,
    var hint: String,
    var maxLength: Int
)
