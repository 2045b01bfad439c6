/*
 * Holds a status code, a login flag, profile strings and a mutable list of work groups.
 */
package com.calvelin.xcamera.data.model.bean

import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroup

data class WorkGroupStatus(
    var status: Int,
    var is_login: Boolean,//是否登录
    var nickname: String,
    var headimgurl: String,
    var user_id: String,
    var groups: MutableList<WorkGroup>
)
