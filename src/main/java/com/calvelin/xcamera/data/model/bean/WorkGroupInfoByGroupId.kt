/*
 * Holds group details with a status; only headimgurl_list may be null.
 */
package com.calvelin.xcamera.data.model.bean

data class WorkGroupInfoByGroupId(var status: Int, var group_name: String, var group_user_num: Int, var group_id: String, var creator: String, var invite_id: String, var headimgurl_list: List<String>?)
