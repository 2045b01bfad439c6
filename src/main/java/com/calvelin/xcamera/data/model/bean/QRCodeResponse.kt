/*
 * Extends BaseResponseData with a single URI string field.
 */
package com.calvelin.xcamera.data.model.bean

import xhey.com.network.model.BaseResponseData

data class QRCodeResponse(var checkPhotoH5URI: String) : BaseResponseData()
