package com.calvelin.xcamera.puzzle.edit

/**
 * One row of the puzzle's edit list as [PuzzleEditInfo] builds it: [type] says which field of the
 * info the row holds (0 and 6 section headers, 1 brand icon, 2 title, 3 content, 4 reporter,
 * 5 date, 7 theme colour), [viewType] how the row shows (0 header, 1 icon, 2 text, 3 date,
 * 4 colour).
 */
open class EditItem(private val type: Int, val viewType: Int, val title: String) {

    var isEnabled = false

    var iconUri = ""

    var hint = ""

    var inputType = 0

    private var content = ""

    fun type() = type

    fun iconUri() = iconUri

    fun setValue(value: String) {
        content = value
    }

    /** The row's text, the hint while it has none. */
    fun value(): String = if (content.isEmpty()) hint else content

    /** The text as typed. */
    fun text() = content
}
