/*
 * Response body carrying a list of logo decoration beans from WatermarkContent.LogoTemplateBean,
 * extending BaseResponseData.
 */
package com.calvelin.xcamera.data.model.bean.logo

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import xhey.com.network.model.BaseResponseData

data class LogoDecorationItem(
    var decorations: List<WatermarkContent.LogoTemplateBean.DecorBean>
) : BaseResponseData()
