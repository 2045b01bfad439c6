/*
 * Request body that fetches one department's details and sends addDepartmentID and the
 * enableQuitUser flag with it.
 */
package com.calvelin.xcamera.data.model.bean.department

class DepartmentDetailRequest(
    val groupID: String,
    val userID: String,
    val departmentID: String,
    val addDepartmentID: String,
    val enableQuitUser: Boolean
)
