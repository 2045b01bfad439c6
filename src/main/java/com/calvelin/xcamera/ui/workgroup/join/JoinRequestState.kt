/*
 * A mutable holder that pairs a join-group response with the join parameters, both starting as
 * default-constructed objects.
 */
package com.calvelin.xcamera.ui.workgroup.join

import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam
import xhey.com.network.model.BaseResponse

class JoinRequestState {
    var response = BaseResponse<JoinWorkGroupResponse>()
    var joinParam = GroupJoinParam()
}
