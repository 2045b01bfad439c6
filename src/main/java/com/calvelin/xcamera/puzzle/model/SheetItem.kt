/*
 * A BodyItem at a given position that carries an optional SheetModel.
 */
package com.calvelin.xcamera.puzzle.model

class SheetItem(position: Int, var sheet: SheetModel?) : BodyItem(position)
