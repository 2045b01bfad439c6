/*
 * Response wrapping a nullable list of TrackSetting rules; null may mean none.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import java.util.ArrayList

import xhey.com.network.model.BaseResponseData

class AllGroupTrackUserSettingResponse(val rules: ArrayList<TrackSetting>?) : BaseResponseData()
