/*
 * Carries one OperateConfig as its payload in a BaseResponseData subclass.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import xhey.com.network.model.BaseResponseData

data class OperateConfigData(var operateConfig: OperateConfig) : BaseResponseData()
