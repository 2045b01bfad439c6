/*
 * Request body that identifies the group, user and department to query departments for.
 */
package com.calvelin.xcamera.data.model.bean.department

class DepartmentsRequest(
    val groupID: String,
    val userID: String,
    val departmentID: String
)
