/*
 * Describes one shareable group, where isAdmin defaults to false and peopleNumber to -1.
 */
package com.calvelin.xcamera.data.model.bean.share

data class GroupInfoShare(
    val groupColor: String?,
    val groupID: String?,
    val groupName: String?,
    val inviteID: String?,
    val isAdmin: Boolean = false,
    val peopleNumber: Int = -1
)
