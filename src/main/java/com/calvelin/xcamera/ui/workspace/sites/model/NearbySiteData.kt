/*
 * Response payload extending BaseResponseData with a mutable ArrayList of nearby sites.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

import xhey.com.network.model.BaseResponseData

data class NearbySiteData(val locations: ArrayList<NearbySite>) : BaseResponseData()
