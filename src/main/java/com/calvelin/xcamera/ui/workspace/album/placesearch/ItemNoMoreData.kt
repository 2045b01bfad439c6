/*
 * Footer row with a text label, reported to the adapter as TYPE_NO_MORE_DATA.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

class ItemNoMoreData(
    val text: String = "已展示全部拍照地点",
) : Item {
    override fun getItemType(): Int {
        return TYPE_NO_MORE_DATA
    }
}
