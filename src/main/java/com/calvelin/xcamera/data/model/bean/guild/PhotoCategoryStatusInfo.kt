/*
 * Immutable holder of five strings, with value equality and copy from the data class.
 */
package com.calvelin.xcamera.data.model.bean.guild

data class PhotoCategoryStatusInfo(
    val title: String,
    val content: String,
    val action: String,
    val url: String,
    val coverUrl: String
)
