/*
 * Request body that lists users and departments to move into the destination departments in one
 * batch.
 */
package com.calvelin.xcamera.data.model.bean.department

class BatchMoveRequest(
    val groupID: String,
    val userID: String,
    val userList: List<String>,
    val departmentList: List<String>,
    val destDepartment: List<String>
)
