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

    companion object PuzzleSlotCompanion
}
