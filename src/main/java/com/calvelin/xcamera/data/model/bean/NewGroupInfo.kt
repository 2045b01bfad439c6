/*
 * Group record with a fixed ID, an editable name and an integer showWatermarkName setting.
 */
package com.calvelin.xcamera.data.model.bean

data class NewGroupInfo(
    val groupID: String,
    var groupName: String,
    var showWatermarkName: Int
)
