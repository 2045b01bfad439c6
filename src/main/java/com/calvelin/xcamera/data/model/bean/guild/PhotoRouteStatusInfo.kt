/*
 * Five-string immutable record; equality and hashing compare all five fields.
 */
package com.calvelin.xcamera.data.model.bean.guild

data class PhotoRouteStatusInfo(
    val title: String,
    val content: String,
    val action: String,
    val url: String,
    val coverUrl: String
)
