/*
 * Holds a user's status code, new-prompt flag and new-comment count.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

data class UserStatus(
    var status: Int,
    var has_new_prompt: Boolean,
    var newCommentNum: Int,
)
