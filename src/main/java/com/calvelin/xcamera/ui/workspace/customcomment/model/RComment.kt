/*
 * Models a reply to a comment, including the replier's nickname, and turns it into an org.json
 * object.
 */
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
    fun toJsonObj(): JSONObject {
        val json = JSONObject()
        try {
            json.put("commentType",commentType)
            json.put("userID",userID)
            // Because content may be null, org.json's put then drops the content key instead of
            // storing a null value.
            json.put("content",content)
            json.put("nickname",nickname)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }
}
