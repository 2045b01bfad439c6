/*
 * An exception that carries a failed server response; code 1, status 2 and msg "x" give
 * "code:1,status:2,msg:x ", and null data gives "data is null".
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.choosesite

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class ResponseThrowable(val response: BaseResponse<out BaseResponseData>) : Throwable("code:${response.code}," +
        (if (response.data == null) "data is null" else "status:${response.data!!.status},msg:${response.data!!.msg}") + " ")
