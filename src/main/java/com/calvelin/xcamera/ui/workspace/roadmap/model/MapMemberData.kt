/*
 * Response holding two nullable member lists: peoplesTake and peoplesUnTake.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import xhey.com.network.model.BaseResponseData

data class MapMemberData(val peoplesTake: List<MemberData>?, val peoplesUnTake: List<MemberData>?) : BaseResponseData()
