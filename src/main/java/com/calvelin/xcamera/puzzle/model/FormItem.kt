/*
 * One form row: an ID, a layout value, a same-grid flag and its items.
 */
package com.calvelin.xcamera.puzzle.model

data class FormItem(
        var id: String,
        var isSameGrid: Boolean,
        var layout: Int,
        var list: MutableList<Item>
)
