/*
 * Places one DataModel at a Position, as one entry of a sheet's units list.
 */
package com.calvelin.xcamera.puzzle.model

data class UnitModel(var position: Position, var data: DataModel)
