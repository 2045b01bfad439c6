/*
 * Carries a response's nullable list of shareable group records.
 */
package com.calvelin.xcamera.data.model.bean.share

import xhey.com.network.model.BaseResponseData

data class GroupInfoListShare(val groups: List<GroupInfoShare>?) : BaseResponseData()
