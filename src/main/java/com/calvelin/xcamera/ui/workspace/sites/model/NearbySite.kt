/*
 * Pairs a site's info with an integer distance that stays mutable after construction.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

data class NearbySite(val info: SiteInfo, var distance: Int)
