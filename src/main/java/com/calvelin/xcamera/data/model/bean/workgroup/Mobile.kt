package com.calvelin.xcamera.data.model.bean.workgroup

import org.json.JSONObject

/**
 * A phone number to invite into a group, with the name it is invited under.
 */
data class Mobile(
    var userName: String,
    var userMobile: String,
) {
    fun toJsonObj(): JSONObject = JSONObject().put("userName", userName).put("userMobile", userMobile)
}
