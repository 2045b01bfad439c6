/*
 * A theme's id, preview and fonts, plus an optional info list and earlier edit data of type T.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.edit.PuzzleEditBase

class PuzzleTheme2<T : PuzzleEditBase>(
    var themeId: String,
    var previewIcon: String,
    var titleFont: String,
    var textFont: String
) {
    var infoList: List<PuzzleInfo>? = null
    var oldInfoListData: T? = null
}
