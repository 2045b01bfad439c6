/*
 * Footer row with a text label; the adapter wires its tap to onLoadMoreClick.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

class ItemMoreData(
    val text: String = "查看更多团队拍照地点",
) : Item {
    override fun getItemType(): Int {
        return TYPE_MORE_DATA
    }
}
