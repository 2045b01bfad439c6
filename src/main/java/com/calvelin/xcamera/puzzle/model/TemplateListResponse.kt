/*
 * Response data listing the cloud template categories.
 */
package com.calvelin.xcamera.puzzle.model

import xhey.com.network.model.BaseResponseData

data class TemplateListResponse(val cloudTemplates: ArrayList<TemplateCate>) : BaseResponseData()
