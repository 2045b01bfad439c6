/*
 * Immutable five-string record whose equality, hashing and copy cover every field.
 */
package com.calvelin.xcamera.data.model.bean.guild

data class PoiStatusInfo(
    val title: String,
    val content: String,
    val action: String,
    val url: String,
    val coverUrl: String
)
