/*
 * Response with an admin flag and mutable, nullable group and user TrackSetting fields, each
 * defaulting to a new TrackSetting.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import xhey.com.network.model.BaseResponseData

class GroupTrackSettingResponse(val isAdmin: Boolean, var groupConfig: TrackSetting? = TrackSetting(), var userConfig: TrackSetting? = TrackSetting()) : BaseResponseData()
