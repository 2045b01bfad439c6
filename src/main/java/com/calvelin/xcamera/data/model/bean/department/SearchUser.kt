/*
 * Search hit: user details plus several department paths, each one a list of departments.
 */
package com.calvelin.xcamera.data.model.bean.department

class SearchUser(
    val userID: String,
    val nickName: String,
    val avatar: String,
    val groupRole: Int,
    val departmentPath: List<List<Department>>
)
