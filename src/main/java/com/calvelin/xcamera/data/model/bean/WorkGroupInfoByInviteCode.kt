/*
 * Holds group details as BaseResponseData, with needApply and a nullable headimgurl_list; unlike
 * WorkGroupInfoByGroupId it has no status field.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

data class WorkGroupInfoByInviteCode(var group_name: String, var group_user_num: Int, var group_id: String, var creator: String, var invite_id: String, var needApply: Boolean, var headimgurl_list: List<String>?) : BaseResponseData()
