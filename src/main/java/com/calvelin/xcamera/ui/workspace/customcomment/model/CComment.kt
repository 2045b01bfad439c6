/*
 * Models a custom comment and turns it into an org.json object.
 */
package com.calvelin.xcamera.ui.workspace.customcomment.model

import org.json.JSONException
import org.json.JSONObject

/**
 * 注解：自定义评论
 *
 */
data class CComment(
    val commentType: Int,
    val userID: String,
    val content: String,
    val userRole: Int = -1
) {
    /**
     * Writes commentType, userID and content as keys; userRole is not included in the result.
     */
    fun toJsonObj(): JSONObject {
        val json = JSONObject()
        try {
            json.put("commentType",commentType)
            json.put("userID",userID)
            json.put("content",content)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }
}
