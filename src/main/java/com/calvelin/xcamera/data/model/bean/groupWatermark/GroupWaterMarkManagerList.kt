/*
 * Response body wrapping a single GroupBean in its group field.
 */
package com.calvelin.xcamera.data.model.bean.groupWatermark

import xhey.com.network.model.BaseResponseData

data class GroupWaterMarkManagerList(
    var group :GroupBean
) : BaseResponseData()
