/*
 * Returns a new map of three puzzle labels keyed by ids 1 to 3, each key matching its label's
 * first argument.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import com.calvelin.xcamera.puzzle.PuzzleLabel

object PuzzleLabelsProvider : () -> Map<Int, PuzzleLabel> {
    override fun invoke(): Map<Int, PuzzleLabel> = mapOf(
        1 to PuzzleLabel(1, "单排", "singleRow"),
        2 to PuzzleLabel(2, "双排", "twoRows"),
        3 to PuzzleLabel(3, "九宫格", "threeRows")
    )
}
