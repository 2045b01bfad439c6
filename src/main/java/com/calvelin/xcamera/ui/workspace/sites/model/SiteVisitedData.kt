package com.calvelin.xcamera.ui.workspace.sites.model

import xhey.com.network.model.BaseResponseData

/**
 * One page of visited sites; an empty pageCond marks the last page.
 */
data class SiteVisitedData(val locations: ArrayList<SiteVisited>, val pageCond: String) : BaseResponseData()
