/*
 * A plain mutable record of an entry's title, content, edit type, style and flags.
 */
package com.calvelin.xcamera.puzzle.model

data class Item(
    var content: String,
    var editType: Int,
    var id: Long,
    var style: Int,
    var switchStatus: Boolean,
    var title: String,
    var userCustom: Boolean
)
