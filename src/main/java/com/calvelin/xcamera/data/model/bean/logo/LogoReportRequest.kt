package com.calvelin.xcamera.data.model.bean.logo

import xhey.com.network.model.IRequestObject

/**
 * The logo a user settled on, as reported to the logo library: its id (logoID once a known logo
 * had its background erased), address, type and transparency.
 */
class LogoReportRequest(
    var id: String = "",
    var logoID: String = "",
    var url: String = "",
    var type: Int = 0,
    var transparent: Int = 0,
) : IRequestObject {
    companion object {
        @JvmStatic
        fun valueOf(logoItem: LogoItem?): LogoReportRequest =
            if (logoItem == null) LogoReportRequest()
            else LogoReportRequest(logoItem.id, logoItem.logoID, logoItem.url, logoItem.type, logoItem.transparent)
    }
}
