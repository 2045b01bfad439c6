/*
 * Response data holding a version, zero by default, plus two string lists.
 */
package com.calvelin.xcamera.data.model.bean.edit

import xhey.com.network.model.BaseResponseData

data class RecommendSymbolList(
    var version: Long = 0L,

    var hotList: List<String>,

    var list: List<String>
) : BaseResponseData() {
}
