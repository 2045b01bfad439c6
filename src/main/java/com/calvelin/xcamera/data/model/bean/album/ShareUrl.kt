/*
 * Response body holding one album share URL on top of BaseResponseData.
 */
package com.calvelin.xcamera.data.model.bean.album

import xhey.com.network.model.BaseResponseData

class ShareUrl(val albumShareURL: String) : BaseResponseData()
