/*
 * Response body that carries a user's groups as a list.
 */
package com.calvelin.xcamera.data.model.bean

import java.util.ArrayList

import xhey.com.network.model.BaseResponseData

class UserGroupInfoData(val groups: ArrayList<GroupInfo>) : BaseResponseData()
