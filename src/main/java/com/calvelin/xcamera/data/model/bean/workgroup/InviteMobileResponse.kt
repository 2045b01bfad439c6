package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

/**
 * The reply to a phone-number invitation: the overall status, and one status per invited number.
 */
class InviteMobileResponse(
    var mobileStatuses: List<MobileStatus> = ArrayList(),
) : BaseResponseData() {

    /** One invited number's result; its message is what is shown for it. */
    class MobileStatus(
        var userMobile: String = "",
        var status: Int = 0,
        var msg: String = "",
    ) {
        fun statusString(): String = msg
    }
}
