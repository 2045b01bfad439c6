/*
 * Created department's ID, level and number, with a settable field that holds the originating
 * request.
 */
package com.calvelin.xcamera.data.model.bean.department

import xhey.com.network.model.BaseResponseData

class DepartmentCreateResponse(
    val departmentID: String,
    val departmentLevel: Int,
    val departmentNum: Int,
    var request: DepartmentCreateRequest
) : BaseResponseData()
