/*
 * Visitor entry deserialized by Gson from a JSON response.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON keys nickname, headimgurl and locationNums into the differently named
 * properties; userID uses its own name.
 */
data class Visitor(
    val userID: String,
    @SerializedName("nickname")
    val nickName: String,
    @SerializedName("headimgurl")
    val portraitUrl: String,
    @SerializedName("locationNums")
    val locationNumbers: Int
)
