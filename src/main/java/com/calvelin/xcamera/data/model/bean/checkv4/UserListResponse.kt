/*
 * Response body that adds a user_list of DepartmentUser entries to BaseResponseData.
 */
package com.calvelin.xcamera.data.model.bean.checkv4

import xhey.com.network.model.BaseResponseData

data class UserListResponse(
    val user_list:List<DepartmentUser>
) : BaseResponseData()
