/*
 * Response that wraps the list of users found by a search.
 */
package com.calvelin.xcamera.data.model.bean.department

import xhey.com.network.model.BaseResponseData

class UserSearchResultResponse(val userList: List<SearchUser>) : BaseResponseData()
