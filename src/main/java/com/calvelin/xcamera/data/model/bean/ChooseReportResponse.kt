/*
 * Response data carrying a single integer report count.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

class ChooseReportResponse(
    val reportTimes: Int
) : BaseResponseData()
