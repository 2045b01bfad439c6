/*
 * Response payload whose site info stays null until something assigns it.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

import xhey.com.network.model.BaseResponseData

class NewSiteData : BaseResponseData() {
    var info: SiteInfo? = null
}
