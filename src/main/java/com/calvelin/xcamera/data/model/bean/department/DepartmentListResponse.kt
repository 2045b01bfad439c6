/*
 * Department list returned together with the current department.
 */
package com.calvelin.xcamera.data.model.bean.department

import xhey.com.network.model.BaseResponseData

class DepartmentListResponse(
    val department: List<Department>, val currDepartment: Department
) : BaseResponseData()
