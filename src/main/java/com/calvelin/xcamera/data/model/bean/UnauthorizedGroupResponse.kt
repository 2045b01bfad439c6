/*
 * Response body that carries the groups listed in unOpenGroups.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

class UnauthorizedGroupResponse (val unOpenGroups: List<UnauthorizedGroup>):BaseResponseData()
