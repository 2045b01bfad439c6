/*
 * Holds a sheet's row layout as a mutable list of GridModel entries.
 */
package com.calvelin.xcamera.puzzle.model

data class RowsModel(var list: MutableList<GridModel>)
