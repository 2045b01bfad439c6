/*
 * Bundles a puzzle's data list with its PuzzleEditBase-typed theme.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.edit.PuzzleEditBase

class PuzzleContent2(
    var dataList: List<PuzzleData>,
    var theme: PuzzleTheme2<PuzzleEditBase>,
)
