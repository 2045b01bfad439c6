/*
 * Request body that sets the departments a colleague belongs to.
 */
package com.calvelin.xcamera.data.model.bean.department

class DepartmentBelongingRequest(
    val groupID: String,
    val userID: String,
    val colleagueUserID: String,
    val departmentList: List<String>
)
