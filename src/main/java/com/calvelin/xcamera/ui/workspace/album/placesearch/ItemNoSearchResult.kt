/*
 * Row carrying the empty-result message, reported as TYPE_NO_SEARCH_RESULT to the adapter.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

class ItemNoSearchResult(
    val text: String = "暂无结果，换个搜索词吧",
) : Item {
    override fun getItemType(): Int {
        return TYPE_NO_SEARCH_RESULT
    }
}
