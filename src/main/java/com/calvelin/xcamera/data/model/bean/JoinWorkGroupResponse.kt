/*
 * Response type with no fields of its own beyond BaseResponseData.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

class JoinWorkGroupResponse : BaseResponseData() {
}
