/*
 * A response carrying the group_role integer, which defaults to 0.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

data class GroupRole(var group_role: Int = 0) : BaseResponseData()
