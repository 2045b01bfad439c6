/*
 * Search response carrying WorkreportTemplate results and a nextCursor string, built on
 * BaseResponseData.
 */
package com.calvelin.xcamera.puzzle.model

import java.util.ArrayList

import xhey.com.network.model.BaseResponseData

data class TemplateSearchResponse(val nextCursor: String, val templates:ArrayList<WorkreportTemplate>): BaseResponseData()
