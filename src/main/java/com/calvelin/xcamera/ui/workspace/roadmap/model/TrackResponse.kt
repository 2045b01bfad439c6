/*
 * Network response body with a list of people and an admin flag, built on the shared base response
 * type.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import xhey.com.network.model.BaseResponseData

data class TrackResponse(
    val peoples: List<People>,
    val isAdmin: Boolean
) : BaseResponseData()
