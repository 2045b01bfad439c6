/*
 * Holds template data; isSystemTemplate is true only when id equals header.base_id.
 */
package com.calvelin.xcamera.puzzle.model

data class JsonModelBaseData(
    var body: ArrayList<BodyItem>,
    var business: String,
    var groupId: String,
    var header: Header,
    var id: String,
    var version: Int
) {

    // 是否是系统认识的模版
    fun isSystemTemplate(): Boolean {
        return id == header.base_id
    }
}
