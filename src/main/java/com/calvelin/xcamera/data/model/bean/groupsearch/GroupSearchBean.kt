/*
 * One group search result; every field is nullable, so each may be absent.
 */
package com.calvelin.xcamera.data.model.bean.groupsearch

data class GroupSearchBean(
    val adminName: String?,
    val canEnterGroup: Boolean?,
    val groupColor: String?,
    val groupID: String?,
    val groupIDReal: String?,
    val groupName: String?,
    val industryName: String?
)
