package com.calvelin.xcamera.ui.workspace.sites.model

import xhey.com.network.model.BaseResponseData

/**
 * One page of a site's detail: the site, its last visit and its photos by day. An empty pageCond
 * marks the last page.
 */
data class SiteDetail(
    val info: Info,
    val lastVisit: LastVisitedInfo,
    val days: ArrayList<Day>,
    val pageCond: String
) : BaseResponseData()
