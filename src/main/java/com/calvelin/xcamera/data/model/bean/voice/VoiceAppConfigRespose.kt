/*
 * Response type extending the network base response, carrying one credential bean that stays null
 * when not supplied.
 */
package com.calvelin.xcamera.data.model.bean.voice

import xhey.com.network.model.BaseResponseData

data class VoiceAppConfigRespose(
    var tencentAuth: TencentAuthBean? = null,
) : BaseResponseData()
