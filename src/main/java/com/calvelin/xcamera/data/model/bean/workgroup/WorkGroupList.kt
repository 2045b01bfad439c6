package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData
import java.io.Serializable

/**
 * 工作组列表 bean
 */
data class WorkGroupList(var groups: List<WorkGroup>) : BaseResponseData(), Serializable
