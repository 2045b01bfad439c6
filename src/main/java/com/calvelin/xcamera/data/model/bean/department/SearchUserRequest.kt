/*
 * Request body that searches users in a group by searchKey and sends a viewPerm value.
 */
package com.calvelin.xcamera.data.model.bean.department

class SearchUserRequest(
    val groupID: String,
    val userID: String,
    val viewPerm: Int,
    val searchKey: String
)
