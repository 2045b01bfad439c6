package com.calvelin.xcamera.business.model

import com.calvelin.xcamera.util.TimeUtils
import xhey.com.network.model.BaseResponseData

class VipInfo : BaseResponseData() {

    var isVip = false

    var vipExpireTime = 0

    var vipType = ""

    /** The watermark removals left to a VIP this month, as the server sends them. */
    private var removeWatermarkCounts = 0

    fun getRemoveWatermarkCounts(): Int = removeWatermarkCounts

    fun expired(): Boolean {
        // Compares in seconds; at exactly vipExpireTime it is not yet expired.
        return TimeUtils.getCorrectedTime() / 1000 > vipExpireTime
    }

    override fun toString(): String {
        return "VipInfo(isVip=$isVip, vipExpireTime=$vipExpireTime, vipType='$vipType')"
    }

}
