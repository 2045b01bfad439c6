package com.calvelin.xcamera.data.model.bean.join

/**
 * One request to join a group: who applied, whether it is their first request, and its state
 * (0 waiting, 1 agreed, 2 refused).
 */
class ApplicantBean(
    var groupID: String = "",
    var isFirstApply: Boolean = false,
    var status: Int = 0,
    var user: User = User(),
) {
    /** The applicant. */
    class User(
        var userID: String = "",
        var userNickname: String = "",
        var userHeadimgurl: String = "",
        var userMobile: String = "",
    )
}
