/*
 * Response holding the created template's ID and creation time; the ID defaults to null.
 */
package com.calvelin.xcamera.puzzle.model

import xhey.com.network.model.BaseResponseData

class CreateWorkReportTemplateResponse : BaseResponseData() {
    var createTime: Long = 0
    var templateID: String? = null
}
