package com.calvelin.xcamera.data.model.bean.join

import xhey.com.network.model.BaseResponseData

/**
 * One page of a group's join requests; lastPageCond is the cursor of the next page (empty at the
 * end).
 */
class ApplicantList(
    var applicants: List<ApplicantBean> = ArrayList(),
    var lastPageCond: String = "",
) : BaseResponseData()
