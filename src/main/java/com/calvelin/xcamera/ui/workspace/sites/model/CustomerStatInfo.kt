/*
 * Wraps a list of typed statistic items in a response and looks values up by type.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

import xhey.com.network.model.BaseResponseData

data class CustomerStatInfo(
    val isAdmin: Boolean = false,
    val confirmPoiStatus: Int = 1,
val stat: List<CustomerStatItem>
) :
    BaseResponseData() {
    /**
     * Takes the first item with a matching type, so later duplicates are ignored; a missing type
     * gives 0.
     */
    fun getTStatItemCount(type: Int): Float {
        return stat.find { it.type == type }?.num ?: 0F
    }

    fun getStatItemNumFmt(type: Int): String {
        return stat.find { it.type == type }?.numFmt ?: "0"
    }

}
