/*
 * Request body that creates a named department under a parent department.
 */
package com.calvelin.xcamera.data.model.bean.department

class DepartmentCreateRequest(
    val groupID: String,
    val userID: String,
    val parentDepartmentID: String,
    val departmentName: String
)
