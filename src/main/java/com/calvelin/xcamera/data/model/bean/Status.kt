/*
 * Extends BaseResponseData with user, permission and time fields; only the token is read-only, and
 * every other field can be reassigned after construction.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

data class Status(
        val token: String,
        var photo_permission: Int,
        var sharePermission: Int,
        var favoritePermission: Int,
        var phoneViewPermission: Int,
        var mobile: String,
        var start_time: String,
        var can_set: Boolean,
        var update_time: String,
        var createTime: String,
        var userID: String,
        var nickname: String,
        var needApply: Boolean
) : BaseResponseData()
