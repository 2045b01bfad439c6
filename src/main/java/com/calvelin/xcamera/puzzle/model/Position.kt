package com.calvelin.xcamera.puzzle.model

/**
 * Where a sheet unit sits: the ids of its row and column.
 */
data class Position(var rowId: String, var columnId: String)
