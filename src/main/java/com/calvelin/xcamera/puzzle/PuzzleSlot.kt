package com.calvelin.xcamera.puzzle

class PuzzleSlot(val index: Int, val path: String) {
    /**
     * Slots start disabled, with empty text and zero counters.
     */
    var enabled = false
    var label = ""
    var note = ""
    var progress = 0
    var count = 0
    var width = 0
    var height = 0
    var isVideo = false

    companion object PuzzleSlotCompanion {
        // view types of the report's sheet rows, after the adapter's own (1 to 11)
        fun sheetViewType() = 12
        fun addSheetViewType() = 13
        fun headerSignViewType() = 14
    }
}
