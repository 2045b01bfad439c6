/*
 * Represents one puzzle item, a photo or a text according to type, placed at a grid row and
 * column.
 */
package com.calvelin.xcamera.puzzle.model

class PuzzleData(var type: Int, var photo: PuzzleMedia?, var text: PuzzleText?) :
    PuzzleAdapterItemData {

    companion object {
        val TYPE_PHOTO = 0
        val TYPE_TEXT = 1
    }

    /**
     * Defaults to 0 and is not derived from type.
     */
    override var viewType: Int = 0

    var row = 0
    var column: Int = 0

    override fun toString(): String {
        return "{type:$type,photo:${photo ?: "null"},text:${text ?: "null"},row:$row,column:$column}"
    }
}
