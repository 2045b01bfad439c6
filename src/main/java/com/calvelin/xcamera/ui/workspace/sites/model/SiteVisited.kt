package com.calvelin.xcamera.ui.workspace.sites.model

/**
 * One row of the visited sites list: the site and its last visit.
 */
data class SiteVisited(val info: SiteInfo, val lastVisit: LastVisitedInfo)
