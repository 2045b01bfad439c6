/*
 * Immutable holder whose fields are all nullable, so any of them may be absent: path or URL, type,
 * user and group ids, a date and lat/lng as strings.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

data class Content(
    val path:String?,
    val type: Int?,
    val user_name: String?,
    val systemPageType:String?,
    val url:String?,
    val web_type:String?,
    val groupId: String?,
    val hideExperienceBtn: Boolean?,
    val userId: String?,
    val id: String?,
    val base_id: String?,
    val name: String?,
    val date: Long?,
    val shareType:Int?,
    val lat: String?,
    val lng: String?
)
