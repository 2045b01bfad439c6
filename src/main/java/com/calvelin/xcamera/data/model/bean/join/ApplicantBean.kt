package com.calvelin.xcamera.data.model.bean.join

/**
 * A request to join a group. status is 0 while the request waits, 1 once approved and 2 once
 * rejected.
 */
class ApplicantBean {
    var groupID: String = ""
    var isFirstApply: Boolean = false
    var status: Int? = null
    var user: User = User()

    /**
     * The user who asked to join.
     */
    class User {
        var userID: String = ""
        var userNickname: String? = null
        var userHeadimgurl: String? = null
        var userMobile: String? = null
    }
}
