/*
 * Detail result: the department route, the departments and members, department and user IDs to
 * disable, a photo view permission code, and an optional settable request.
 */
package com.calvelin.xcamera.data.model.bean.department

import xhey.com.network.model.BaseResponseData

class DepartmentDetailResponse(
    val departmentRoute: List<Department>,
    val department: List<Department>,
    val member: List<Member>,
    val disableDepartmentID: List<String>,
    val disableUserID: List<String>,
    var request: DepartmentDetailRequest?,
    val photoViewPermission: Int
) : BaseResponseData()
