/*
 * Wraps a response that holds a non-null share URL string.
 */
package com.calvelin.xcamera.data.model.bean.share

import xhey.com.network.model.BaseResponseData

data class ShareInfoUpload(val shareUrl: String) : BaseResponseData()
