/*
 * Response data wrapping a non-null list of GroupSearchBean group results.
 */
package com.calvelin.xcamera.data.model.bean.groupsearch

import xhey.com.network.model.BaseResponseData

data class GroupSearchList(

    var groups: List<GroupSearchBean>

) : BaseResponseData()
