/*
 * Response data wrapping exactly one NewGroupInfo in its group field.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

data class Groups(val group: NewGroupInfo) : BaseResponseData()
