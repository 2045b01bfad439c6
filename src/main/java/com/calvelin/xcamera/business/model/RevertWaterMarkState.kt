/*
 * Response type that adds no fields of its own to BaseResponseData.
 */
package com.calvelin.xcamera.business.model

import xhey.com.network.model.BaseResponseData

class RevertWaterMarkState : BaseResponseData()
