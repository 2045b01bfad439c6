/*
 * Holds the server response for an invite: its id, the inviting user's id, nickname and avatar
 * URL, and the group's name, id and whether joining needs approval.
 */
package com.calvelin.xcamera.ui.shake.model

import xhey.com.network.model.BaseResponseData

class InviteeResponseForShake(
        val inviteID: String,
        val inviter: Inviter,
        val group: Group
) :
        BaseResponseData() {

    class Inviter {
        var userID: String = ""
        var nickname: String = ""
        var headimgurl: String = ""
    }

    class Group {
        var needApply: Boolean = false
        var groupName: String = ""
        var groupID: String = ""
    }

    override fun toString(): String =
            "inviteID = $inviteID,userId = ${inviter.userID},user name = ${inviter.nickname},groupName = ${group.groupName},group id = ${group.groupID},url = ${inviter.headimgurl}"
}
