/*
 * Models the member list returned for an invite. Members compare by value over user id, nickname
 * and avatar URL, and the response compares its lists. Two lists with the same members in the same
 * order are therefore equal, which lets the view model skip a refresh when nothing changed.
 */
package com.calvelin.xcamera.ui.shake.model

import xhey.com.network.model.BaseResponseData

class InviterMembersFromShakeResponse(
        val members: MutableList<Members>
) : BaseResponseData() {

    class Members {
        var userID: String = ""
        var nickname: String = ""
        var headimgurl: String = ""

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Members

            if (userID != other.userID) return false
            if (nickname != other.nickname) return false
            if (headimgurl != other.headimgurl) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the three fields together with the usual 31 multiplier, so members that are
            // equal under equals also hash equal.
            var result = userID.hashCode()
            result = 31 * result + nickname.hashCode()
            result = 31 * result + headimgurl.hashCode()
            return result
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InviterMembersFromShakeResponse

        if (members != other.members) return false

        return true
    }

    override fun hashCode(): Int {
        return members.hashCode()
    }

    companion object
}
