/*
 * Serializable record with three reassignable strings and two fixed integer dimensions.
 */
package com.calvelin.xcamera.data.model.bean.local

import java.io.Serializable

data class LocalImageBean(
    var filePath:String,
    var mediaType: String,
    var url: String,
    val w: Int,
    val h: Int
):Serializable
