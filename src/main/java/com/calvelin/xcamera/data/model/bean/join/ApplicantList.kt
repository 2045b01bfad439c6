package com.calvelin.xcamera.data.model.bean.join

import xhey.com.network.model.BaseResponseData

/**
 * One page of the requests to join a group, and the cursor of the next page (empty after the
 * last one).
 */
class ApplicantList : BaseResponseData() {
    var applicants: List<ApplicantBean>? = null
    var lastPageCond: String? = null
}
