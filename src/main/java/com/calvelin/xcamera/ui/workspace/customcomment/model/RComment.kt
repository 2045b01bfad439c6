package com.calvelin.xcamera.ui.workspace.customcomment.model

import org.json.JSONException
import org.json.JSONObject

/**
 * 注解：评论回复
 *
 */
data class RComment(
    val commentType: Int,
    val userID: String,
    val nickname: String,
    val content: String? = ""
) {
    /**
     * Null content is passed to JSONObject.put, which removes the key, so the JSON then has no
     * content field at all.
     */
    fun toJsonObj(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("commentType",commentType)
            obj.put("userID",userID)
            obj.put("content",content)
            obj.put("nickname",nickname)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return obj
    }
}
