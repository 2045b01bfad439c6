/*
 * A response that wraps the team overview as a mutable list of GroupProfile entries.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

data class GroupProfileData(val teamOverview: MutableList<GroupProfile>) : BaseResponseData()
