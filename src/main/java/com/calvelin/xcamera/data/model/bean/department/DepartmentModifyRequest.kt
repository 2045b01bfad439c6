/*
 * Request body that renames the department identified by departmentID.
 */
package com.calvelin.xcamera.data.model.bean.department

class DepartmentModifyRequest(
    val groupID: String,
    val userID: String,
    val departmentID: String,
    val departmentName: String
)
