/*
 * Request body that names users and departments to add under one destination department.
 */
package com.calvelin.xcamera.data.model.bean.department

class DepartmentAddRequest(
    val groupID: String,
    val userID: String,
    val userList: List<String>,
    val departmentList: List<String>,
    val destDepartment: String
)
