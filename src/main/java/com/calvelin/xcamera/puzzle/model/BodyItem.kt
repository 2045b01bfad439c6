package com.calvelin.xcamera.puzzle.model

/**
 * One entry of a report's body; the id tells the kind (160 text, 260 media), see PuzzleJsonHelper.
 */
open class BodyItem(var id: Int)
