/*
 * A serializable response whose nullable list holds date strings.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import java.io.Serializable

import xhey.com.network.model.BaseResponseData

class GroupCalendar(val dates: ArrayList<String>?) : BaseResponseData(), Serializable
