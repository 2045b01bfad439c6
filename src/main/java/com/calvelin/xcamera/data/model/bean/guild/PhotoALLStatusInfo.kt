/*
 * Holds five non-null strings: title, content, action, url and coverUrl.
 */
package com.calvelin.xcamera.data.model.bean.guild

data class PhotoALLStatusInfo(
    val title: String,
    val content: String,
    val action: String,
    val url: String,
    val coverUrl: String
)
