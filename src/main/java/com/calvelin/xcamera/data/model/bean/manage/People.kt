/*
 * Describes a user with group flag, photo count and work data; work_times stays a raw JSONArray.
 */
package com.calvelin.xcamera.data.model.bean.manage

import org.json.JSONArray

data class People( var user_id: String, var in_group: Boolean, var nickname: String, var headimgurl: String, var photo_num: String, var work_times: JSONArray, var work_hours: String)
