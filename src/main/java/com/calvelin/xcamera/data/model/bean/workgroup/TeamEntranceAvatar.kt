/*
 * Holds a user's ID, avatar, photo time and group IDs; reset empties the strings and the group
 * list but leaves photoTime unchanged.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

data class TeamEntranceAvatar(
    var userID: String,
    var avatar: String,
    var photoTime: Long,
    var groupIds: MutableList<String>
) : BaseResponseData() {

    fun reset() {
        userID = ""
        avatar = ""
        groupIds = mutableListOf()
    }
}
