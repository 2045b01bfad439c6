/*
 * Holds the same five non-null string fields as AttendanceStatusInfo.
 */
package com.calvelin.xcamera.data.model.bean.guild

data class GuildInfo(
    val title: String,
    val content: String,
    val action: String,
    val url: String,
    val coverUrl: String
)
