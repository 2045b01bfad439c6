package com.calvelin.xcamera.business

/**
 * Single-method callback that passes a Boolean vip flag to its implementer.
 */
interface VipClickListener {
    fun onVipClick(vip: Boolean)
}
